/*
 * Shows a centered confirm/cancel notice. One of several show overloads fills in the title,
 * message, button labels and button colours before the dialog is displayed. The OK and cancel
 * click handlers are wired once in findViews. Both dismiss first, then report to whichever
 * DialogOptionCallback was stored last through setListener. Each overload writes straight into the
 * views, so any text or colour it does not pass keeps whatever the layout or an earlier call left
 * there.
 */
package com.log.yun.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.log.yun.R

open class CommonNoticeDialog(context: Context) : BaseDialog(context, R.style.dim_dialog) {
    /**
     * Both button handlers read this. A tap before any listener has been set throws, because the
     * lateinit property is still unassigned.
     */
    lateinit var optionListener: DialogOptionCallback
    var id: String? = null
    /**
     * Only the three-argument show reads this, using it as the title text, so assign it before
     * that call.
     */
    var title: String = ""
    var msg: String = ""
    override fun setWindowParam() {
        setWindowParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 1.0f)
    }

    override fun addListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_common_notice
    }

    open fun setListener(optionListener: DialogOptionCallback) {
        this.optionListener = optionListener
    }

    override fun findViews() {
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
            // The dialog passes itself so the callback can read its fields, such as id.
            optionListener.onConfirm(this)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            optionListener.onCancel()
        }
    }

    fun show(title: String, msg: String, optionListener: DialogOptionCallback) {
        findViewById<TextView>(R.id.tv_title).setText(title)
        findViewById<TextView>(R.id.tv_message).setText(msg)
        setListener(optionListener)
        super.show()
    }

    /**
     * When isShowTitle is false, the title's visibility is left untouched but its text is still
     * set. The title stays hidden only if the layout or an earlier call hid it.
     */
    fun show(isShowTitle: Boolean, titleSize:Float , title: String, msg: String, okBtn: String, cancelBtn: String, optionListener: DialogOptionCallback){
        if(isShowTitle) {
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).textSize = titleSize
        }
        findViewById<TextView>(R.id.tv_title).setText(title)
        findViewById<TextView>(R.id.tv_message).setText(msg)
        findViewById<TextView>(R.id.tv_ok).setText(okBtn)
        findViewById<TextView>(R.id.tv_cancel).setText(cancelBtn)
        setListener(optionListener)
        super.show()

    }

    /**
     * Sets no listener, so a button tap relies on one stored by an earlier setListener or show
     * call.
     */
    fun show(msg: String, okBtn: String, cancelBtn: String) {
        findViewById<TextView>(R.id.tv_title).setText(title)
        findViewById<TextView>(R.id.tv_message).setText(msg)
        findViewById<TextView>(R.id.tv_ok).setText(okBtn)
        findViewById<TextView>(R.id.tv_cancel).setText(cancelBtn)
        super.show()
    }

    /**
     * Only the OK label changes here; the cancel label keeps its previous text.
     */
    fun show(title: String, msg: String, btnPositive: String, optionListener: DialogOptionCallback) {
        findViewById<TextView>(R.id.tv_title).setText(title)
        findViewById<TextView>(R.id.tv_message).setText(msg)
        findViewById<TextView>(R.id.tv_ok).setText(btnPositive)
        setListener(optionListener)
        super.show()
    }

    /**
     * Only the OK button's colour is set. The cancel button keeps whatever colour the layout or a
     * previous call gave it.
     */
    fun show(title: String, msg: String, btnPositive: String, color: Int, optionListener: DialogOptionCallback) {
        findViewById<TextView>(R.id.tv_title).setText(title)
        findViewById<TextView>(R.id.tv_message).setText(msg)
        findViewById<TextView>(R.id.tv_ok).setText(btnPositive)
        findViewById<TextView>(R.id.tv_ok).setTextColor(color)
        setListener(optionListener)
        super.show()
    }

    fun show(title: String, msg: String, btnPositive: String, okColor: Int, cancelColor: Int, optionListener: DialogOptionCallback) {
        findViewById<TextView>(R.id.tv_title).setText(title)
        findViewById<TextView>(R.id.tv_message).setText(msg)
        findViewById<TextView>(R.id.tv_ok).setText(btnPositive)
        findViewById<TextView>(R.id.tv_ok).setTextColor(okColor)
        findViewById<TextView>(R.id.tv_cancel).setTextColor(cancelColor)
        setListener(optionListener)
        super.show()
    }

    interface DialogOptionCallback {
        fun onConfirm(dialog: CommonNoticeDialog)
        fun onCancel()
    }
}
