/*
 * Edits the user's custom account name. The field is prefilled from the "data" extra, and a
 * counter tracks its length against 16. Save runs a minimum-length check and then a pattern check,
 * and only a value that passes both is posted to the update endpoint. On success the new account
 * goes back to the caller under "data" with RESULT_OK and the screen closes.
 */
package com.log.yun.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.log.yun.R
import com.log.yun.base.BaseActivity
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.CheckAccountParam
import com.log.yun.param.UserUpdateParam
import com.log.yun.util.ToastUtil
import kotlinx.android.synthetic.main.activity_edit_account.*

class EditAccountActivity : BaseActivity() {

    override fun requestOnCreate() {

    }

    override fun getIntentData() {
    }

    override fun layoutResource(): Int {
        return R.layout.activity_edit_account
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun addListeners() {
        // The watcher is attached before setText below, so setting the prefilled value also
        // updates the counter.
        et_name.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 16, the upper bound the save pattern allows; this
                // counter does not stop longer input.
                tv_count.text = "${et_name.length()}/16"
            }

        })
        et_name.setText(intent.getStringExtra("data"))
        // Puts the caret after the prefilled text.
        et_name.setSelection(et_name.text.toString().length)

        tv_save.setOnClickListener {
            // Blank or short input fails here with its own message: "abc" stops at this check.
            // "ab.c_1" passes the pattern, while "ab cd" or any 17-character value falls through
            // to the last branch.
            if (et_name.text.isNullOrBlank() || et_name.length() < 4)
                ToastUtil.showLongToast("账号不能少于4个字符")
            else if (et_name.text.toString().matches("^[A-Za-z0-9_.]{4,16}$".toRegex())) {
                updateValue()
            } else {
                ToastUtil.showShortToast("只允许包含字母、数字、下划线和点")
            }
        }
    }

    override fun destroy() {
    }

    fun checkValue() {
        val param = CheckAccountParam()
        param.setCustomAccount(et_name.text.toString())
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java).postData("user/check-account", HttpUtil.getPostMap(param)),
            object : HttpCallback<Any> {
                override fun success(result: Any?, message: String?) {
                    updateValue()
                }

                override fun failure(code: Int, throwable: Throwable?) {

                }

            }
        )
    }

    // Reads the account once, so the value returned to the caller is the one that was sent.
    fun updateValue() {
        val param = UserUpdateParam()
        val account = et_name.text.toString()
        param.setCustomAccount(account)
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java).postData("user/update-account", HttpUtil.getPostMap(param)),
            object : HttpCallback<Any> {
                override fun success(result: Any?, message: String?) {
                    val intent = Intent()
                    intent.putExtra("data", account)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                // Shows the failure's message and leaves the screen open for another try.
                override fun failure(code: Int, throwable: Throwable?) {
                    ToastUtil.showShortToast(throwable?.message)
                }

            }
        )
    }
}
