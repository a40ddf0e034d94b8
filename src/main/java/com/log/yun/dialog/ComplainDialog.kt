/*
 * Shows a full-width sheet anchored to the bottom of the screen with six complaint choices.
 * Tapping a choice dismisses the sheet and hands that row's current text to the stored
 * DialogOptionCallback. The close icon only dismisses, with no callback at all. setListener must
 * run before any choice is tapped, since every choice handler reads the lateinit listener.
 */
package com.log.yun.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.log.yun.R

open class ComplainDialog(context: Context) : BaseDialog(context, R.style.bottom_dialog) {
    init {
        // The window is asserted non-null here. Bottom gravity and the slide-in animation are
        // applied once at construction, separately from setWindowParam.
        with(window!!) {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.anim_bottom_in)
        }
    }

    var id: String? = null
    lateinit var optionListener: DialogOptionCallback
    var title: String = ""
    var msg: String = ""
    override fun setWindowParam() {
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, 1.0f)
    }

    override fun addListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_complain
    }

    open fun setListener(optionListener: DialogOptionCallback) {
        this.optionListener = optionListener
    }

    override fun findViews() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_data1).setOnClickListener {
            dismiss()
            // The label is read at tap time rather than when the handler is wired. The reported
            // string is therefore whatever tv_data1 shows when the user taps it, and the other
            // five rows work the same way.
            optionListener.onConfirm(findViewById<TextView>(R.id.tv_data1).text.toString())
        }
        findViewById<TextView>(R.id.tv_data2).setOnClickListener {
            dismiss()
            optionListener.onConfirm(findViewById<TextView>(R.id.tv_data2).text.toString())

        }
        findViewById<TextView>(R.id.tv_data3).setOnClickListener {
            dismiss()
            optionListener.onConfirm(findViewById<TextView>(R.id.tv_data3).text.toString())

        }
        findViewById<TextView>(R.id.tv_data4).setOnClickListener {
            dismiss()
            optionListener.onConfirm(findViewById<TextView>(R.id.tv_data4).text.toString())

        }
        findViewById<TextView>(R.id.tv_data5).setOnClickListener {
            dismiss()
            optionListener.onConfirm(findViewById<TextView>(R.id.tv_data5).text.toString())

        }
        findViewById<TextView>(R.id.tv_data6).setOnClickListener {
            dismiss()
            optionListener.onConfirm(findViewById<TextView>(R.id.tv_data6).text.toString())
        }
    }

    interface DialogOptionCallback {
        fun onConfirm(data: String)
        fun onCancel()
    }
}
