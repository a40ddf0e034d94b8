/*
 * Shows a bottom-anchored share sheet for one content item and handles the sharing, report, delete
 * and collect actions on it. getIntentData fills title, content, imgUrl and url either from a
 * parcelled DataListBean or from separate extras. initViews shows only the platform buttons whose
 * apps are installed. The share buttons hand these values to ShareUtil, and QQ and Weibo outcomes
 * come back through listener, onActivityResult and onNewIntent. Report, delete and collect post to
 * the server through HttpUtil. Every close goes through the overridden finish, which returns the
 * latest collect and delete state to the caller.
 */
package com.log.yun.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import butterknife.OnClick
import com.log.yun.R
import com.log.yun.activity.login.LoginTool
import com.log.yun.app.ProjectApplication
import com.log.yun.base.BaseActivity
import com.log.yun.bean.DataListBean
import com.log.yun.dialog.CommonNoticeDialog
import com.log.yun.dialog.ComplainDialog
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.DeleteParam
import com.log.yun.param.ReportParam
import com.log.yun.util.ShareFeedback
import com.log.yun.util.ShareUtil
import com.log.yun.util.ThirdUtil
import com.log.yun.util.ToastUtil
import com.sina.weibo.sdk.share.WbShareCallback
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.android.synthetic.main.activity_share.*

class ShareActivity : BaseActivity() {

    // Set only when the screen was opened with the "data" extra; complain and delete need it,
    // while collect and the share feedback can fall back to dataId.
    private var bean: DataListBean? = null
    private var title: String? = null
    private var content: String? = null
    private var imgUrl: String? = null
    private var url: String? = null
    // Stays null in the bean path; in the extras path it becomes the "dataId" extra, or 0 when
    // that extra is missing.
    private var dataId: Long? = null
    // Becomes true only after a successful delete request, and is reported to the caller by
    // finish.
    private var isDel = false
    private var isCollect: Boolean = false
    var shareUtil: ShareUtil? = null

    // Used as the fallback for both title and content when the bean has no text.
    var defaultTitle = "通过云log分享的内容"
    var defaultDesc = "推荐你看这个内容"
    // Passed to both QQ and Qzone shares alongside the share title.
    var qqTitle = "通过云log分享"
    /***分享qq和qq空间*/
    var listener: IUiListener = object : IUiListener {
        // One listener serves both QQ and Qzone shares and the result forwarding in
        // onActivityResult. An error only shows a toast and leaves the sheet open, and a cancel
        // does nothing.
        override fun onComplete(response: Any?) {
            // bean is null when the screen was started with separate extras; dataId then names the content.
            ShareFeedback.feedback(mBaseActivity,bean?.id ?: dataId)
            finish()
        }

        override fun onError(error: UiError?) {
            ToastUtil.showShortToast(error?.errorMessage)
        }

        override fun onCancel() {

        }

    }

    override fun layoutResource(): Int {
        return R.layout.activity_share
    }

    fun start(context: Context, title: String?, imgUrl: String?, url: String?, content: String?, dataId: Long, isCollect: Boolean) {
        context.startActivity(Intent(context, ShareActivity::class.java)
                .putExtra("title", title)
                .putExtra("imgurl", imgUrl)
                .putExtra("url", url)
                .putExtra("content", content)
                .putExtra("dataId", dataId)
                .putExtra("isCollect", isCollect))
    }

    fun start(context: Context, bean: DataListBean?) {
        context.startActivity(Intent(context, ShareActivity::class.java).putExtra("data", bean))
    }

    // A non-null "data" extra takes priority, and the separate extras are then ignored.
    override fun getIntentData() {
        bean = intent.getParcelableExtra("data")
        if (bean != null) {
            if (bean == null) {
                return
            }
            // The shared contentId stays set until destroy resets it to 0.
            ProjectApplication.getInstance().contentId = bean!!.id
            this.title = bean!!.content ?: defaultTitle
            this.content = bean!!.content ?: defaultTitle

            // The elvis fallbacks above only replace null, so these lines also turn an empty
            // string into defaultTitle.
            if (title.isNullOrEmpty()) this.title = defaultTitle
            if (content.isNullOrEmpty()) this.content = defaultTitle

            // Items with viewType 2 use their cover. Other items use the first content view's URL,
            // and imgUrl stays null if there is none.
            if (bean!!.viewType == 2) {
                imgUrl = bean!!.cover
            } else if (bean!!.data != null && bean!!.data.contentViewList.size > 0) {
                imgUrl = bean!!.data.contentViewList[0].viewUrl
            }
            // Without data the collect state stays false, so the button starts in the uncollected
            // state.
            if (bean!!.data != null) isCollect = bean!!.data.isIsCollect
            // The share link is built from the item id alone.
            url = "https://www.share-site.example/site/share/info?contentId=" + bean!!.id
        } else {
            title = intent.getStringExtra("title")
            imgUrl = intent.getStringExtra("imgurl")
            url = intent.getStringExtra("url")
            content = intent.getStringExtra("content")
            isCollect = intent.getBooleanExtra("isCollect", false)
            dataId = intent.getLongExtra("dataId", 0)
        }
        // A title longer than 20 characters keeps its first 16 plus "...". A 25-character title
        // therefore becomes 19 characters. Content over 50 characters likewise becomes 46
        // characters plus "...", which gives 49 characters.
        if (!TextUtils.isEmpty(title) && title!!.length > 20) title = title!!.substring(0, 16) + "..."
        if (!TextUtils.isEmpty(content) && content!!.length > 50) content = content!!.substring(0, 46) + "..."
        // <editor-fold defaultstate="collapsed" desc="收藏按钮">
        tv_collect.text = if (isCollect) "取消收藏" else "收藏"
        // The selected state mirrors isCollect so the layout can style the collected case.
        tv_collect.isSelected = isCollect
        // </editor-fold>
    }

    override fun initViews(savedInstanceState: Bundle?) {

        // The window is pinned to the bottom at full width and wrap-content height, with a
        // bottom-in animation, so the activity appears as a sheet.
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.anim_bottom_in)
            val lp: WindowManager.LayoutParams = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        // The delete button is changed only when the item data is present. Opened from extras, it
        // keeps the visibility set in the layout.
        if (bean != null && bean!!.data != null) {
            if (bean!!.data.isIsAuthor) {
                tv_del.visibility = View.VISIBLE
            } else {
                tv_del.visibility = View.GONE
            }
        }

        // Created here and read with !! in onViewClicked and onNewIntent, so those paths rely on
        // initViews having run.
        shareUtil = ShareUtil(mBaseActivity)
        //控制是否显示qq
        if (ThirdUtil.isQQClientAvailable(mBaseActivity)) {
            tv_qq.visibility = View.VISIBLE
            tv_zoom.visibility = View.VISIBLE
        } else {
            tv_qq.visibility = View.GONE
            tv_zoom.visibility = View.GONE
        }
        //控制是否显示微信
        if (ThirdUtil.isWeixinAvilible(mBaseActivity)) {
            tv_wechat.visibility = View.VISIBLE
            tv_circle.visibility = View.VISIBLE
        } else {
            tv_wechat.visibility = View.GONE
            tv_circle.visibility = View.GONE
        }
        //控制是否显示微博
        if (ThirdUtil.isWBClientAvailable(mBaseActivity)) {
            tv_sina.visibility = View.VISIBLE
        } else {
            tv_sina.visibility = View.GONE
        }
    }

    override fun addListeners() {
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        tv_complain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The report, collect and delete buttons all open the login flow and stop when the
                // user is not logged in.
                if (!ProjectApplication.isUserLogin()) {
                    LoginTool(mBaseActivity).open()
                    return
                }
                // The text confirmed in the dialog becomes the report body in complain.
                val complainDialog = ComplainDialog(mBaseActivity)
                complainDialog.setListener(object : ComplainDialog.DialogOptionCallback {
                    override fun onConfirm(data: String) {
                        complain(data)
                    }

                    override fun onCancel() {}
                })
                complainDialog.show()
            }
        })
        tv_collect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ProjectApplication.isUserLogin()) {
                    LoginTool(mBaseActivity).open()
                    return
                }
                // The button stays disabled while the request is in flight. It is enabled again
                // when the request answers.
                tv_collect.isClickable = false
                tv_collect.isEnabled = false
                collect()
            }
        })
        tv_del.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!ProjectApplication.isUserLogin()) {
                    LoginTool(mBaseActivity).open()
                    return
                }
                // Deletion runs only after the user confirms in the notice dialog.
                CommonNoticeDialog(mBaseActivity)
                        .show("删除", "确定删除吗？", "删除", object : CommonNoticeDialog.DialogOptionCallback {
                            override fun onConfirm(dialog: CommonNoticeDialog) {
                                delete()
                            }

                            override fun onCancel() {

                            }
                        })
            }
        })
    }

    // ButterKnife binds these five share buttons. The other buttons get their listeners in
    // addListeners.
    @OnClick(R.id.tv_wechat, R.id.tv_circle, R.id.tv_qq, R.id.tv_zoom, R.id.tv_sina)
    fun onViewClicked(view: View) {
        when(view.id){
            // The first share argument is true only for tv_circle. This share also sends an empty
            // description, while tv_wechat sends defaultDesc.
            R.id.tv_circle -> shareUtil!!.registerToWx().share(true, title, "", imgUrl, url)
            R.id.tv_wechat -> shareUtil!!.registerToWx().share(false, title, defaultDesc, imgUrl, url)
            R.id.tv_qq -> shareUtil!!.registerToQQ().share_to_qq(mBaseActivity, qqTitle, title, imgUrl, url, listener)
            R.id.tv_zoom -> shareUtil!!.registerToQQ().share_to_qzone(mBaseActivity, qqTitle, title, imgUrl, url, listener)
            R.id.tv_sina -> shareUtil!!.registerToWb(mBaseActivity).share_to_weibo(title, imgUrl, "", url)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The results are forwarded to the same listener, so QQ and Qzone outcomes end in its
        // onComplete, onError or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener)
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, listener)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Weibo results arrive as a new intent and are handled only when ShareUtil has a Weibo
        // handler. Every outcome closes the sheet, and only success records share feedback.
        if (shareUtil != null && shareUtil!!.wbShareHandler != null) {
            shareUtil!!.wbShareHandler
                    .doResultIntent(intent, object : WbShareCallback {
                        override fun onWbShareSuccess() {
                            ShareFeedback.feedback(mBaseActivity,bean?.id ?: dataId)
                            finish()
                        }

                        override fun onWbShareCancel() {
                            finish()
                        }

                        override fun onWbShareFail() {
                            finish()
                        }
                    })
        }
    }

    override fun destroy() {
        // Clears the contentId that getIntentData set from the bean.
        ProjectApplication.getInstance().contentId = 0
    }

    // Lets the first onResume pass. After any pause, such as leaving for a share app, the next
    // resume closes the sheet.
    private var isFirstLoad = true

    override fun onResume() {
        super.onResume()

        if (!isFirstLoad) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        isFirstLoad = false
    }

    /**
     * 举报
     */
    fun complain(data: String) {
        // complain and delete do nothing when the screen was opened without a bean.
        if (bean == null) return
        // The report carries the item id, its author uid and the confirmed text. Both outcomes of
        // the request are ignored, and the sheet stays open.
        val param = ReportParam()
        param.contentId = bean!!.id
        param.uid = bean!!.uid
        param.report = data

        HttpUtil.httpCallback(mBaseActivity, HttpUtil.createService(Interface::class.java)
                .postData("report", HttpUtil.getPostMap(param)), object : HttpCallback<Any?> {
            override fun success(result: Any?, message: String?) {
            }

            override fun failure(code: Int, throwable: Throwable?) {
            }
        })

    }

    fun delete() {
        if (bean == null) return
        val param = DeleteParam()
        param.id = bean!!.id
        // On success the sheet closes with isDel true. On failure the error message is shown and
        // the sheet stays open.
        HttpUtil.httpCallback(mBaseActivity, HttpUtil.createService(Interface::class.java)
                .postData("content/delete", HttpUtil.getPostMap(param)), object : HttpCallback<Any?> {
            override fun success(result: Any?, message: String?) {
                isDel = true
                finish()
            }

            override fun failure(code: Int, throwable: Throwable?) {
                ToastUtil.showLongToast(throwable?.message)
            }
        })
    }

    fun collect() {
        // Opened with separate extras, the content is the one that dataId names.
        val contentId = bean?.id ?: dataId ?: return
        val param = ReportParam()
        param.contentId = contentId
        // Without a bean the uid is sent as 0.
        param.uid = bean?.uid ?: 0
        // 点击收藏接口
        HttpUtil.httpCallback(mBaseActivity, HttpUtil.createService(Interface::class.java)
                .postData(if (isCollect) "user-collect/cancel" else "user-collect/save", HttpUtil.getPostMap(param)), object : HttpCallback<Any?> {
            // On success the flag is flipped and copied into the bean's data, so the caller and
            // the bean agree. The button is then updated and enabled again.
            override fun success(result: Any?, message: String?) {
                isCollect = !isCollect
                bean?.data?.isIsCollect = isCollect
                tv_collect.text = if (isCollect) "取消收藏" else "收藏"
                tv_collect.isSelected = isCollect
                tv_collect.isClickable = true
                tv_collect.isEnabled = true
            }

            override fun failure(code: Int, throwable: Throwable?) {
                // A failure whose message contains "收藏失败" is handled exactly like success, so the
                // state still flips. Any other failure shows the message and only enables the
                // button again.
                if (throwable != null && throwable.message != null && throwable.message!!.contains("收藏失败")) {
                    isCollect = !isCollect
                    bean?.data?.isIsCollect = isCollect
                    tv_collect.text = if (isCollect) "取消收藏" else "收藏"
                    tv_collect.isSelected = isCollect
                    tv_collect.isClickable = true
                    tv_collect.isEnabled = true
                } else {
                    ToastUtil.showShortToast(throwable?.message)
                    tv_collect.isClickable = true
                    tv_collect.isEnabled = true
                }
            }
        })
    }

    // <editor-fold defaultstate="collapsed" desc="回传收藏和删除状态">
    override fun finish() {
        // The collect flag and the delete flag are returned with RESULT_OK on every close,
        // including cancel and after a share.
        val intent = Intent()
        intent.putExtra("collect", isCollect)
        intent.putExtra("isDel", isDel)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }
    // </editor-fold>

    override fun requestOnCreate() {

    }
}
