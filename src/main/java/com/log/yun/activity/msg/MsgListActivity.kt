/*
 * Shows one of four message lists, chosen by the integer "type" extra: 0 notices, 1 comments, 2
 * likes and favorites, 3 fans. The type picks the title, the empty-state text, which of three
 * adapters is created, and which request and result bean loadData uses. The two unused adapter
 * properties stay uninitialized, so each listener block checks isInitialized before touching its
 * adapter. Pull-to-refresh resets page to 1 and load-more increments it; each response either
 * replaces or appends rows and keeps load-more on while pages remain. Fan rows can follow or
 * unfollow a user through concern, which updates the follow flag locally once the server succeeds.
 */
package com.log.yun.activity.msg

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.log.yun.R
import com.log.yun.activity.DetailActivity
import com.log.yun.activity.MainActivity
import com.log.yun.activity.UserInfoActivity
import com.log.yun.adapter.MsgFansListAdapter
import com.log.yun.adapter.MsgListAdapter
import com.log.yun.adapter.MsgNoticeListAdapter
import com.log.yun.base.BaseActivity
import com.log.yun.bean.DataListBean
import com.log.yun.bean.MsgDataBean
import com.log.yun.bean.PageResultBean
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.FollowUserParam
import com.log.yun.param.MessageGetParam
import com.log.yun.util.ToastUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 消息列表
 */
class MsgListActivity : BaseActivity() {

    /**
     * Message category read from the intent. Any value other than 0 and 3 falls into the shared
     * MsgListAdapter branch, and values outside 0 to 3 get the placeholder title.
     */
    var mType: Int = 0
    /**
     * Page number sent with every request. loadData treats page 1 as a fresh list and any higher
     * page as an append.
     */
    var page: Int = 1
    /**
     * Only the adapter matching mType is assigned in initViews. Reading one of the others throws
     * UninitializedPropertyAccessException, so uses outside loadData's matching branch are guarded
     * with isInitialized.
     */
    lateinit var adapter: MsgListAdapter
    lateinit var adapterNotice: MsgNoticeListAdapter
    lateinit var adapterFans: MsgFansListAdapter

    /**
     * Shared empty-state view, built in initViews and attached to the active adapter in the
     * success handlers.
     */
    lateinit var emptyView: View

    /**
     * mType must be set before initViews runs, because initViews branches on it to choose the
     * title and adapter.
     */
    override fun getIntentData() {
        mType = intent.getIntExtra("type", 0)
    }


    override fun layoutResource(): Int {
        return R.layout.activity_msg_list
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = when (mType) {
            0 -> "通知"
            1 -> "评论"
            2 -> "赞与收藏"
            3 -> "粉丝"
            else -> ".."
        }

        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(mBaseActivity)

        // Types 0 and 3 get dedicated adapters. Types 1, 2 and any unknown type share
        // MsgListAdapter, which receives mType.
        if (mType == 0) {
            adapterNotice = MsgNoticeListAdapter()
            findViewById<RecyclerView>(R.id.rv_data).adapter = adapterNotice
        } else if (mType == 3) {
            adapterFans = MsgFansListAdapter()
            findViewById<RecyclerView>(R.id.rv_data).adapter = adapterFans
        } else {
            adapter = MsgListAdapter(mType)
            findViewById<RecyclerView>(R.id.rv_data).adapter = adapter
        }

        // Inflated without a parent so it can be handed to an adapter later as its empty view. The
        // layout's button is hidden and only the text is used.
        emptyView = View.inflate(mBaseActivity, R.layout.empty_no_data, null)
        emptyView.findViewById<TextView>(R.id.text).textSize = 16f
        emptyView.findViewById<TextView>(R.id.text).text = when (mType) {
            0 -> "暂无通知"
            1 -> "暂无评论"
            2 -> "暂无点赞或收藏信息"
            3 -> "暂无信息"
            else -> "暂无信息"
        }
        emptyView.findViewById<TextView>(R.id.btn).visibility = View.GONE
    }

    override fun addListeners() {
        // With no refresh layout, no paging listener is installed, and only the requestOnCreate
        // load happens.
        mRefreshLayout?.apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Load-more bumps page before requesting, so the next page is fetched. For
                    // example, after page 2 is shown this sends page 3, and the response is
                    // appended.
                    page += 1
                    loadData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refresh restarts at page 1 so the success handler replaces the whole list
                    // instead of appending.
                    page = 1
                    loadData()
                }
            })
        }

        // Notice rows open a profile only when the embedded user's uid is above -1. The intent
        // carries the row's own uid, not data.user.uid.
        if (this::adapterNotice.isInitialized) adapterNotice.setOnItemClickListener { adapter, view, position ->
            val item = adapterNotice.getItem(position)
            item?.data?.apply {
                if (user.uid > -1) {
                    startActivity(
                        Intent(mBaseActivity, UserInfoActivity::class.java).putExtra(
                            "uid",
                            item.uid
                        )
                    )
                }
            }
        }

        // Tapping a fan row opens that user's profile. A child-view click on the row runs concern
        // to follow or unfollow that user.
        if (this::adapterFans.isInitialized) {
            adapterFans.apply {
                setOnItemClickListener { adapter, view, position ->
                    startActivity(
                        Intent(mBaseActivity, UserInfoActivity::class.java).putExtra(
                            "uid",
                            adapterFans.getItem(position)?.uid
                        )
                    )
                }

                setOnItemChildClickListener { adapter, view, position ->
                    val item = adapterFans.getItem(position)
                    if (item != null) {
                        concern(item)
                    }
                }
            }
        }

        if (this::adapter.isInitialized) {
            adapter.setOnItemClickListener { mAdapter, view, position ->
                //跳转到详情
                val item = adapter.getItem(position) ?: return@setOnItemClickListener
                // Rows whose data or content is null get the deleted-content toast and open
                // nothing. Because of this early return, the null tests in the when branches below
                // are already satisfied.
                if (item.data == null || item.data?.content == null) {
                    ToastUtil.showShortToast("该内容不存在或已删除")
                    return@setOnItemClickListener
                }
                when {
                    // Comments open the detail page with the extra from=msg, and the likes branch
                    // below omits it. Any other type matches no branch, so nothing opens.
                    mType == 1 && item.data != null && item.data!!.content != null -> {
                        startActivity(
                            Intent(mBaseActivity, DetailActivity::class.java).putExtra(
                                "dataId",
                                item.contentId
                            ).putExtra("from", "msg")
                        )
                    }
                    mType == 2 && item.data != null && item.data!!.content != null -> {
                        startActivity(
                            Intent(mBaseActivity, DetailActivity::class.java).putExtra(
                                "dataId",
                                item.contentId
                            )
                        )
                    }
                }
            }
            adapter.setOnItemChildClickListener { mAdapter, view, position ->
                when (view.id) {
                    R.id.tv_name, R.id.tv_head -> {
                        //作者信息
                        val item = adapter.getItem(position)
                        item?.apply {
                            // When data.isAuthor is set, MainActivity is started with index 3 and
                            // CLEAR_TOP and this screen finishes. Otherwise the author's profile
                            // opens.
                            if (data.isAuthor) {
                                startActivity(Intent(mBaseActivity, MainActivity::class.java)
                                    .putExtra("index", 3)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                finish()
                            } else {
                                //跳转到个人信息
                                startActivity(
                                    Intent(mBaseActivity, UserInfoActivity::class.java).putExtra(
                                        "uid",
                                        item.uid
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The first load uses the field's initial page of 1.
     */
    override fun requestOnCreate() {
        loadData()
    }

    override fun destroy() {
    }

    /**
     * Builds one request from the current page and mType, then routes it by type. Types 0 and 3
     * post to the same message/get path but decode into different beans (MsgDataBean and
     * DataListBean) and fill different adapters. All other types reuse the MsgDataBean call with
     * the shared adapter.
     */
    fun loadData() {
        var param = MessageGetParam()
        param.setPage(page)
        param.setMessageType(mType)

        if (mType == 0) {
            HttpUtil.httpCallback(
                mBaseActivity,
                HttpUtil.createService(Interface::class.java).getMsgDataList(
                    "message/get",
                    HttpUtil.getPostMap(param)
                ),
                object : HttpCallback<PageResultBean<MsgDataBean>?> {
                    override fun success(result: PageResultBean<MsgDataBean>?, message: String?) {
                        finishRefresh()
                        // Here the empty view is attached only while the adapter has none, checked
                        // through emptyViewCount.
                        if (adapterNotice.emptyViewCount == 0) adapterNotice.emptyView =
                            emptyView
                        result?.apply {
                            // Load-more stays on while more pages exist. With totalPage 3, pages 1
                            // and 2 leave it enabled and page 3 disables it. A null result skips
                            // this block entirely, so the rows stay as they were.
                            mRefreshLayout?.setEnableLoadMore(totalPage > page)
                            finishRefresh()
                            // Page 1 replaces all rows, so a refresh drops stale entries; later
                            // pages append.
                            if (page == 1) {
                                adapterNotice.setNewData(results)
                            } else {
                                adapterNotice.addData(results)
                            }
                        }
                    }

                    override fun failure(code: Int, throwable: Throwable?) {
                        // On failure the rows are kept and only finishRefresh is called.
                        finishRefresh()
                    }
                })
        } else if (mType == 3) {
            HttpUtil.httpCallback(
                mBaseActivity,
                HttpUtil.createService(Interface::class.java).getMineDataList(
                    "message/get",
                    HttpUtil.getPostMap(param)
                ),
                object : HttpCallback<PageResultBean<DataListBean>?> {
                    override fun success(result: PageResultBean<DataListBean>?, message: String?) {
                        finishRefresh()
                        if (adapterFans.emptyViewCount == 0) adapterFans.emptyView =
                            emptyView
                        result?.apply {
                            mRefreshLayout?.setEnableLoadMore(totalPage > page)
                            finishRefresh()
                            if (page == 1) {
                                adapterFans.setNewData(results)
                            } else {
                                adapterFans.addData(results)
                            }
                        }
                    }

                    override fun failure(code: Int, throwable: Throwable?) {
                        finishRefresh()
                    }
                })
        } else {
            HttpUtil.httpCallback(
                mBaseActivity,
                HttpUtil.createService(Interface::class.java).getMsgDataList(
                    "message/get",
                    HttpUtil.getPostMap(param)
                ),
                object : HttpCallback<PageResultBean<MsgDataBean>?> {
                    override fun success(result: PageResultBean<MsgDataBean>?, message: String?) {
                        finishRefresh()
                        if (adapter.emptyViewCount >= 0) adapter.emptyView = emptyView
                        result?.apply {
                            mRefreshLayout?.setEnableLoadMore(totalPage > page)
                            finishRefresh()
                            if (page == 1) {
                                adapter.setNewData(results)
                            } else {
                                adapter.addData(results)
                            }
                        }
                    }

                    override fun failure(code: Int, throwable: Throwable?) {
                        finishRefresh()
                    }
                })
        }
    }

    /**
     * Picks the cancel endpoint only when the flag is exactly true. Both null and false map to the
     * follow endpoint.
     */
    fun getConcernUrl(b: Boolean?): String {
        return if (b != null && b) {
            "follow-user/cancel"
        } else {
            "follow-user"
        }
    }

    /**
     * Posts a follow or unfollow for bean.uid, chosen from its current isMutualFollow. On success
     * it mirrors the new state in the loaded rows instead of reloading the list.
     */
    fun concern(bean: DataListBean?) {
        if (bean == null) return

        var param = FollowUserParam()
        param.setFollowUid(bean.uid)
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java)
                .postData(getConcernUrl(bean.isMutualFollow), HttpUtil.getPostMap(param)),
            object : HttpCallback<Any?> {
                override fun success(result: Any?, message: String?) {
                    // The new value negates the flag the endpoint was chosen from. For example,
                    // true before a cancel becomes false.
                    val value = !bean.isMutualFollow
                    adapterFans.data.forEach {
                        // Every loaded row whose data.user.id equals the bean's gets the new flag,
                        // so repeated rows for the same user show the same state.
                        if (it?.data?.user?.id == bean.data?.user?.id && it != null) {
                            it.isMutualFollow = value
                        }
                    }

                    // A full notifyDataSetChanged redraws all rows, since several positions may
                    // have changed.
                    adapterFans.notifyDataSetChanged()

                }

                // On failure the flag and the list stay as they were.
                override fun failure(code: Int, throwable: Throwable?) {
                }

            })
    }
}
