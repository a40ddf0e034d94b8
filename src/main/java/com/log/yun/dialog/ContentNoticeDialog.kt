/*
 * Shows a centered agreement notice whose body text is fixed in show. Two tappable labels open
 * PrivacyActivity to display either the service terms or the privacy policy. Confirm and cancel
 * each dismiss the dialog and then report to the listener passed to show.
 */
package com.log.yun.dialog

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.log.yun.R
import com.log.yun.activity.PrivacyActivity

open class ContentNoticeDialog(context: Context) : BaseDialog(context, R.style.dim_dialog) {
    lateinit var optionListener: DialogOptionCallback
    var id: String? = null
    var title: String = ""
    override fun setWindowParam() {
        setWindowParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 1.0f,false)
    }

    override fun addListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_content_notice
    }

    open fun setListener(optionListener: DialogOptionCallback) {
        this.optionListener = optionListener
    }

    override fun findViews() {
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
            optionListener.onConfirm(this)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            optionListener.onCancel()
        }
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener {
            // The "type" extra selects the document: 1 for the service terms here, 2 for the
            // privacy policy below. Opening either one leaves this dialog showing behind the new
            // activity.
            mContext.startActivity(Intent(mContext,PrivacyActivity::class.java).putExtra("type", 1))
        }
        findViewById<TextView>(R.id.tv_privaty).setOnClickListener {
            mContext.startActivity(Intent(mContext,PrivacyActivity::class.java).putExtra("type", 2))
        }
    }

    /**
     * Fills in the fixed intro sentence, both agreement link labels and the closing line saying
     * that tapping agree means acceptance. It stores the listener before showing, so the buttons
     * can report right away.
     */
    fun show(title: String, optionListener: DialogOptionCallback) {
        findViewById<TextView>(R.id.tv_title).setText(title)
        findViewById<TextView>(R.id.tv_content_begin).setText("在您使用云log App之前，请您认真阅读并完全理解")
        findViewById<TextView>(R.id.tv_protocol).setText("《服务条款》")
        findViewById<TextView>(R.id.tv_privaty).setText("《隐私政策》")
        findViewById<TextView>(R.id.tv_content_end).setText("点击“同意”即表示您已理解并同意前述协议和政策。")
        setListener(optionListener)
        super.show()
    }

    interface DialogOptionCallback {
        fun onConfirm(dialog: ContentNoticeDialog)
        fun onCancel()
    }
}
