/*
 * Settings screen. It shows the app version, the cache size and a device switch, checks the server
 * for a newer version, and handles taps for update, feedback, clearing the cache, the two document
 * pages, account deletion and logout. initViews fills the labels and starts the version check. A
 * newer version is stored in appVersion, which the update tap reads later. The device switch sends
 * each change and reverts itself if the request fails. Account deletion and logout each ask for
 * confirmation, then post a request. On success they clear the saved token, post LogoutEvent on
 * EventBus and close the screen.
 */
package com.log.yun.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.log.yun.R
import com.log.yun.base.BaseActivity
import com.log.yun.base.BaseParam
import com.log.yun.bean.AppVersion
import com.log.yun.common.User
import com.log.yun.dialog.CommonNoticeDialog
import com.log.yun.event.LogoutEvent
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.AppVersionrParam
import com.log.yun.param.UserUpdateParam
import com.log.yun.util.AppInfoUtil
import com.log.yun.util.CacheUtil
import com.log.yun.util.PhoneInfoUtil
import com.log.yun.util.SharedPreferencesUtil
import com.log.yun.util.ToastUtil
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus

/**
 * 设置中心
 */
class SettingActivity : BaseActivity() {

    override fun requestOnCreate() {

    }

    /**
     * Starts as an empty AppVersion and is replaced only by a server result with id above 0. The
     * update tap therefore treats id > 0 as "a newer version exists".
     */
    var appVersion = AppVersion()
    override fun getIntentData() {
        
    }

    override fun initViews(savedInstanceState: Bundle?) {
        tv_version.text = AppInfoUtil.versionName.toString()
        // Placeholder text shown until the cache size is read and the version check answers.
        tv_cache.text = "0M"
        tv_update_version.text = "无新版"
        tv_device.isChecked = User.isOnDevice()

        val param = AppVersionrParam()
        param.csType = 1
        // The request carries csType 1 and the installed versionCode.
        param.csVersion = AppInfoUtil.versionCode
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java).appVersion(HttpUtil.getPostMap(param)),
            object : HttpCallback<AppVersion> {
                override fun success(t: AppVersion?, message: String?) {
                    if (t != null){
                        // An id of 0 or less means there is no newer version. A null result or a
                        // failed request leaves the placeholder text in place.
                        if (t.id > 0L){
                            appVersion = t
                            tv_update_version.text = "有更新"
                            // The red color and bold type mark that an update is available. The
                            // "无新版" branch sets the text again but does not reset the color or the
                            // typeface.
                            tv_update_version.setTextColor(Color.rgb(223, 21, 81))
                            tv_update_version.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        }else{
                            tv_update_version.text = "无新版"
                        }
                    }
                }

                override fun failure(errorCode: Int, throwable: Throwable?) {
                }

            })

        // If reading the cache size throws, the label keeps "0M".
        try {
            tv_cache.text = CacheUtil.getTotalCacheSize(mBaseActivity)
        } catch (e: Exception) {
        }
    }

    override fun addListeners() {
        tv_device.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The switch state is sent as 1 for on and 0 for off.
                val state = if (isChecked) 1 else 0
                // Inside this object, this is the switch listener itself. It is kept so failure
                // can detach it and attach it again after reverting the switch.
                val listener = this
                val param = UserUpdateParam()
                param.deviceState = state
                HttpUtil.httpCallback(
                    mBaseActivity,
                    HttpUtil.createService(Interface::class.java).postData("user/set-device-state", HttpUtil.getPostMap(param)),
                    object : HttpCallback<Any> {
                        override fun success(t: Any?, message: String?) {
                            // The local state changes only after the server accepts the change. If
                            // the request fails, User.deviceState keeps the old value.
                            User.deviceState = state
                        }

                        override fun failure(errorCode: Int, throwable: Throwable?) {
                            ToastUtil.showShortToast(throwable?.message)
                            // The switch goes back to the state in effect, without sending it again.
                            buttonView?.setOnCheckedChangeListener(null)
                            // User.isOnDevice() still returns the old state at this point. For
                            // example, if switching on fails, the switch goes back to off.
                            buttonView?.isChecked = User.isOnDevice()
                            buttonView?.setOnCheckedChangeListener(listener)
                        }

                    })
            }

        })
    }

    fun onClicked(v: View) {
        when (v.id) {
            R.id.tv_update -> {
                // Uses the same id > 0 test as the version check, so a download starts only after
                // the server has reported a newer version.
                if (appVersion != null && appVersion.id > 0L){
                    AppInfoUtil.downLoadAppInstall(mBaseActivity, appVersion.versionUrl, tv_update_version)
                }else{
                    ToastUtil.showShortToast("暂无新版本")
                }

            }
            R.id.tv_feedback -> {
                startActivity(Intent(mBaseActivity, FeedbackActivity::class.java))
            }
            R.id.tv_cache -> {
                // The cache is cleared only after confirmation. The label is then set to "0M"
                // instead of being measured again.
                CommonNoticeDialog(mBaseActivity)
                        .show(
                            "清除缓存",
                            "确定清除缓存吗？",
                            object: CommonNoticeDialog.DialogOptionCallback{
                                override fun onConfirm(dialog: CommonNoticeDialog) {
                                    CacheUtil.clearAllCache(mBaseActivity)
                                    tv_cache.text = "0M"
                                }

                                override fun onCancel() {

                                }

                            })
            }
            R.id.tv_privacy_policy -> {
                // Type 2 opens the privacy policy and type 1 opens the agreement, which matches
                // the test in PrivacyActivity.
                startActivity(Intent(mBaseActivity, PrivacyActivity::class.java).putExtra("type", 2))
            }
            R.id.tv_privacy -> {
                startActivity(Intent(mBaseActivity, PrivacyActivity::class.java).putExtra("type", 1))
            }
            R.id.tv_account_logout -> {
                CommonNoticeDialog(mBaseActivity)
                        .show(
                            "注销账号",
                            "注销后，您将无法再使用该账号，您的所有信息将被清除，确定注销账号吗？",
                            "确定",
                            Color.parseColor("#3F4953"),
                            Color.parseColor("#E6273E"),
                            object : CommonNoticeDialog.DialogOptionCallback {
                                override fun onConfirm(dialog: CommonNoticeDialog) {
                                    // The loading dialog is shown for the request and hidden in
                                    // both success and failure.
                                    showLoadingDialog(true)
                                    val param = BaseParam()
                                    // appKey is the "android_" prefix followed by the device sign
                                    // from PhoneInfoUtil.
                                    param.appKey = "android_" + PhoneInfoUtil.getPhoneSign(mBaseActivity)
                                    HttpUtil.httpCallback(
                                        mBaseActivity,
                                        HttpUtil.createService(Interface::class.java).accountLogout(HttpUtil.getPostMap(param)),
                                        object : HttpCallback<Any> {
                                            override fun success(t: Any?, message: String?) {
                                                showLoadingDialog(false)
                                                // The token is cleared before LogoutEvent is posted,
                                                // and finish runs last.
                                                SharedPreferencesUtil.saveData("token", "")
                                                EventBus.getDefault().post(LogoutEvent())
                                                finish()
                                            }

                                            // On failure nothing is cleared: the token stays and
                                            // the screen stays open.
                                            override fun failure(errorCode: Int, throwable: Throwable?) {
                                                showLoadingDialog(false)
                                            }

                                        }
                                    )
                                }

                                override fun onCancel() {

                                }

                            }
                        )
            }
            R.id.tv_logout -> {
                CommonNoticeDialog(mBaseActivity)
                        .show(
                            "退出登录",
                            "确定退出登录吗？",
                            "退出",
                            Color.parseColor("#3F4953"),
                            Color.parseColor("#E6273E"),
                            object : CommonNoticeDialog.DialogOptionCallback {
                                override fun onConfirm(dialog: CommonNoticeDialog) {
                                    logout()
                                }

                                override fun onCancel() {

                                }

                            }
                        )
            }
            else -> {
            }
        }
    }

    /**
     * Same flow as account deletion, but it sends loginOut with a BaseParam whose fields are left
     * unset. It runs only from the confirm button of the logout dialog.
     */
    fun logout(){
        showLoadingDialog(true)
        val param = BaseParam()
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java).loginOut(HttpUtil.getPostMap(param)),
            object : HttpCallback<Any> {
                override fun success(t: Any?, message: String?) {
                    showLoadingDialog(false)
                    // Only a successful response clears the token. On failure the user stays
                    // logged in and the screen stays open.
                    SharedPreferencesUtil.saveData("token", "")
                    EventBus.getDefault().post(LogoutEvent())
                    finish()
                }

                override fun failure(errorCode: Int, throwable: Throwable?) {
                    showLoadingDialog(false)
                }

            }
        )
    }

    override fun layoutResource(): Int {
        return R.layout.activity_setting
    }

    override fun destroy() {

    }
}
