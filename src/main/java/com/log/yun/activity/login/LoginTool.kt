/*
 * Drives phone-number login for a host activity. toLogin either opens the one-key authorization
 * page or, without a SIM, falls back to LoginActivity. A token from that page goes to
 * getPhoneNumber, which trades it for an encrypted number. login then posts the decrypted number
 * with device and cached location data, and getUser stores the uid and device state. Each step
 * starts the next only from its success callback, so the order is fixed and any failure stops the
 * chain. The permission helpers request READ_PHONE_STATE, and the host must forward its permission
 * results to onRequestPermissionsResult.
 */
package com.log.yun.activity.login

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.log.yun.app.ProjectApplication
import com.log.yun.base.BaseActivity
import com.log.yun.bean.MobileBean
import com.log.yun.bean.TokenBean
import com.log.yun.bean.UserBean
import com.log.yun.common.User
import com.log.yun.event.LoginEvent
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.GetPhoneNumberParam
import com.log.yun.param.GetUserParam
import com.log.yun.param.LoginParam
import com.log.yun.result.SYResult
import com.log.yun.util.AESUtils
import com.log.yun.util.ConfigUtils
import com.log.yun.util.GsonTools
import com.log.yun.util.PhoneInfoUtil
import com.log.yun.util.SharedPreferencesUtil
import com.log.yun.util.SignUtils
import com.log.yun.util.ToastUtil
import org.greenrobot.eventbus.EventBus

/**
 * Holds the host activity, which serves as the context for permission checks, dialogs, the loading
 * indicator, navigation and every HTTP callback.
 */
class LoginTool(var mBaseActivity: BaseActivity) {
    /**
     * Request code used by both request paths; onRequestPermissionsResult acts only on results
     * carrying this value.
     */
    private val MY_READ_PHONE_STATE = 0

    /**
     * Entry alias that only forwards to toLogin.
     */
    fun open() {
        toLogin()
    }

    fun checkPermission() {
        checkPermission(Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * When the permission is missing, OPPO devices first get an explanation dialog and other
     * devices are asked directly. When it is already granted, phone info is prefetched only if no
     * user is logged in, and the prefetch result is ignored.
     */
    fun checkPermission(permission: String) {
        if (ContextCompat.checkSelfPermission(
                mBaseActivity,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Exact, case-sensitive match on the manufacturer string; any other value takes the
            // direct request path.
            if ("OPPO" == Build.MANUFACTURER) {
                startRunnable(permission)
            } else {
                ActivityCompat.requestPermissions(
                    mBaseActivity, arrayOf(permission), MY_READ_PHONE_STATE
                )
            }
        } else {
            if (!ProjectApplication.isUserLogin()) {
                OneKeyLoginManager.getInstance().getPhoneInfo(object : GetPhoneInfoListener {
                    override fun getPhoneInfoStatus(code: Int, result: String?) {

                    }
                })
            }
        }
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the request code is checked, not grantResults, so the prefetch runs whether the
        // permission was allowed or denied.
        if (requestCode == MY_READ_PHONE_STATE) {
            if (!ProjectApplication.isUserLogin()) {
                OneKeyLoginManager.getInstance().getPhoneInfo(object : GetPhoneInfoListener {
                    override fun getPhoneInfoStatus(code: Int, result: String?) {

                    }
                })
            }
        }
    }

    /**
     * The dialog's only button issues the permission request, and with cancel disabled the user
     * cannot dismiss it without triggering that request.
     */
    private fun startRunnable(permission: String) {
        val builder =
            AlertDialog.Builder(mBaseActivity)
        builder.setTitle("提示")
        builder.setMessage("将会有一些权限需要被授予")
        builder.setPositiveButton(
            "确定"
        ) { _, _ ->
            ActivityCompat.requestPermissions(
                mBaseActivity,
                arrayOf(permission),
                MY_READ_PHONE_STATE
            )
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.window!!.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        dialog.setCanceledOnTouchOutside(false)
        builder.show()
    }

    /**
     * Branches on SIM presence. Portrait and landscape themes are set before openLoginAuth so the
     * authorization page opens with them.
     */
    fun toLogin() {
        if (PhoneInfoUtil.hasSim(mBaseActivity)) {
            OneKeyLoginManager.getInstance()
                .setAuthThemeConfig(
                    ConfigUtils.getCJSConfig(mBaseActivity),
                    ConfigUtils.getCJSLandscapeUiConfig(mBaseActivity)
                )
            openLoginAuth()
        } else {
            mBaseActivity.startActivity(Intent(mBaseActivity, LoginActivity::class.java))
        }
    }

    fun openLoginAuth() {
        // The loading indicator shown here is hidden at the start of both listeners, so it clears
        // whichever callback fires.
        mBaseActivity.showLoadingDialog(true)
        OneKeyLoginManager.getInstance().openLoginAuth(false, object : OpenLoginAuthListener {
            override fun getOpenLoginAuthStatus(code: Int, result: String?) {
                mBaseActivity.showLoadingDialog(false)
                // Any open status other than 1000 sends the user to the manual LoginActivity
                // instead.
                if (1000 != code) {
                    GsonTools.changeGsonToBean(result, SYResult::class.java)
                    mBaseActivity.startActivity(Intent(mBaseActivity, LoginActivity::class.java))
                }
            }
        }, object : OneKeyLoginListener {
            override fun getOneKeyLoginStatus(code: Int, result: String?) {
                mBaseActivity.showLoadingDialog(false)
                // Status 1011 returns early, and every code other than 1000 likewise does nothing
                // further, so only 1000 with a non-null result continues to getPhoneNumber.
                if (1011 == code) {
                    return
                } else if (1000 == code) {
                    //拉起授权页成功并且点击登录获取token成功
                    if (result != null) {
                        val bean = GsonTools.changeGsonToBean(result, TokenBean::class.java)
                        getPhoneNumber(bean.token)
                    }
                }
            }
        })
    }

    /**
     * Exchanges the authorization token for the phone number. On success it decrypts mobileName
     * and passes it to login, while a failure or null result ends the flow silently.
     */
    fun getPhoneNumber(token: String) {

        val param = GetPhoneNumberParam()
        param.appId = "YOUR_APP_ID"
        param.token = token
        param.encryptType = 0
        // sign the request parameters with the app key
        param.sign = SignUtils.getSign(HttpUtil.getPostMap(param), "YOUR_APP_KEY")
        // getPostMap runs twice: once for signing, when sign is still unset, and once for the
        // request after sign is assigned, so the posted map carries the signature.
        HttpUtil.httpCallback(mBaseActivity, HttpUtil.createService("https://api.253.com/", Interface::class.java)
            .getPhoneNumber(HttpUtil.getPostMap(param)), object : HttpCallback<MobileBean> {
            override fun failure(code: Int, throwable: Throwable?) {

            }

            override fun success(result: MobileBean?, message: String?) {
                result?.let {
                    login(AESUtils.decrypt(result.mobileName))
                }
            }
        })
    }

    /**
     * Builds LoginParam from a device-derived appKey and the number with area code 86. If a
     * location is cached, address and coordinates are added; a null location leaves those fields
     * unset. On failure the error message is toasted.
     */
    fun login(phone: String) {
        val param = LoginParam()
        param.appKey = "android_" + PhoneInfoUtil.getPhoneSign(mBaseActivity)
        param.phoneNum = phone
        param.areaCode = "86"
        val amapLocation: AMapLocation? = ProjectApplication.getInstance().aMapLocation
        amapLocation?.let {
            param.address =
                if (amapLocation.poiName.isNullOrEmpty()) amapLocation.address else amapLocation.poiName

            param.city = amapLocation.city
            param.cityArea = amapLocation.district
            // Removes every occurrence of 区 in the district, e.g. 朝阳区 becomes 朝阳.
            param.cityAreaShort = amapLocation.district.replace("区", "", false)
            param.lon = amapLocation.longitude.toString()
            param.lat = amapLocation.latitude.toString()
        }
        HttpUtil.httpCallback(mBaseActivity, HttpUtil.createService(
            "https://www.app.example/api/",
            Interface::class.java
        )
            .login(HttpUtil.getPostMap(param)), object : HttpCallback<String> {
            override fun failure(code: Int, throwable: Throwable?) {
                ToastUtil.showShortToast(throwable?.message)
            }

            override fun success(result: String?, message: String?) {
                result?.let {
                    // Runs in this order: the returned string is saved as the token, LoginEvent is
                    // posted, the authorization page is closed, then user details are fetched.
                    SharedPreferencesUtil.saveData("token", result)
                    EventBus.getDefault().post(LoginEvent())
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                    getUser()
                }
            }
        })
    }

    /**
     * Uses the service's default base URL rather than an explicit one. On success it stores uid in
     * preferences and deviceState on User, and a failure or null body changes nothing.
     */
    fun getUser() {
        val param = GetUserParam()
        HttpUtil.httpCallback(mBaseActivity, HttpUtil.createService(Interface::class.java)
            .getMineUser(HttpUtil.getPostMap(param)), object : HttpCallback<UserBean> {
            override fun failure(code: Int, throwable: Throwable?) {

            }

            override fun success(result: UserBean?, message: String?) {
                result?.let {
                    SharedPreferencesUtil.saveData("uid", result.uid)
                    User.deviceState = result.deviceState
                }
            }
        })
    }
}
