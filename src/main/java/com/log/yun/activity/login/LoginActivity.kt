/*
 * Runs phone-number login by SMS code: while the user types, the phone field is grouped 3-4-4 and
 * the code and login buttons turn on only once the input is valid. A successful code request
 * starts a 60-second resend countdown. Login sends the phone, code, device sign and any known
 * location, saves the returned token, posts LoginEvent and then fetches the user profile. That
 * last request closes the screen whether it succeeds or fails. The mTimer countdown is shared by
 * getCode, the phone watcher and destroy.
 */
package com.log.yun.activity.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.log.yun.R
import com.log.yun.activity.PrivacyActivity
import com.log.yun.app.ProjectApplication
import com.log.yun.base.BaseActivity
import com.log.yun.bean.UserBean
import com.log.yun.common.User
import com.log.yun.event.LoginEvent
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.GetCodeParam
import com.log.yun.param.GetUserParam
import com.log.yun.param.LoginParam
import com.log.yun.util.PhoneInfoUtil
import com.log.yun.util.SharedPreferencesUtil
import com.log.yun.util.ToastUtil

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus

/**
 * 登录界面
 */
class LoginActivity : BaseActivity() {
    /**
     * Replaced on each successful code request; cancelled when the phone becomes invalid and on
     * destroy.
     */
    private var mTimer: CountDownTimer? = null
    private var type: Int = 0
    private var textPhone = ""
    override fun initViews(savedInstanceState: Bundle?) {
        // Reads type, which getIntentData fills from the intent; while it is 0 the close icon is
        // used, and any other value gives the back arrow.
        mToolbar?.setNavigationIcon(if (type == 0) resources.getDrawable(R.mipmap.ic_delete) else resources.getDrawable(R.mipmap.ic_navi_back))
    }

    override fun getIntentData() {
        // A missing extra leaves type at 0, the close-icon case.
        type = intent.getIntExtra("type", 0)
    }

    /**
     * The phone check only trims, so inserted spaces stay; the code check rejects only blank
     * input, while the 4-character rule comes from the watchers keeping btn_login disabled.
     */
    fun onClicked(v: View) {
        when (v.id) {
            R.id.tv_get_code -> {//获取验证码
                if (et_phone.text.trim().isBlank()) {
                    ToastUtil.showShortToast("请输入手机号")
                    return
                }
                getCode()
            }
            R.id.btn_login -> {//登录
                if (et_phone.text.trim().isBlank()) {
                    ToastUtil.showShortToast("请输入手机号")
                    return
                }
                if (et_code.text.isBlank()) {
                    ToastUtil.showShortToast("请输入验证码")
                    return
                }
                login()
            }
            R.id.tvPrivacy -> { //隐私条款
                // PrivacyActivity receives type 2 here and type 1 for the user terms below.
                startActivity(
                    Intent(mBaseActivity, PrivacyActivity::class.java).putExtra(
                        "type",
                        2
                    )
                )
            }
            R.id.tvUserPrivacy -> { //用户条款
                startActivity(
                    Intent(mBaseActivity, PrivacyActivity::class.java).putExtra(
                        "type",
                        1
                    )
                )
            }
        }
    }

    override fun requestOnCreate() {
    }

    override fun addListeners() {
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                /**
                 * 方法描述：
                 * 当输入框变化时，长度变长，如果长度为3或者8，就手动添加空格
                 */
                if (et_phone.text.length > textPhone.length) {
                    // Example: typing "138" reaches length 3 and gives "138 "; typing on to "138
                    // 0000" reaches 8 and gives "138 0000 ". The append fires this watcher again,
                    // but the new length is 4 or 9, so no second space is added.
                    if (et_phone.text.length == 3) {
                        et_phone.text.append(" ")
                    } else if (et_phone.text.length == 8) {
                        et_phone.text.append(" ")
                    }
                }
                // Saving the last text lets the next call tell growth from deletion, so
                // backspacing over a space never re-inserts it.
                textPhone = et_phone.text.toString()
                // Valid means it starts with "1" and has 11 characters once spaces are removed,
                // e.g. "138 0000 0000".
                if (!et_phone.text.isBlank() && et_phone.text.toString().startsWith("1") && et_phone.text.toString().replace(
                        " ",
                        ""
                    ).length == 11
                ) {
                    tv_get_code.visibility = View.VISIBLE
                    tv_get_code.isClickable = true
                    tv_get_code.isEnabled = true
                    tv_get_code.text = resources.getString(R.string.send_code)
                    // The code watcher applies the same test, so a change to either field updates
                    // btn_login.
                    if (!et_code.text.isBlank() && et_code.text.length == 4) {
                        btn_login.isEnabled = true
                    } else {
                        btn_login.isEnabled = false
                    }
                } else {
                    // Hides the button and stops the countdown; its text is reset to send_code
                    // when the phone is valid again.
                    tv_get_code.visibility = View.GONE
                    btn_login.isEnabled = false
                    mTimer?.cancel()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Mirrors the phone watcher's rule: a 4-character code plus an 11-digit number
                // starting with "1".
                if (!et_code.text.isBlank() && et_code.text.length == 4 && !et_phone.text.isBlank() && et_phone.text.toString()
                        .startsWith("1") && et_phone.text.toString().replace(" ", "").length == 11
                ) {
                    btn_login.isEnabled = true
                } else {
                    btn_login.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun layoutResource(): Int {
        return R.layout.activity_login
    }

    override fun destroy() {
        // Cancelling stops onTick and onFinish from updating tv_get_code after the screen is
        // destroyed.
        if (mTimer != null) {
            mTimer?.cancel()
        }
        mTimer = null
    }

    private fun initTimer() {
        // Cancelling the previous timer first keeps two countdowns from writing to the same text.
        mTimer?.cancel()
        // Runs for 60 seconds and ticks once per second; with 45300 ms left, the integer division
        // shows 45.
        mTimer = object : CountDownTimer(60 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // The button stays disabled for the whole countdown, and onFinish turns it back
                // on.
                tv_get_code.isClickable = false
                tv_get_code.isEnabled = false
                tv_get_code.text =
                    String.format(resources.getString(R.string.count_down), millisUntilFinished.toInt() / 1000)
            }

            override fun onFinish() {
                tv_get_code.isClickable = true
                tv_get_code.isEnabled = true
                tv_get_code.text = resources.getString(R.string.send_code)
            }
        }
    }

    /**
     * 获取验证码
     */
    @SuppressLint("SetTextI18n")
    fun getCode() {
        val param =
            GetCodeParam()
        // Spaces are removed so the request carries the bare 11 digits.
        param.phoneNum = et_phone.text.toString().replace(" ", "")
        param.createSign()
        HttpUtil.httpCallback(mBaseActivity,
            HttpUtil.createService(Interface::class.java)
                .getCode(HttpUtil.getPostMap(param)),
            object : HttpCallback<Any?> {
                override fun success(result: Any?, message: String?) {
                    // The countdown starts only after the server answers with success; on failure
                    // nothing changes, and the button stays available for another try.
                    initTimer()
                    mTimer?.start(); }

                override fun failure(code: Int, throwable: Throwable?) {}
            })
    }

    fun login() {
        // The agreement checkbox must be ticked before any login request is built.
        if (!selectInfo.isChecked) {
            ToastUtil.showShortToast("请先勾选同意协议后再进行登录")
            return
        }
        val param =
            LoginParam()
        param.verifyCode = et_code.text.toString()
        // appKey is "android_" followed by the sign from PhoneInfoUtil.
        val sb = StringBuilder()
        sb.append("android_")
        sb.append(PhoneInfoUtil.getPhoneSign(mBaseActivity))
        param.appKey = sb.toString()
        param.phoneNum = et_phone.text.toString().replace(" ", "")
        param.areaCode = "86"
        // Location is optional; when it is null, address, city and coordinates stay unset.
        val aMapLocation = ProjectApplication.getInstance().getaMapLocation()
        if (aMapLocation != null) {
            var address = aMapLocation.poiName
            // Uses the POI name, falling back to the street address when the name is null or
            // empty.
            param.address = if (address == null || address.isEmpty())
                aMapLocation.address
            else
                aMapLocation.poiName
            param.city = aMapLocation.city
            param.cityArea = aMapLocation.district
            // Every "区" is removed from the district name to form the short form.
            param.cityAreaShort = aMapLocation.district.replace("区", "")
            param.lon = aMapLocation.longitude.toString()
            param.lat = aMapLocation.latitude.toString()
        }
        // Unlike the other requests in this screen, this one passes an explicit base URL.
        HttpUtil.httpCallback(mBaseActivity,
            HttpUtil.createService("https://www.app-server.example/api/", Interface::class.java)
                .smsLogin(HttpUtil.getPostMap(param)), object : HttpCallback<String?> {
                override fun success(result: String?, message: String?) {
                    // A null token leaves the screen open with nothing saved.
                    if (result != null) {
                        // The token is stored before LoginEvent is posted and before getUserInfo is
                        // requested.
                        SharedPreferencesUtil.saveData("token", result)
                        EventBus.getDefault().post(LoginEvent())
                        OneKeyLoginManager.getInstance().finishAuthActivity()// 关闭闪验授权页
                        getUserInfo()
                    }
                }

                override fun failure(code: Int, throwable: Throwable?) {
                    // Shows the error message from the throwable; the user stays on the form.
                    ToastUtil.showShortToast(throwable?.message)
                }
            })
    }

    fun getUserInfo() {
        val param =
            GetUserParam()
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java)
                .getMineUser(HttpUtil.getPostMap(param)),
            object : HttpCallback<UserBean?> {
                override fun success(result: UserBean?, message: String?) {
                    if (result != null) {
                        // uid and device state are saved only when a profile comes back; a null
                        // result still closes the screen.
                        SharedPreferencesUtil.saveData("uid", result.uid)
                        User.deviceState = result.deviceState
                    }
                    // Closes once user/get has answered: the request is bound to this screen and ends when it pauses.
                    finish()
                }

                // Failure also closes the screen, so login completes with the token saved even
                // when the profile request fails.
                override fun failure(code: Int, throwable: Throwable?) { finish() }
            })
    }
}
