/*
 * Binds each DataListBean into item_data_list: a badge for the media kind, a browse count
 * abbreviated in units of 万, a cover image and the author's avatar. The owner sets type and
 * isAuthor before binding, and together they decide whether the avatar or the count is visible on
 * every row. Images load through GlideEngine, and missing data falls back to bundled mipmap
 * pictures.
 */
package com.log.yun.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.bean.DataListBean
import java.util.Locale

class MineDataListAdapter : BaseQuickAdapter<DataListBean, BaseViewHolder>(R.layout.item_data_list, ArrayList()) {
    /**
     * Zero hides the avatar and allows the browse count to show. Any other value shows the avatar
     * and hides the count.
     */
    var type = 0
    var isAuthor = false

    override fun convert(helper: BaseViewHolder, item: DataListBean?) {
        // In setGone, true shows the view and false removes it from the layout.
        helper.setGone(R.id.tv_head, type != 0)
                .setGone(R.id.tv_look, type == 0 && isAuthor)
        // viewType 2 为视频

        if (item != null) {
            // Rows are recycled, so every branch sets the badge explicitly. The last branch hides
            // a badge left over from an earlier video or multi-image row.
            if (item.viewType == 2) {
                helper.setImageResource(R.id.tv_view_icon, R.mipmap.video_icon)
                        .setGone(R.id.tv_view_icon, true)
            } else {
                if ((item.data?.contentViewList?.size ?: 0) > 1) {
                    helper  .setImageResource(R.id.tv_view_icon, R.mipmap.multi_image)
                            .setGone(R.id.tv_view_icon, true)
                } else {
                    helper.setGone(R.id.tv_view_icon, false)
                }
            }

            var look: String
            if (item.browseNum < 10000) {
                look = item.browseNum.toString()
            } else {
                look = java.lang.String.format(Locale.ROOT, "%.1f", item.browseNum / 10000.0)
                look = look.toDouble().toString() + "万"
            }
            helper.setText(R.id.tv_look, look)

            // The default picture appears only when there is neither a cover nor any content view.
            // Otherwise the cover wins, and the first content view's viewUrl is the fallback.
            if (item.cover.isNullOrEmpty() && (item.data?.contentViewList.isNullOrEmpty())) {
                helper.setImageResource(R.id.image, R.mipmap.default_pic)
            } else {
                val cover: String = if (item.cover.isNullOrEmpty()) {
                    if (item.data.contentViewList.isNotEmpty()) item.data.contentViewList[0].viewUrl
                    else ""
                } else {
                    item.cover
                }
                GlideEngine.createGlideEngine()
                        .loadImage1(mContext, cover, helper.getView(R.id.image))
            }

            if (item.data != null && item.data.user != null) {
                if (item.data.user.avatar.isNullOrEmpty()) {
                    helper.setImageResource(R.id.tv_head, R.mipmap.default_head)
                } else {
                    GlideEngine.createGlideEngine()
                            .loadHead(mContext, item.data.user.avatar, helper.getView(R.id.tv_head))
                }
            }

        }
    }
}
