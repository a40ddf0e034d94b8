/*
 * Binds each DataListBean feed entry into an item_home_data_list row: author header, follow
 * button, like, forward and comment counts, expandable text, time, browse count, source, location
 * and a media area. convert does the full bind and passes media to setMediaView. setMediaView
 * either sizes the video card and attaches a player controller with a cover image, or inflates a
 * grid for one to nine images whose slots open PictureBrowserActivity through viewMedia. A
 * non-empty payload in onBindViewHolder refreshes only the like and forward views through
 * setLikeUsers and setForward, which read flags from getData() at the holder's position, so the
 * list must already hold the updated bean. The type field decides whether the forward banner (type
 * 0) and the distance (types 5 and 6) are shown.
 */
package com.log.yun.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.activity.PictureBrowserActivity
import com.log.yun.base.BaseActivity
import com.log.yun.bean.ContentViewBean
import com.log.yun.bean.DataListBean
import com.log.yun.bean.UserBean
import com.log.yun.util.AbScreenUtils
import com.log.yun.util.DensityUtil
import com.log.yun.util.TimeUtil
import com.log.yun.video.ListTxVideoPlayerController
import com.log.yun.viewholder.VideoViewHolder
import com.log.yun.weight.ExpandTextView
import com.xiao.nicevideoplayer.NiceVideoPlayer

import java.util.Locale

/**
 * 功  能：首页数据列表视图
 */
class HomeDataListAdapter(type: Int) :
    BaseQuickAdapter<DataListBean, VideoViewHolder>(R.layout.item_home_data_list, ArrayList()) {
    /**
     * Set once from the primary constructor argument in init; 0 enables the "我云推了" forward banner,
     * 5 and 6 enable the distance label, other values enable neither.
     */
    var type = 0
    /**
     * Optional listener called after an image tap has started PictureBrowserActivity; when null
     * the tap only opens the browser.
     */
    var mediaView: OnMediaView? = null

    /**
     * The context argument is not stored; every view and Glide call uses the adapter's own
     * mContext.
     */
    constructor(context: Context, type: Int) : this(type)

    override fun convert(
        helper: VideoViewHolder,
        item: DataListBean?
    ) {       //绑定展示数据
        // Returning here leaves a recycled holder showing whatever row it displayed before.
        if (item == null) return
        // Counts of zero or less show empty text instead of "0"; the forward count follows the
        // same rule.
        helper.setText(
            R.id.tv_zan,
            if (item.likeNum > 0) item.likeNum.toString() else ""
        )
            .setText(
                R.id.tv_forward,
                if (item.forwardNum > 0) item.forwardNum.toString() else ""
            )
        item.data?.let {
            it.user?.let { c ->
                if (c.avatar == null || c.avatar.isEmpty())
                    helper.setImageResource(R.id.iv_item_iplJid_headImage, R.mipmap.default_head)
                else
                    GlideEngine.createGlideEngine().loadHead(
                        mContext,
                        c.avatar,
                        helper.getView(R.id.iv_item_iplJid_headImage)
                    )
                helper.setText(R.id.tv_name, c.nickname)

            }
        }
        //关注状态
        item.data?.let {
            // The name gets 120dp when the follow button is visible (not the author and isIsFollow
            // non-null) and 140dp otherwise, leaving room for the button.
            if (!it.isIsAuthor) {
                if (it.isIsFollow != null) {
                    helper.getView<TextView>(R.id.tv_name).maxWidth =
                        DensityUtil.dp2px(120.0f)
                } else
                    helper.getView<TextView>(R.id.tv_name).maxWidth =
                        DensityUtil.dp2px(140.0f)
            } else
                helper.getView<TextView>(R.id.tv_name).maxWidth =
                    DensityUtil.dp2px(140.0f)
            //作者或无关系状态则不显示关注按钮
            helper.setVisible(R.id.tv_iplJid_component, !(it.isIsAuthor || it.isIsFollow == null))
            // isIsFollow is a three-state flag: null means no relation and hides both follow
            // views, true means already followed, false means not followed.
            helper.setVisible(
                R.id.tv_concern,
                !(it.isIsAuthor || it.isIsFollow == null)
            )
            // The comment count is set only when data is present, so an item without data keeps
            // the previous row's comment text.
            helper.setText(
                R.id.tv_item_iplJid_comment,
                if (item.commentNum > 0) item.commentNum.toString() else ""
            )
            //关注或我的关注状态
            if (it.isIsFollow != null) {
                // Followed state uses normal weight and smaller, greyer text. Both branches set
                // the same properties so a recycled holder does not keep the other state's style.
                if (it.isIsFollow == true) {
                    helper.setText(R.id.tv_concern, "我的关注")
                    helper.getView<TextView>(R.id.tv_concern).apply {
                        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        textSize = 13f
                    }
                    helper.getView<TextView>(R.id.tv_iplJid_component).apply {
                        textSize = 12f
                        setTextColor(Color.parseColor("#A9A5A5"))
                    }
                } else {
                    // Not-followed state uses bold 14sp text with a darker grey on the component
                    // label.
                    helper.setText(R.id.tv_concern, "关注")
                    helper.getView<TextView>(R.id.tv_concern).apply {
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        textSize = 14f
                    }
                    helper.getView<TextView>(R.id.tv_iplJid_component).apply {
                        setTextColor(Color.parseColor("#787878"))
                        textSize = 14f
                    }
                }
            }
            //显示转发状态
            helper.getView<TextView>(R.id.tv_forward).isSelected = it.isForward
            // The selected flags mirror the like and forward state; the matching text colours are
            // set just below.
            helper.getView<TextView>(R.id.tv_zan).isSelected = it.isIsLike
            // 更改喜欢小红旗颜色
            helper.setTextColor(
                R.id.tv_zan,
                if (it.isIsLike) Color.parseColor("#E51277") else Color.parseColor("#787878")
            )
            //更改转发小旗帜的颜色
            helper.setTextColor(
                R.id.tv_forward,
                if (it.isForward) Color.parseColor("#06B6EE") else Color.parseColor("#787878")
            )
            //显示转发图标
            helper.setGone(R.id.top_forward, type == 0 && it.isForward)
                .setGone(R.id.tv_forward_nickname, type == 0 && it.isForward)
            // When isIsFollow is null the selected state is left unchanged, but the button is
            // hidden in that case anyway.
            if (it.isIsFollow != null)
                helper.getView<TextView>(R.id.tv_concern).isSelected =
                    it.isIsFollow == true
            //添加转发
            if (type == 0 && it.isForward)
                // The banner text is set only when the banner is shown by the setGone call above;
                // setGone(id, true) makes a view visible.
                helper.setText(R.id.tv_forward_nickname, "我云推了")

            // Every content view gets the item's cover URL before media binding, so the video bind
            // and the image browser both carry it.
            it.contentViewList?.let { iit ->
                for (ccvb in iit) ccvb.cover = item.cover
            }
            // contentViewList may be null, in which case setMediaView hides the video area and
            // returns.
            setMediaView(
                helper,
                item,
                helper.getView(R.id.ll_media),
                item.viewType,
                it.contentViewList,
                item.cover
            )
        }//获取到媒体列表
        // The tap on the expand or collapse marker toggles state: when the view reports true
        // (currently expanded) it is collapsed, and when it reports false it is expanded.
        helper.getView<ExpandTextView>(R.id.tv_item_iplJid_content).setCurrentText(item.content)
        helper.getView<ExpandTextView>(R.id.tv_item_iplJid_content)
            .setClickListener(object : ExpandTextView.ClickListener {
                override fun onContentTextClick() {


                }

                // isExpandOrClose is inverted before it is passed to setExpand.
                override fun onSpecialTextClick(isExpandOrClose: Boolean) {
                    //收起或展开，当前为isExpandOrClose==true时需要收起
                    helper.getView<ExpandTextView>(R.id.tv_item_iplJid_content)
                        .setExpand(!isExpandOrClose)
                }
            })

        //时间显示
        helper.setText(
            R.id.tv_iplJid_time,
            "${TimeUtil.getTime(item.createdTime)}"
        )
            .setText(
                R.id.tv_iplJid_date,
                "${TimeUtil.getDate(item.createdTime)}"
            )
        //显示浏览量
        helper.setText(
            R.id.tv_text_browser_number, if (item.browseNum < 10000) {
                "${item.browseNum}次浏览"
            } else {
                "${String.format(Locale.US, "%.1f", item.browseNum / 10000.0).toDouble()}万次浏览"
            }
        )
            .setGone(R.id.tv_text_browser_number, item.browseNum > 0)
            .setGone(R.id.tv_text_browser_number_dian, item.browseNum > 0)
        // 显示来自哪里
        helper.setText(
            R.id.tv_text_source, if (item.deviceName.isNotEmpty()) item.deviceName else "云log App"
        )
        // The city label is visible when city and attractions together are non-empty, so it stays
        // visible with empty city text if only attractions is set.
        helper.setText(R.id.tv_location_sheng, "${item.city}")
            .setGone(R.id.tv_location_sheng, "${item.city}${item.attractions}".isNotEmpty())

        // The separator dot before the attraction appears only when attractions is non-empty.
        helper.setGone(R.id.tv_location_sheng_dian, item.attractions.isNotEmpty())
            .setText(R.id.tv_location_jingqu, "${item.attractions}")

        // Only types 5 and 6 show "<distance>km", and only when an attraction is present; every
        // other type hides both the dot and the distance.
        if (type == 5 || type == 6) {
            helper.setText(R.id.tv_location_distance, "${item.distance}km")
                .setGone(R.id.tv_location_dian, item.attractions.isNotEmpty())
                .setGone(R.id.tv_location_distance, item.attractions.isNotEmpty())
        } else {
            helper.setGone(R.id.tv_location_dian, false)
                .setGone(R.id.tv_location_distance, false)
        }
        // Taps on these children go to the adapter's item-child click listener, not to code in
        // this class.
        helper.addOnClickListener(
            R.id.iv_item_iplJid_headImage,
            R.id.tv_name, R.id.tv_concern, R.id.tv_zan,
            R.id.iv_item_iplJid_more, R.id.tv_item_iplJid_comment, R.id.tv_location_jingqu,
            R.id.tv_forward
        )
    }

    /**
     * Payloads are the partial-update path. An empty list falls back to a full bind through
     * convert.
     */
    override fun onBindViewHolder(
        holder: VideoViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // The first payload is expected to be a DataListBean. An exception, such as one from a
            // payload of another type or from a holder with no position, stops the partial refresh
            // silently, and only the steps already done stay applied.
            try {
                val dataListBean = payloads[0] as DataListBean
                val likeNum = dataListBean.likeNum
                val likeUserList = dataListBean.data?.likeUserList
                setLikeUsers(holder, likeNum, likeUserList)
                setForward(holder, dataListBean.forwardNum)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The count comes from the payload, but the selected state and colour come from getData() at
     * adapterPosition. A holder without a valid position makes that lookup throw, which the
     * caller's try block absorbs.
     */
    fun setForward(helper: VideoViewHolder, forwardNum: Int) {
        val isForward = getData()[helper.adapterPosition]?.data?.isForward == true
        helper.getView<TextView>(R.id.tv_forward).isSelected =
            getData()[helper.adapterPosition]?.data?.isForward ?: false
        helper.setText(
            R.id.tv_forward,
            if (forwardNum > 0) forwardNum.toString() else ""
        )
        helper.setTextColor(
            R.id.tv_forward,
            Color.parseColor(if (isForward) "#06B6EE" else "#787878")
        )
        // The forward banner follows the same rule as in convert: shown only when forwarded and
        // type is 0.
        helper.setGone(R.id.top_forward, isForward && type == 0)
            .setGone(R.id.tv_forward_nickname, isForward && type == 0)
    }

    /**
     * Takes the like count from the payload but reads the liked flag from the adapter's list at
     * this holder's position. The list argument is not read here.
     */
    fun setLikeUsers(
        helper: VideoViewHolder,
        likeNum: Int,
        likeUserList: List<UserBean>?
    ) {
        helper.getView<TextView>(R.id.tv_zan).isSelected =
            getData()[helper.adapterPosition]?.data?.isIsLike ?: false
        helper.setText(
            R.id.tv_zan,
            if (likeNum > 0) likeNum.toString() else ""
        )
        helper.setTextColor(
            R.id.tv_zan,
            Color.parseColor(if (getData()[helper.adapterPosition]?.data?.isIsLike == true) "#E51277" else "#787878")
        )
    }

    /**
     * 动态加载item
     */
    fun setMediaView(
        helper: VideoViewHolder,
        item: DataListBean,
        llMedia: LinearLayout,
        viewType: Int,
        viewList: MutableList<ContentViewBean>?,
        cover: String
    ) {
        // Index 0 of ll_media is left in place. Index 1 holds the image grid added by an earlier
        // bind of this holder, and removing it keeps grids from piling up on recycled rows.
        if (llMedia.childCount > 1) {
            llMedia.removeViewAt(1)
        }
        // Without content views the row shows no media.
        if (viewList == null) {
            helper.setGone(R.id.layoutVideo, false)
            return
        }
        //viewType 2 视频 1图片 0不展示
        if (viewType == 2) {
            // Video branch: the constraints of layoutVideo are cloned, the size of videoCV is
            // changed in the set, and the set is applied back at the end of the branch.
            helper.setGone(R.id.layoutVideo, true)
            var videoCV = helper.getView<ConstraintLayout>(R.id.layoutVideo)
            var cv = helper.getView<CardView>(R.id.videoCV)
            var cSet = ConstraintSet()
            cSet.clone(videoCV)
            // The card's corner radius is set to zero on every bind.
            cv.radius = 0.0f
            val layoutParams = cv.layoutParams
            // A coverWidth of "-1" gives the card a fixed 130 by 200 pixel constraint in place of
            // a size from the cover.
            if (item.coverWidth == "-1") {
                layoutParams.height = 0
                cSet.constrainHeight(R.id.videoCV, 200)
                cSet.constrainWidth(R.id.videoCV, 130)
            } else {
                // Starts from the full screen size, which is kept when either cover dimension is
                // not positive. A non-numeric coverWidth or coverHeight throws from toInt().
                var w =
                    AbScreenUtils.getScreenWidth(mContext, false)//视频区域宽度
                var h = AbScreenUtils.getScreenHeight(mContext, false)//视频区域高度
                if (item.coverWidth.toInt() > 0 && item.coverHeight.toInt() > 0) {
                    // Landscape example on a 1080 wide screen with a 1920x1080 cover: h =
                    // 1080*1080/1920 - 42 = 607 - 42 = 565 and w = 1080 - 75 = 1005.
                    if (item.coverWidth.toInt() > item.coverHeight.toInt()) {
                        h = w * item.coverHeight.toInt() / item.coverWidth.toInt() - 42
                        w = AbScreenUtils.getScreenWidth(mContext, false) - 75
                    } else {
                        // Portrait or square example on a 1080x2340 screen with a 1080x1920 cover:
                        // h = 1920, w = min(1920, 540) = 540, then h = min(1920, 780) = 780.
                        h = w * item.coverHeight.toInt() / item.coverWidth.toInt()
                        w = Math.min(h, AbScreenUtils.getScreenWidth(mContext, false) / 2)
                        h = Math.min(h, AbScreenUtils.getScreenHeight(mContext, false) / 3)
                    }
                }
                cSet.constrainWidth(R.id.videoCV, w)
                cSet.constrainHeight(R.id.videoCV, h)
            }
            // Writes back the card's layout params, including the zero height set in the "-1"
            // case, before the constraint set is applied.
            cv.layoutParams = layoutParams
            cSet.applyTo(videoCV)
        } else {
            helper.setGone(R.id.layoutVideo, false)
        }
        if (viewType == 2) {
            //视频
            if (viewList.size > 0) {
                // Only the first content view is used for video, and it also gets the cover URL.
                if (viewList[0] != null) {
                    viewList[0].cover = cover
                    // A new controller is made on each bind and attached to the holder. autoPlay
                    // later casts the player's controller back to this type.
                    val controller = ListTxVideoPlayerController(mContext)
                    helper.setController(controller)
                    // mContext must be a BaseActivity or this cast throws. Both listener methods
                    // return false, so Glide still sets the bitmap or the default_pic error image
                    // itself. The item's load-error flag and the controller's options follow the
                    // result.
                    Glide.with(mContext as BaseActivity).asBitmap().load(cover)
                        .error(R.mipmap.default_pic)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?, model: Any,
                                target: Target<Bitmap>, isFirstResource: Boolean
                            ): Boolean {
                                item.setLoadErr(true)
                                controller.showOptions(false)
                                return false
                            }

                            override fun onResourceReady(
                                bitmap: Bitmap?, model: Any, target: Target<Bitmap>,
                                dataSource: DataSource, isFirstResource: Boolean
                            ): Boolean {
                                item.setLoadErr(false)
                                controller.showOptions(true)
                                return false
                            }
                        }).into(controller.imageView())
                    // Binds the first content view to the holder after the controller and the
                    // cover request are set up.
                    helper.bindData(viewList[0])
                }
            } else {
                // An empty list in video mode hides the video area.
                helper.setGone(R.id.layoutVideo, false)
            }
        } else {
            //图片
            val childView = getChildView(viewList.size)
            // getChildView returns null for zero or more than nine entries, so no grid is added
            // then.
            if (childView != null) {
                llMedia.addView(childView)
                // Every entry gets the row's viewType, which the image browser receives with the
                // list.
                for (ccvb in viewList) ccvb.setType(viewType)
                // Images are loaded only for viewType 1; any other non-video type adds the grid
                // but leaves its slots empty.
                if (viewType == 1) {
                    if (viewList.size > 0) {
                        // Slot i+1 (image1 to image9) shows viewList[i] and opens the browser at
                        // index i. The grid was chosen by list size, so each slot that exists has
                        // an entry.
                        GlideEngine.createGlideEngine().loadImage1(
                            mContext,
                            viewList[0].viewUrl,
                            childView.findViewById<ImageView>(R.id.image1)
                        )
                        viewMedia(
                            item, childView.findViewById<View>(
                                R.id.image1
                            ), viewList, 0
                        )
                    }
                    if (viewList.size > 1) {
                        GlideEngine.createGlideEngine().loadImage1(
                            mContext,
                            viewList[1].viewUrl,
                            childView.findViewById<ImageView>(R.id.image2)
                        )
                        viewMedia(
                            item, childView.findViewById<View>(
                                R.id.image2
                            ), viewList, 1
                        )
                    }
                    if (viewList.size > 2) {
                        GlideEngine.createGlideEngine().loadImage1(
                            mContext,
                            viewList[2].viewUrl,
                            childView.findViewById<ImageView>(R.id.image3)
                        )
                        viewMedia(
                            item, childView.findViewById<View>(
                                R.id.image3
                            ), viewList, 2
                        )
                    }
                    if (viewList.size > 3) {
                        GlideEngine.createGlideEngine().loadImage1(
                            mContext,
                            viewList[3].viewUrl,
                            childView.findViewById<ImageView>(R.id.image4)
                        )
                        viewMedia(
                            item, childView.findViewById<View>(
                                R.id.image4
                            ), viewList, 3
                        )
                    }
                    if (viewList.size > 4) {
                        GlideEngine.createGlideEngine().loadImage1(
                            mContext,
                            viewList[4].viewUrl,
                            childView.findViewById<ImageView>(R.id.image5)
                        )
                        viewMedia(
                            item, childView.findViewById<View>(
                                R.id.image5
                            ), viewList, 4
                        )
                    }
                    if (viewList.size > 5) {
                        GlideEngine.createGlideEngine().loadImage1(
                            mContext,
                            viewList[5].viewUrl,
                            childView.findViewById<ImageView>(R.id.image6)
                        )
                        viewMedia(
                            item, childView.findViewById<View>(
                                R.id.image6
                            ), viewList, 5
                        )
                    }
                    if (viewList.size > 6) {
                        GlideEngine.createGlideEngine().loadImage1(
                            mContext,
                            viewList[6].viewUrl,
                            childView.findViewById<ImageView>(R.id.image7)
                        )
                        viewMedia(
                            item, childView.findViewById<View>(
                                R.id.image7
                            ), viewList, 6
                        )
                    }
                    if (viewList.size > 7) {
                        GlideEngine.createGlideEngine().loadImage1(
                            mContext,
                            viewList[7].viewUrl,
                            childView.findViewById<ImageView>(R.id.image8)
                        )
                        viewMedia(
                            item, childView.findViewById<View>(
                                R.id.image8
                            ), viewList, 7
                        )
                    }
                    if (viewList.size > 8) {
                        GlideEngine.createGlideEngine().loadImage1(
                            mContext,
                            viewList[8].viewUrl,
                            childView.findViewById<ImageView>(R.id.image9)
                        )
                        viewMedia(
                            item, childView.findViewById<View>(
                                R.id.image9
                            ), viewList, 8
                        )
                    }
                }
            }
        }
    }

    /**
     * 获取时长
     */
    fun getDuration(d: Long): String {
        // Formats seconds as mm:ss below one hour and hh:mm:ss from one hour up. Examples: 45
        // gives "00:45", 125 gives "02:05", 3725 gives "01:02:05".
        if (d < 60) {
            return "00:" + if (d < 10) "0$d" else d
        } else if (d < 3600) {
            val seconds = d % 60
            val minutes = d / 60
            return (if (minutes < 10) "0$minutes" else minutes).toString() + ":" + if (seconds < 10) "0$seconds" else seconds
        } else {
            val hours = d / 3600
            val seconds = d % 60
            val minutes = d % 3600 / 60
            return (if (hours < 10) "0$hours" else hours).toString() + ":" + (if (minutes < 10) "0$minutes" else minutes) + ":" + (if (seconds < 10) "0$seconds" else seconds)
        }
    }

    /**
     * Sets the click that opens PictureBrowserActivity with the whole list and the tapped index.
     * Video items ignore the tap. The list must really be an ArrayList, because it is cast to one
     * for the extra.
     */
    fun viewMedia(
        item: DataListBean,
        v: View,
        viewList: MutableList<ContentViewBean>?,
        position: Int
    ) {
        v.setOnClickListener {
            if (item.viewType != 2) {
                val intent = Intent(mContext, PictureBrowserActivity::class.java)
                intent.putExtra(
                    "image_urls",
                    viewList as ArrayList<ContentViewBean>
                )
                intent.putExtra("image_index", position)
                mContext.startActivity(intent)
                // The listener is told only after startActivity has been called.
                mediaView?.onMediaView(item)
            }
        }
    }

    /**
     * 获取布局
     */
    fun getChildView(size: Int): View? {
        // Picks one of nine grid layouts by image count. It returns null for any other count,
        // including zero.
        val viewId = when (size) {
            1 -> R.layout.layout_images1
            2 -> R.layout.layout_images2
            3 -> R.layout.layout_images3
            4 -> R.layout.layout_images4
            5 -> R.layout.layout_images5
            6 -> R.layout.layout_images6
            7 -> R.layout.layout_images7
            8 -> R.layout.layout_images8
            9 -> R.layout.layout_images9
            else -> 0
        }
        // Inflated without a parent; setMediaView adds the view to ll_media.
        return if (viewId == 0) null else View.inflate(mContext, viewId, null)
    }

    /**
     * The row at position must be on screen and must have a video_player view, or the cast fails.
     * The controller cast expects the ListTxVideoPlayerController that setMediaView attaches.
     */
    fun autoPlay(position: Int) {
        val videoPlayer =
            getViewByPosition(position, R.id.video_player) as NiceVideoPlayer
        if (videoPlayer.getmController() != null)
            (videoPlayer.getmController() as ListTxVideoPlayerController).autoPlay()

    }

    /**
     * Copies the primary constructor argument into the mutable type field.
     */
    init {
        this.type = type
    }

    /**
     * Callback for image taps, receiving the row's item after the browser has been started.
     */
    interface OnMediaView {
        fun onMediaView(item: DataListBean)
    }
}
