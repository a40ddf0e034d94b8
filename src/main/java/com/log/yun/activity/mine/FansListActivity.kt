/*
 * Shows a paged list of users, either fans or followed users depending on the integer "type"
 * intent extra, and lets a row open a profile or follow or unfollow that user. The type read from
 * the intent drives the title, the adapter, the list endpoint and the follow endpoint, so it must
 * be set before initViews builds the adapter. Refresh and load-more change the shared page counter
 * and call loadData, whose callback replaces or appends rows. The follow button posts to an
 * endpoint picked by getConcernUrl and updates or removes the row on success.
 */
package com.log.yun.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.R
import com.log.yun.activity.UserInfoActivity
import com.log.yun.adapter.FansListAdapter
import com.log.yun.base.BaseActivity
import com.log.yun.bean.PageResultBean
import com.log.yun.bean.UserBean
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.FollowUserParam
import com.log.yun.param.MessageGetParam
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_fans_list.*

class FansListActivity : BaseActivity(){

    lateinit var adapter: FansListAdapter;
    // 1 selects the fans list and 2 the followed list; any other value still loads the followed
    // list but shows a placeholder title.
    var mType: Int = 0;
    // One-based page number shared by refresh, load-more and the first request; loadData sends
    // whatever it holds at call time.
    var page: Int = 1;

    override fun layoutResource(): Int = R.layout.activity_fans_list

    override fun destroy() {}

    override fun getIntentData() {
        mType = intent.getIntExtra("type", 0);
    }

    override fun initViews(savedInstanceState: Bundle?) {
        tvTitle.text = when (mType) {
            1 -> "粉丝"
            2 -> "关注"
            else -> ".."
        }

        rv_data.layoutManager = LinearLayoutManager(mBaseActivity);
        adapter = FansListAdapter(mType);
        rv_data.adapter = adapter;
    }

    override fun addListeners() {
        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++;
                loadData();
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1;
                loadData();
            }
        })

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    // The uid extra is taken from the adapter's item, not from the lambda's
                    // adapter parameter, so the typed UserBean is read.
                    R.id.iv_head -> startActivity(Intent(mBaseActivity, UserInfoActivity::class.java).putExtra("uid", this@FansListActivity.adapter.getItem(position)?.uid));
                    R.id.tv_concern -> concern(position);
                }
            }
        })
    }

    override fun requestOnCreate() {
        loadData();
    }

    fun loadData() {
        val param = MessageGetParam();
        param.page = page;
        HttpUtil.httpCallback(
            mBaseActivity,
            (HttpUtil.createService(Interface::class.java)).getFansList(if(mType==1) "follow-user/fans-list" else "follow-user/list", HttpUtil.getPostMap(param)),
            object : HttpCallback<PageResultBean<UserBean>> {
                override fun success(result: PageResultBean<UserBean>?, message: String?) {
                    finishRefresh();
                    if (result != null) {
                        // Load more stays enabled only while pages remain: with totalPage 3, page
                        // 2 keeps it on and page 3 turns it off.
                        mRefreshLayout?.setEnableLoadMore(result.totalPage > page);
                        finishRefresh();
                        // Page 1 replaces all rows so a pull-to-refresh drops old entries; later
                        // pages are appended.
                        if (page == 1) {
                            adapter.setNewData(result.results);
                        } else {
                            adapter.addData(result.results);
                        }
                    }
                }

                override fun failure(code: Int, throwable: Throwable?) {
                    finishRefresh();
                }
            }
        );
    }


    // In the followed list every row is already followed, so the button always unfollows; in the
    // fans list b, the mutual-follow flag, picks unfollow when true and follow when false.
    fun getConcernUrl(b: Boolean): String {
        if (mType == 2) {
            return "follow-user/cancel";
        }

        return if (b) "follow-user/cancel" else "follow-user";
    }

    fun concern(position: Int) {
        val bean = adapter.getItem(position) ?: return;
        val param = FollowUserParam();
        param.followUid = bean.uid;
        HttpUtil.httpCallback(
            mBaseActivity,
            (HttpUtil.createService(Interface::class.java)).postData(getConcernUrl(bean.data.isMutualFollow), HttpUtil.getPostMap(param)),
            object : HttpCallback<Any> {
                override fun success(result: Any?, message: String?) {
                   // On the fans list the row stays and its mutual flag and label flip to match
                   // the request just made; on other lists the unfollowed user is removed.
                   if(mType==1){
                       bean.data.isMutualFollow  = !bean.data.isMutualFollow;
                       bean.data.followInfo = if(bean.data.isMutualFollow) "已互关" else "";
                       adapter.notifyItemChanged(position);
                   }else{
                       adapter.remove(position);
                   }
                }

                // A failed request leaves the row and its flag unchanged.
                override fun failure(code: Int, throwable: Throwable?) {}
            }
        );
    }
}
