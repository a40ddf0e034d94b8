/*
 * Collects feedback text and posts it. A text watcher turns the submit button on and off as the
 * text changes. A click checks the text, and submit sends it through HttpUtil. On success the
 * screen shows a toast and closes.
 */
package com.log.yun.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.log.yun.R
import com.log.yun.base.BaseActivity
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.FeedbackParam
import com.log.yun.util.ToastUtil
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {

    override fun layoutResource(): Int {
        return R.layout.activity_feedback
    }

    override fun getIntentData() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun addListeners() {
        tv_submit.setOnClickListener {
            // The watcher enables the button for any character, including spaces. So
            // whitespace-only input such as "   " reaches this check and gets a toast instead of a
            // request.
            if (et_content.text.isNullOrBlank()) ToastUtil.showShortToast("请输入反馈内容")
            else submit()
        }
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Reads the field rather than s, and enables the button once it holds at least one
                // character.
                tv_submit.isEnabled = et_content.text.isNotEmpty()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    override fun requestOnCreate() {
    }

    /**
     * 提交
     */
    fun submit(){
        val param = FeedbackParam()
        param.opinion = et_content.text.toString()
        // The param is converted by HttpUtil.getPostMap, and the call is then run through
        // httpCallback with mBaseActivity.
        val call = HttpUtil.createService(Interface::class.java).feedback(HttpUtil.getPostMap(param))
        HttpUtil.httpCallback(mBaseActivity, call, object : HttpCallback<Any> {
            override fun success(result: Any, message: String?) {
                ToastUtil.showLongToast("感谢您的建议~")
                finish()
            }

            // Nothing runs here, so on failure the screen stays open and keeps the typed text.
            override fun failure(code: Int, throwable: Throwable) {
            }
        })
    }

    override fun destroy() {
    }
}
