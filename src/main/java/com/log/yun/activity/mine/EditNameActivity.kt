/*
 * Edits the user's nickname. The field is prefilled from the "data" extra, and a counter tracks
 * its length against 20. Save needs at least two characters and non-blank text, and then posts the
 * nickname with no character-set check. On success the nickname goes back to the caller under
 * "data" with RESULT_OK and the screen closes.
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
import com.log.yun.param.CheckNameParam
import com.log.yun.param.UserUpdateParam
import com.log.yun.util.ToastUtil
import kotlinx.android.synthetic.main.activity_edit_name.*

class EditNameActivity : BaseActivity() {

    override fun requestOnCreate() {

    }

    override fun getIntentData() {
    }

    override fun layoutResource(): Int {
        return R.layout.activity_edit_name
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun addListeners() {
        // Registered before setText below, so the prefilled nickname also updates the counter.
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
                // Shows the current length over 20; nothing in this screen stops longer input.
                tv_count.text = "${et_name.length()}/20"
            }

        })
        et_name.setText(intent.getStringExtra("data"))
        // Puts the caret after the prefilled text.
        et_name.setSelection(et_name.text.toString().length)

        tv_save.setOnClickListener {
            // Only blankness and length are checked here: a single character or all spaces is
            // rejected, while "ab" or any two non-blank characters go straight to the update.
            if (et_name.text.isNullOrBlank() || et_name.length() < 2)
                ToastUtil.showLongToast("昵称不能少于2个字符")
            else {
                updateValue()
            }
        }
    }

    override fun destroy() {
    }

    fun checkValue() {
        val param = CheckNameParam()
        param.setNickname(et_name.text.toString())
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java).postData("user/check-nickname", HttpUtil.getPostMap(param)),
            object : HttpCallback<Any> {
                override fun success(result: Any?, message: String?) {
                    updateValue()
                }

                override fun failure(code: Int, throwable: Throwable?) {

                }

            }
        )
    }

    // Reads the nickname once, so the value returned to the caller is the one that was sent.
    fun updateValue() {
        val param = UserUpdateParam()
        val nickname = et_name.text.toString()
        param.setNickname(nickname)
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java).postData("user/update-nickname", HttpUtil.getPostMap(param)),
            object : HttpCallback<Any> {
                override fun success(result: Any?, message: String?) {
                    val intent = Intent()
                    intent.putExtra("data", nickname)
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
