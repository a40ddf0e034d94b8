/*
 * Shows one of two web documents in a WebView, chosen by the integer "type" extra. getIntentData
 * stores the extra in type, and initViews then sets up the WebView and picks both the page and the
 * title from that value. Value 1, which is also the default when the extra is missing, loads the
 * usage agreement; any other value loads the privacy policy. destroy tears the WebView down.
 */
package com.log.yun.activity

import android.annotation.SuppressLint
import android.os.Bundle
import com.log.yun.R
import com.log.yun.base.BaseActivity
import kotlinx.android.synthetic.main.activity_privacy.*

class PrivacyActivity : BaseActivity() {
    // Kept at 1 when no extra is passed, so the agreement page is the fallback.
    private var type = 1

    override fun layoutResource(): Int {
        return R.layout.activity_privacy
    }

    override fun requestOnCreate() {

    }

    override fun getIntentData() {
        type = intent.getIntExtra("type", 1)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebViewClient() {
        // This runs from initViews and reads type, so getIntentData must already have stored the
        // extra.
        val webSettings = webView.settings
        val url: String
        // 设置与Js交互的权限
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = false
        //缩放操作
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false


        // SettingActivity passes 1 for the agreement and 2 for the policy, and only 1 is tested
        // here, so any other value is treated as the policy.
        if (type == 1){
            url = "https://docs.example/protocol.html"
        }else{
            url = "https://docs.example/privacy.html"
        }
        // load the h5 page
        webView.loadUrl(url)

        // This uses the same type test as the URL, so the heading always matches the page that was
        // loaded.
        text_title.text = if (type == 1) "云log服务使用协议" else "隐私政策"
        text_title.textSize = 17f
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initWebViewClient()
    }

    /**
     * 页面销毁时，把所有有关webview的组件都销毁
     */
    override fun destroy() {
        if (null != webView) {
            // The teardown calls share one try block, so the first one that throws skips the rest
            // and the error is dropped.
            try {
                webView.removeAllViews()
                webView.removeAllViewsInLayout()
                webView.stopLoading()
                webView.clearFormData()
                webView.clearHistory()
                webView.destroy()
            } catch (e: Exception) {
            }

        }
    }

    override fun addListeners() {
    }
}
