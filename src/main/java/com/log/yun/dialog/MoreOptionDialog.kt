/*
 * A bottom sheet of share and action options. Each option row dismisses the dialog, then calls one
 * method of a DialogOptionCallback that the caller supplies. The caller must call setListener
 * before any tap, because reading the lateinit optionListener while it is unset throws.
 * show(isCollect) opens the dialog and relabels the collect row to match the item's collected
 * state.
 */
package com.log.yun.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.log.yun.R

open class MoreOptionDialog(context: Context) : BaseDialog(context, R.style.dim_dialog) {

    /**
     * One method per option row. Within this class only the cancel row's click calls onCancel.
     */
    interface DialogOptionCallback {
        fun onShareQQ()
        fun onShareWX()
        fun onShareCircle()
        fun onShareSina()
        fun onShareZoom()
        fun onComplain()
        fun onCollect()
        fun onCancel()
        fun onDelete()
    }

    lateinit var optionListener:DialogOptionCallback

    open fun setListener(optionListener:DialogOptionCallback){
        this.optionListener=optionListener
    }
    override fun findViews() {
        // Every row keeps the same order, dismiss first and then call back, so whatever the
        // callback opens appears with this sheet already closing.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MoreOptionDialog.dismiss()
                optionListener.onCancel()
            }
        })
        findViewById<TextView>(R.id.tv_qq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MoreOptionDialog.dismiss()
                optionListener.onShareQQ()
            }
        })
        findViewById<TextView>(R.id.tv_wechat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MoreOptionDialog.dismiss()
                optionListener.onShareWX()
            }
        })
        findViewById<TextView>(R.id.tv_circle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MoreOptionDialog.dismiss()
                optionListener.onShareCircle()
            }
        })
        findViewById<TextView>(R.id.tv_sina).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MoreOptionDialog.dismiss()
                optionListener.onShareSina()
            }
        })
        findViewById<TextView>(R.id.tv_zoom).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MoreOptionDialog.dismiss()
                optionListener.onShareZoom()
            }
        })
        findViewById<TextView>(R.id.tv_complain).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MoreOptionDialog.dismiss()
                optionListener.onComplain()
            }
        })
        findViewById<TextView>(R.id.tv_collect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MoreOptionDialog.dismiss()
                optionListener.onCollect()
            }
        })

        findViewById<TextView>(R.id.tv_del).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MoreOptionDialog.dismiss()
                optionListener.onDelete()
            }
        })

    }

    /**
     * Example: show(true) labels the collect row "取消收藏" and show(false) labels it "收藏". The label
     * is set after super.show() so the layout is in place. A tap on the row calls onCollect either
     * way, so the caller decides between collecting and removing.
     */
    fun show(isCollect: Boolean) {
        super.show()
        var collectTextView=findViewById<TextView>(R.id.tv_collect)
        collectTextView.setText(if (isCollect) "取消收藏" else "收藏")
    }
    /**
     * Sets the window to the full screen width and the height of its content, placed at the bottom
     * edge.
     */
    override fun setWindowParam() {
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, 1.0f)
    }

    /**
     * Left empty because findViews already wires every click.
     */
    override fun addListener() {

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_share
    }
}
