/*
 * Splash screen that reports a page-open event with device details. 2000 ms after its views are
 * set up, it starts MainActivity and finishes itself. The report and the timer run independently:
 * the delayed start does not wait for the request, and the request's result is ignored.
 */
package com.log.yun.activity.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.log.yun.R
import com.log.yun.activity.MainActivity
import com.log.yun.base.BaseActivity
import com.log.yun.base.BaseParam
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.util.AppInfoUtil
import com.log.yun.util.PhoneInfoUtil

class SplashActivity : BaseActivity() {
    /**
     * Created on the activity's thread, so it uses that looper; it holds the single delayed
     * MainActivity start.
     */
    private val handler = Handler()

    override fun destroy() {
        // Leaving the splash before the 2000 ms pass cancels the MainActivity start.
        handler.removeCallbacksAndMessages(null)
    }

    override fun layoutResource(): Int {
        return R.layout.activity_splash
    }

    override fun getIntentData() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        pageOpen()
        handler.postDelayed({
            // finish removes the splash from the back stack, so pressing back in MainActivity does
            // not return here.
            startActivity(Intent(mBaseActivity, MainActivity::class.java))
            finish()
        }, 2000L)
    }

    fun pageOpen() {
        val param = BaseParam()
        param.appKey = "android_" + PhoneInfoUtil.getPhoneSign(mBaseActivity)
        param.appVersion = AppInfoUtil.getVersionName()
        // brand takes Build.MANUFACTURER while deviceName takes Build.BRAND.
        param.brand = Build.MANUFACTURER
        param.deviceName = Build.BRAND
        param.model = Build.MODEL
        HttpUtil.httpCallback(mBaseActivity, HttpUtil.createService(Interface::class.java)
            .openPage(HttpUtil.getPostMap(param)), object : HttpCallback<Any> {
            override fun failure(code: Int, throwable: Throwable?) {

            }

            override fun success(result: Any?, message: String?) {
            }
        })
    }

    override fun requestOnCreate() {
    }

    override fun addListeners() {
    }
}
