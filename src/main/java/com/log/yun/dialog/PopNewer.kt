/*
 * A one-row dropdown popup, 40dp high and full width, that shows only the label for the selected
 * position. Tapping any of its three text views dismisses the popup and reports position 0, 1 or 2
 * to the optional listener. Callers set currentItem and isNewer before showing. showAsDropDown
 * reads both to choose which view is visible and what it says. showAsDropDownInfo does the same
 * for position 0 only, with a different alternate label.
 */
package com.log.yun.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.log.yun.R
import com.log.yun.util.AbScreenUtils

class PopNewer(context: Context?) : PopupWindow(context) {


    interface OnItemClickListener {
        fun onTextSelect(position: Int)
    }

    /**
     * Nullable, so a tap made before setListener, or after setListener(null), only dismisses the
     * popup.
     */
    private var listener: OnItemClickListener? = null
    /**
     * Index 0 to 2 of the slot to reveal on the next show. Any other value leaves visibility and
     * text as the previous show left them.
     */
    var currentItem = 0
    /**
     * Chooses the alternate label for the revealed slot.
     */
    var isNewer = false

    init {
        height = AbScreenUtils.dp2px(context, 40f)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Being focusable and outside-touchable lets the popup take key input and close on a tap
        // outside it.
        isFocusable = true
        // A background drawable lets outside touches dismiss the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        // Inflated with a null parent, so the layout root's own params are ignored and the width
        // and height set above apply.
        val view = LayoutInflater.from(context).inflate(R.layout.header_home_data, null, false)
        contentView = view
        view.findViewById<View>(R.id.text1).setOnClickListener {
            dismiss()
            if (listener != null) {
                listener!!.onTextSelect(0)
            }
        }
        view.findViewById<View>(R.id.text2).setOnClickListener {
            dismiss()
            if (listener != null) {
                listener!!.onTextSelect(1)
            }
        }
        view.findViewById<View>(R.id.text3).setOnClickListener {
            dismiss()
            if (listener != null) {
                listener!!.onTextSelect(2)
            }
        }
    }

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)

        // Only the slot at currentItem stays visible. INVISIBLE keeps a hidden slot's space, so
        // the shown label keeps its own place in the layout. GONE removes that space, so for index
        // 0 the third slot takes no room.
        when (currentItem) {
            0 -> {
                contentView.findViewById<TextView>(R.id.text1).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.text2).visibility = View.INVISIBLE
                contentView.findViewById<TextView>(R.id.text3).visibility = View.GONE
                // Example: currentItem 0 with isNewer false shows "实时" in text1, and with isNewer
                // true it shows "发现".
                if (!isNewer)
                    contentView.findViewById<TextView>(R.id.text1).text = "实时"
                else
                    contentView.findViewById<TextView>(R.id.text1).text = "发现"

            }
            1 -> {
                contentView.findViewById<TextView>(R.id.text1).visibility = View.INVISIBLE
                contentView.findViewById<TextView>(R.id.text2).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.text3).visibility = View.INVISIBLE
                if (!isNewer)
                    contentView.findViewById<TextView>(R.id.text2).text = "实时"
                else
                    contentView.findViewById<TextView>(R.id.text2).text = "发现"

            }
            2 -> {
                contentView.findViewById<TextView>(R.id.text1).visibility = View.INVISIBLE
                contentView.findViewById<TextView>(R.id.text2).visibility = View.INVISIBLE
                contentView.findViewById<TextView>(R.id.text3).visibility = View.VISIBLE
                if (!isNewer)
                    contentView.findViewById<TextView>(R.id.text3).text = "Live"
                else
                    contentView.findViewById<TextView>(R.id.text3).text = "视频"

            }
        }
    }


    /**
     * Calls the base showAsDropDown, bypassing the override above. Only currentItem 0 updates the
     * views, using "本地" instead of "发现" when isNewer is true. Any other index leaves the views as
     * they were.
     */
    fun showAsDropDownInfo(anchor: View?) {
        super.showAsDropDown(anchor)

      when (currentItem) {
           0 -> {
               contentView.findViewById<TextView>(R.id.text1).visibility = View.VISIBLE
               contentView.findViewById<TextView>(R.id.text2).visibility = View.INVISIBLE
               contentView.findViewById<TextView>(R.id.text3).visibility = View.GONE
               if (!isNewer)
                   contentView.findViewById<TextView>(R.id.text1).text = "实时"
               else
                   contentView.findViewById<TextView>(R.id.text1).text = "本地"

           }
        }
    }
}
