/*
 * Edits the user's signature. The field starts with the "data" extra, and a counter shows the
 * current length against 100. Save posts the text to user/update-signature. Only when the server
 * accepts it does the screen return the text as "data" with RESULT_OK and close; a failure shows a
 * toast and leaves the screen open.
 */
package com.log.yun.activity.mine

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.log.yun.R
import com.log.yun.base.BaseActivity
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.UserUpdateParam
import com.log.yun.util.ToastUtil

class EditSignActivity: BaseActivity() {
    override fun layoutResource(): Int = R.layout.activity_edit_sign

    override fun getIntentData() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // If the "data" extra is missing, the field starts empty.
        findViewById<EditText>(R.id.et_name).setText(intent.getStringExtra("data"))

        // Puts the cursor after the prefilled text so that typing appends to it.
        findViewById<EditText>(R.id.et_name).setSelection(findViewById<EditText>(R.id.et_name).text.toString().length)

    }

    override fun addListeners() {
        findViewById<EditText>(R.id.et_name).addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                // Recomputed after every change; for example, 37 characters show 37/100. The
                // "/100" is only display text and is not enforced here.
                findViewById<TextView>(R.id.tv_count).text = findViewById<EditText>(R.id.et_name).length().toString() + "/100"
            }

        })

        findViewById<TextView>(R.id.tv_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap starts a new request; nothing here blocks repeated taps while one is
                // pending.
                updateValue()
            }
        })
    }


    fun updateValue() {
        val param = UserUpdateParam()
        // Read once when the request starts, so the value sent is the one returned to the caller.
        param.signature = findViewById<EditText>(R.id.et_name).text.toString()
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java)
                .postData("user/update-signature", HttpUtil.getPostMap(param)),
            object : HttpCallback<Any?> {
                override fun success(data: Any?, message: String?) {
                    val intent = Intent()
                    // The saved text is returned, not edits typed during the request.
                    intent.putExtra("data", param.signature)

                    // 设置返回的结果码和数据
                    setResult(RESULT_OK, intent)

                    //销毁到之前页面
                    finish()
                }

                override fun failure(er: Int, throwable: Throwable?) {
                    ToastUtil.showShortToast(throwable?.message)
                }

            })
    }


    override fun requestOnCreate() {

    }

    override fun destroy() {

    }


}
