/*
 * Shows a paged three-column grid of a user's posts, likes or collections, chosen by "type" and
 * "uid" from the fragment arguments. getIntentData reads those values, initViews builds the empty
 * view and adapter from them, and loadData sends a PageParam to the endpoint that getUrl picks.
 * The page counter is shared state: refresh, resume, becoming visible and a successful publish
 * reset it to 1, load-more increments it, and a failed later page rolls it back. A uid of 0 means
 * the current user's own lists. It selects the "my" endpoints, marks the adapter as author and,
 * for posts, shows a publish button in the empty view.
 */
package com.log.yun.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.R
import com.log.yun.activity.DetailActivity
import com.log.yun.activity.PublishActivity
import com.log.yun.adapter.MineDataListAdapter
import com.log.yun.base.BaseFragment
import com.log.yun.bean.DataListBean
import com.log.yun.bean.PageResultBean
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.PageParam
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 作品
 */
class MineDataListFragment : BaseFragment() {

    var type = 0 //类型：0-作品，1-喜欢，2-收藏
    /**
     * 0 is the value when the argument is absent and means the user's own lists; any other value
     * is sent to the server as the uid parameter.
     */
    var uid: Long = 0
    /**
     * A 1-based page number: the page the next loadData requests, and the page a response is taken
     * to belong to.
     */
    var page = 1// 页码
    lateinit var adapterMine: MineDataListAdapter
    lateinit var emptyView: View
    val publishLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        object : ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                // A successful publish reloads from page 1, so the new post is in the refreshed
                // list.
                if (result.resultCode == Activity.RESULT_OK) {
                    page = 1
                    loadData()
                }
            }
        })

    override fun layoutResource(): Int {
        return R.layout.fragment_mine_data_list
    }

    override fun getIntentData() {
        // With no arguments, type and uid both stay 0, which means the user's own posts.
        arguments?.let {
            type = it.getInt("type")
            uid = it.getLong("uid", 0L)
        }
    }

    override fun initViews(view: View) {
        emptyView = View.inflate(mBaseActivity, R.layout.empty_no_data, null)
        emptyView.findViewById<TextView>(R.id.text).text = when (type) {
            0 -> "目前还没有发布过动态~"
            1 -> "目前还没有喜欢的动态~"
            2 -> "目前还没有收藏过动态~"
            else -> "暂无数据~"
        }
        // The publish button is offered only on the user's own posts list; every other combination
        // hides it.
        if (uid == 0L && type == 0) {
            emptyView.findViewById<TextView>(R.id.btn).visibility = View.VISIBLE
            emptyView.findViewById<TextView>(R.id.btn).setOnClickListener {
                publishLauncher.launch(Intent(mBaseActivity, PublishActivity::class.java))
            }
        } else {
            emptyView.findViewById<TextView>(R.id.btn).visibility = View.GONE
        }
        adapterMine = MineDataListAdapter()
        adapterMine.type = type
        adapterMine.isAuthor = uid == 0L
        requireView().findViewById<RecyclerView>(R.id.rv_data).layoutManager = GridLayoutManager(mBaseActivity, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_data).adapter = adapterMine
    }

    override fun addListeners() {
        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                loadData()
            }
        })
        adapterMine.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View?, position: Int) {
                // Opens the detail screen with the item's id; a null item at that position is
                // skipped.
                adapterMine.getItem(position)?.let {
                    startActivity(Intent(mBaseActivity, DetailActivity::class.java).putExtra("dataId", it.id))
                }
            }
        })
    }

    override fun requestOnViewCreated() {
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from page 1, so on return the list starts over from the top.
        page = 1
        loadData()
    }

    /**
     * Worked example: type 1 with uid 42 gives "content/like-list", and type 1 with uid 0 gives
     * "content/my-like-list". Type 2 uses one path either way, but loadData still sends a non-zero
     * uid.
     */
    fun getUrl(): String {
        var url = ""
        when (type) {
            0 -> {
                url = if (uid == 0L) "content/my-list" else "content/list"
            }
            1 -> {
                url = if (uid == 0L) "content/my-like-list" else "content/like-list"
            }
            2 -> {
                url = "user-collect/content-list"
            }
        }
        return url
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The reload is guarded by the base class's isCreate flag, because loadData uses
            // adapterMine, which is only set in initViews.
            if (isCreate) {
                page = 1
                loadData()
            }
        }
    }

    fun loadData() {
        val pageParam = PageParam()
        // Own lists send no uid; other users' lists carry theirs.
        if (uid != 0L) {
            pageParam.setUid(uid)
        }
        pageParam.setPage(page)
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java).getMineDataList(getUrl(), HttpUtil.getPostMap(pageParam)),
            object : HttpCallback<PageResultBean<DataListBean>> {
                override fun success(result: PageResultBean<DataListBean>?, message: String?) {
                    finishRefresh()
                    // The empty view is attached only after the first successful response, and the
                    // count check keeps it from being attached twice.
                    if (adapterMine.emptyViewCount == 0) {
                        adapterMine.setEmptyView(emptyView)
                    }
                    result?.let {
                        // Load-more stays enabled only while pages remain; with totalPage 3 it is
                        // on after page 2 and off after page 3. A null result leaves the data and
                        // this setting unchanged.
                        mRefreshLayout?.setEnableLoadMore(it.totalPage > page)
                        finishRefresh()
                        // Page 1 replaces the whole list, and any later page is appended.
                        if (page == 1) {
                            adapterMine.setNewData(it.results)
                        } else {
                            adapterMine.addData(it.results)
                        }
                    }
                }

                // If page 1 fails it stays 1; a later page steps back to the page that last
                // loaded.
                override fun failure(code: Int, throwable: Throwable?) {
                    // A failed next page is asked for again by the next load-more.
                    if (page > 1) page--
                    finishRefresh()
                }
            })
    }

    override fun destroy() {

    }

}
