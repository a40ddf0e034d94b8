package com.log.yun.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.log.yun.R
import com.log.yun.activity.MainActivity
import com.log.yun.activity.msg.MsgListActivity
import com.log.yun.app.ProjectApplication
import com.log.yun.base.BaseFragment
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.GetUserParam

/**
 * @description: 消息
 *
 * One row per message type, in MsgListActivity's type order: 0 通知, 1 评论, 2 赞与收藏, 3 粉丝.
 * A row opens MsgListActivity with that "type" and shows the type's unread count.
 */
class MsgFragment : BaseFragment() {

    private val rowIds = intArrayOf(R.id.ll_msg_notice, R.id.ll_msg_comment, R.id.ll_msg_like, R.id.ll_msg_fans)
    private val numIds = intArrayOf(R.id.tv_msg_notice_num, R.id.tv_msg_comment_num, R.id.tv_msg_like_num, R.id.tv_msg_fans_num)

    override fun layoutResource(): Int {
        return R.layout.fragment_msg
    }

    override fun getIntentData() {}

    override fun initViews(view: View) {}

    override fun addListeners() {
        for (type in rowIds.indices) {
            requireView().findViewById<LinearLayout>(rowIds[type]).setOnClickListener {
                startActivity(Intent(mBaseActivity, MsgListActivity::class.java).putExtra("type", type))
            }
        }
    }

    override fun requestOnViewCreated() {}

    override fun destroy() {}

    /**
     * The counts are reloaded on resume while this tab is shown (e.g. back from a message list)
     * and whenever the tab is shown again, then with MainActivity's total badge.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            getUnreadCount()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getUnreadCount()
            (mBaseActivity as? MainActivity)?.getUnReadCount()
        }
    }

    /**
     * The answer maps each type, as text "0".."3", to its unread count. A count of zero or less
     * (or a missing type) hides that row's count. Without a login no request is made.
     */
    fun getUnreadCount() {
        if (!ProjectApplication.isUserLogin()) {
            return
        }
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java).unreadCount(HttpUtil.getPostMap(GetUserParam())),
            object : HttpCallback<Map<String, Int>?> {
                override fun success(result: Map<String, Int>?, message: String?) {
                    for (type in numIds.indices) {
                        val num = result?.get(type.toString()) ?: 0
                        val tvNum = requireView().findViewById<TextView>(numIds[type])
                        tvNum.visibility = if (num <= 0) View.GONE else View.VISIBLE
                        tvNum.text = num.toString()
                    }
                }

                // Failures are ignored; the counts keep their last values.
                override fun failure(code: Int, throwable: Throwable?) {
                }
            })
    }
}
