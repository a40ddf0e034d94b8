/*
 * Adapter for a RecyclerView feed of posts. Each row shows the author's avatar and nickname,
 * follow and like state, expandable text, a location or distance line, and either an image grid or
 * one video player. onBindViewHolder fills a row from mData; setMediaView inflates a layout sized
 * to the media count and wires clicks; payload binds refresh only the like count.
 * bindToRecyclerView must be called before getViewByPosition or autoPlay. setNewData, addData and
 * remove change mData and send the matching notify calls.
 */
package com.log.yun.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.activity.PictureBrowserActivity
import com.log.yun.bean.ContentViewBean
import com.log.yun.bean.DataListBean
import com.log.yun.bean.UserBean
import com.log.yun.util.DensityUtil
import com.log.yun.util.NumberUtil
import com.log.yun.video.ListTxVideoPlayerController
import com.log.yun.viewholder.VideoViewHolder
import com.log.yun.weight.ExpandTextView
import com.xiao.nicevideoplayer.NiceVideoPlayer

/**
 * The type value changes the location line: 5 and 6 switch it to distance mode, and any other
 * value shows city and attraction.
 */
class HomeListAdapter(var mContext: Context, var type: Int) :
    RecyclerView.Adapter<VideoViewHolder>() {


    /**
     * Backing list for every position. setNewData replaces it; addData and remove change it in
     * place.
     */
    var mData: MutableList<DataListBean> = ArrayList()
    /**
     * Set once by bindToRecyclerView; getViewByPosition depends on it.
     */
    private var mRecyclerView: RecyclerView? = null


    /**
     * Every row inflates the same item layout; the media area inside it is filled later by
     * setMediaView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_home_data_list, parent, false)
        return VideoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(helper: VideoViewHolder, position: Int) {
        // A position out of range for mData throws here, so mData and the notify calls must stay
        // in step.
        val item = mData[position]


        item.let {


            // An empty string, not "0", is shown when there are no likes.
            helper.setText(
                R.id.tv_zan,
                if (it.getLikeNum() > 0) it.getLikeNum().toString() else ""
            )

            // Avatar and nickname are only set when both the data and its user exist. Otherwise
            // the recycled row keeps whatever the previous item bound there.
            if (item.getData() != null && item.getData().getUser() != null) {

                //设置图片
                if (item.getData().getUser().getAvatar() == null || item.getData().getUser()
                        .getAvatar().isEmpty() == true
                ) {
                    // A null or empty avatar URL falls back to the bundled default head image.
                    helper.setImageResource(R.id.civ_head, R.mipmap.default_head)
                } else {
                    GlideEngine.createGlideEngine().loadHead(
                        mContext, item.getData().getUser().getAvatar(),
                        helper.getView(R.id.civ_head)
                    )
                }


                //设置昵称
                helper.setText(R.id.tv_name, item.getData().getUser().getNickname())
            }

            if (it.getData() != null) {
                val data = it.getData()
                // The follow button is shown only for other users' posts whose follow state is
                // known (non-null). In that case the name is capped at 120dp to leave room for the
                // button; otherwise it gets 140dp.
                if (it.getData().isIsAuthor() == false && it.getData().isIsFollow() != null) {
                    helper.getView<TextView>(R.id.tv_name).maxWidth = DensityUtil.dp2px(120f)
                } else {
                    helper.getView<TextView>(R.id.tv_name).maxWidth = DensityUtil.dp2px(140f)
                }
                // This chain sets the follow button's visibility, the distance view for types 5
                // and 6, and the like-avatar row when likes are above zero. The comment count
                // replaces the fixed label text when it is positive.
                helper.setVisible(R.id.tv_concern, it.getData().isIsAuthor() == false && it.getData().isIsFollow() != null)
                    .setGone(R.id.tv_distance, type == 5 || type == 6).setGone(R.id.ll_head, it.getLikeNum() > 0).setText(
                        R.id.comment_num,
                        (if (it.getCommentNum() > 0) it.getCommentNum().toString() else "评论"))

                //关注
                if (data.isIsFollow() != null) {
                    // The label text depends on whether isIsFollow is true; a null state leaves
                    // the earlier text untouched.
                    helper.setText(
                        R.id.tv_concern,
                        if (it.getData().isIsFollow() == true) "已关注" else "关注"
                    )
                }

                //点赞
                val like = helper.getView<TextView>(R.id.tv_zan)
                // The selected state drives the liked appearance of the like counter.
                like.setSelected(data.isIsLike())


                //关注
                if (data.isIsFollow() != null) {
                    helper.getView<TextView>(R.id.tv_concern).setSelected(data.isIsFollow() == true)
                }


                // Copies the item's cover into each content view before the media is built, so
                // each one has the cover available.
                if (data.getContentViewList() != null) {
                    for (c in data.getContentViewList()) {
                        c.setCover(it.cover)
                    }
                }
                // Media is rebuilt on every bind, because setMediaView clears ll_media first.
                setMediaView(
                    helper,
                    item,
                    helper.getView<LinearLayout>(R.id.ll_media),
                    it.viewType,
                    data.getContentViewList(),
                    it.cover
                )
            }

            // Also called from the payload bind, so a full bind and a partial refresh set the like
            // state the same way.
            setLikeUsers(helper, it.getLikeNum(), if (item.getData() != null) item.getData().getLikeUserList() else null)

            //设置文案
            helper.getView<ExpandTextView>(R.id.tv_content)
                .setCurrentText(item.getContent())
            // A new listener is attached on every bind. Tapping the special text flips the expand
            // state it reports.
            helper.getView<ExpandTextView>(R.id.tv_content)
                .setClickListener(object : ExpandTextView.ClickListener {
                    override fun onContentTextClick() {
                    }

                    override fun onSpecialTextClick(isExpand: Boolean) {
                        helper.getView<ExpandTextView>(R.id.tv_content).setExpand(!isExpand)
                    }
                })

            // The content view is shown only when the text is non-null and non-empty.
            helper.setGone(
                R.id.tv_content,
                if (it.getContent() == null || it.getContent()
                        .isEmpty()
                ) false else true
            )

            // Types 5 and 6 show distance. With no attraction the distance view gets a fixed
            // fallback label. Otherwise the distance goes through NumberUtil.pasrFloat: above 30
            // gives a fixed over-30 label, else the raw value plus the km suffix, e.g. "12.5"
            // becomes "12.5公里". The location shows the city when the attraction is empty, else the
            // attraction, and is hidden only when both are empty.
            if (type == 5 || type == 6) {
                helper.setText(
                    R.id.tv_distance, if ((it.getAttractions() == null || it.getAttractions()
                            .isEmpty() == true)
                    ) "距离丢了" else ((if (NumberUtil.pasrFloat(item.getDistance()) > 30) "超出30公里" else item.getDistance().toString() + "公里"))
                ).setGone(R.id.tv_distance, true)
                    .setText(
                        R.id.location_text, (if (it.getAttractions() == null || it
                            .getAttractions()
                            .isEmpty()
                    )
                    item.getCity() else item.getAttractions()).orEmpty()
                    )
                    .setGone(
                        R.id.location_text,
                        if (item.getAttractions().orEmpty().length > 0
                            || item.getCity().orEmpty().length > 0
                        ) true else false
                    )
            } else {
                // Other types hide distance and join city and attraction with " · ". The location
                // view is hidden only when both are empty.
                helper.setGone(R.id.tv_distance, false).
                setText(
                    R.id.location_text,
                    item.getCity().orEmpty() + " · " + item.getAttractions().orEmpty()
                ).setGone(
                    R.id.location_text,
                    (item.getCity().orEmpty() + item.getAttractions().orEmpty())
                        .length > 0
                )
            }
            // Runs after both branches. With no attraction, the location text becomes the city
            // alone, so city "A" never shows as "A · ".
            if (it.getAttractions() == null || it
                    .getAttractions().isEmpty()
            ){
                helper.setText(
                    R.id.location_text,
                    item.getCity().orEmpty()
                )
            }

            // Registers these child view ids with the holder's click handling, so taps on them are
            // reported per item.
            helper.addOnClickListener(
                R.id.civ_head,
                R.id.iv_sound,
                R.id.tv_name,
                R.id.tv_concern,
                R.id.tv_zan,
                R.id.like,
                R.id.comment_num,
                R.id.location_text,
                R.id.iv_delete
            )
        }
    }

    /**
     * Partial refresh path: an empty payload list falls back to a full bind.
     */
    override fun onBindViewHolder(
        holder: VideoViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position) //refresh all
        } else {
            try {
                // Only the first payload is read, and it must be a DataListBean. Any other payload
                // type throws, the exception is caught, its stack trace is printed, and the row is
                // left unchanged.
                val data = payloads[0] as DataListBean//refresh part
                setLikeUsers(
                    holder,
                    data.getLikeNum(),
                    if (data.getData() != null) data.getData().getLikeUserList() else null
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Updates only the like counter's selection and text, so a like toggle can refresh without
     * rebinding media or text.
     */
    fun setLikeUsers(
        helper: VideoViewHolder,
        likeNum: Int,
        likeUserList: List<UserBean>?
    ) {


        // 设置点赞按钮的选中状态
        val likeNumTextView = helper.getView<TextView>(R.id.tv_zan)
        // Selection is read from mData at the holder's adapter position, not from the parameters.
        // A null data object counts as not liked.
        likeNumTextView.isSelected = mData.get(helper.adapterPosition).data?.isIsLike?:false

        // 设置点赞数量的显示
        helper.setText(R.id.tv_zan, if (likeNum > 0) "$likeNum" else "")
    }

    /**
     * Callback type for media taps; it receives the tapped item.
     */
    interface OnMediaView {
        fun onMediaView(item: DataListBean?)
    }

    /**
     * Invoked by viewMedia after the picture browser is started; it stays null unless a caller
     * assigns it.
     */
    var mediaView: HomeDataListAdapter.OnMediaView? = null


    /**
     * Fills llMedia from viewList. It returns early with the area emptied when the list is null or
     * getChildView has no layout for the type and count.
     */
    fun setMediaView(
        helper: VideoViewHolder,
        item: DataListBean,
        llMedia: LinearLayout,
        viewType: Int,
        viewList: List<ContentViewBean>?,
        cover: String
    ) {


        // Cleared first so a recycled row never keeps the previous item's grid or player.
        llMedia.removeAllViews()
        if (viewList == null) return
        val childView = getChildView(viewType, viewList.size)
        if (childView == null) return
        // The inflated layout's root must be a ConstraintLayout, or this cast throws.
        val layout = childView as ConstraintLayout

        llMedia.addView(childView)
        for (v in viewList) {
            // Each content view is tagged with the post's view type before it reaches the picture
            // browser or the player.
            v.setType(viewType)
        }
        // Image grid: getChildView picked layout_imagesN for N items, so slots image1..imageN
        // exist. Each guard loads one slot and makes it open the browser at its own index; for 3
        // images, image1 to image3 get indices 0 to 2.
        if (viewType == 1) {
            if (viewList.size > 0) {
                GlideEngine.createGlideEngine().loadImage1(
                    mContext, viewList[0].getViewUrl(),
                    childView.findViewById(R.id.image1)
                )
                val view = childView.findViewById<View>(R.id.image1)
                viewMedia(item, view, viewList, 0)
            }
            if (viewList.size > 1) {
                GlideEngine.createGlideEngine().loadImage1(
                    mContext, viewList[1].getViewUrl(),
                    layout.findViewById(R.id.image2)
                )
                val view = layout.findViewById<View>(R.id.image2)
                viewMedia(item, view, viewList, 1)
            }
            if (viewList.size > 2) {
                GlideEngine.createGlideEngine().loadImage1(
                    mContext, viewList[2].getViewUrl(),
                    layout.findViewById(R.id.image3)
                )
                val view = layout.findViewById<View>(R.id.image3)
                viewMedia(item, view, viewList, 2)
            }
            if (viewList.size > 3) {
                GlideEngine.createGlideEngine().loadImage1(
                    mContext, viewList[3].getViewUrl(),
                    layout.findViewById(R.id.image4)
                )
                val view = layout.findViewById<View>(R.id.image4)
                viewMedia(item, view, viewList, 3)
            }
            if (viewList.size > 4) {
                GlideEngine.createGlideEngine().loadImage1(
                    mContext, viewList[4].getViewUrl(),
                    layout.findViewById(R.id.image5)
                )
                val view = layout.findViewById<View>(R.id.image5)
                viewMedia(item, view, viewList, 4)
            }
            if (viewList.size > 5) {
                GlideEngine.createGlideEngine().loadImage1(
                    mContext, viewList[5].getViewUrl(),
                    layout.findViewById(R.id.image6)
                )
                val view = layout.findViewById<View>(R.id.image6)
                viewMedia(item, view, viewList, 5)
            }
            if (viewList.size > 6) {
                GlideEngine.createGlideEngine().loadImage1(
                    mContext, viewList[6].getViewUrl(),
                    layout.findViewById(R.id.image7)
                )
                val view = layout.findViewById<View>(R.id.image7)
                viewMedia(item, view, viewList, 6)
            }
            if (viewList.size > 7) {
                GlideEngine.createGlideEngine().loadImage1(
                    mContext, viewList[7].getViewUrl(),
                    layout.findViewById(R.id.image8)
                )
                val view = layout.findViewById<View>(R.id.image8)
                viewMedia(item, view, viewList, 7)
            }
            if (viewList.size > 8) {
                GlideEngine.createGlideEngine().loadImage1(
                    mContext, viewList[8].getViewUrl(),
                    layout.findViewById(R.id.image9)
                )
                val view = layout.findViewById<View>(R.id.image9)
                viewMedia(item, view, viewList, 8)
            }
        } else if (viewType == 2) {
            if (viewList.size > 0) {
                if (viewList[0] != null) {
                    viewList[0].setCover(cover)
                    // A new controller is created on every bind and handed to the holder before
                    // the cover is loaded into its image view.
                    val controller = ListTxVideoPlayerController(mContext)
                    helper.setController(controller)
                    Glide.with(mContext)
                        .asBitmap()
                        .load(cover)
                        .error(R.mipmap.default_pic)
                        .listener(object : RequestListener<Bitmap?> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any,
                                target: Target<Bitmap?>,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Records the failure on the item. Returning false lets Glide
                                // continue its normal handling, so the error drawable is shown.
                                item.isLoadErr = true
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any,
                                target: Target<Bitmap?>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Clears the failure flag after a later successful load.
                                item.isLoadErr = false
                                return false
                            }

                        })
                        .into(controller.imageView())

                    // Only the first content view is bound to the player; any further entries are
                    // ignored for video.
                    helper.bindData(viewList[0])

                }
            }
        }
    }

    //时间格式化拼接
    fun getDuration(d: Long): String {
        // Formats seconds as mm:ss below one hour and hh:mm:ss above it, padding each part to two
        // digits. Examples: 7 gives "00:07", 75 gives "01:15", 3725 gives "01:02:05".
        return if (d < 60) {
            "00:" + if (d < 10) "0$d" else d
        } else if (d < 3600) {
            val seconds = d % 60
            val minutes = d / 60
            ((if (minutes < 10) "0$minutes" else minutes.toString())
                    + ":" + if (seconds < 10) "0$seconds" else seconds.toString())
        } else {
            val hours = d / 3600
            val seconds = d % 60
            // Minutes come from the remainder after whole hours: 3725 % 3600 = 125, and 125 / 60 =
            // 2.
            val minutes = d % 3600 / 60
            ((if (hours < 10) "0$hours" else hours.toString()) + ":"
                    + if (minutes < 10) "0$minutes" else minutes.toString())
                .toString() + ":" + if (seconds < 10) "0$seconds" else seconds.toString()
        }
    }

    /**
     * Attaches a click listener that opens the picture browser for image posts. Taps on viewType 2
     * items do nothing.
     */
    fun viewMedia(item: DataListBean, v: View, viewList: List<ContentViewBean>?, position: Int) {
        v.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (item.viewType != 2) {
                    val intent = Intent(mContext, PictureBrowserActivity::class.java)
                    // The list is passed as a serializable extra, so it must actually be a
                    // java.util.ArrayList, or the cast throws.
                    intent.putExtra("image_urls", viewList as java.util.ArrayList<*>
                    )
                    intent.putExtra("image_index", position)
                    mContext.startActivity(intent)
                    if (mediaView != null) {
                        mediaView?.onMediaView(item)
                    }
                }
            }
        })
    }

    /**
     * Maps view type and count to a layout. Type 1 covers 1 to 9 images; type 2 is the single
     * video layout.
     */
    fun getChildView(viewType: Int, size: Int): View? {
        var view: View? = null
        var id = 0
        if (viewType == 1) {
            when (size) {
                1 -> {
                    id = R.layout.layout_images1
                }
                2 -> {
                    id = R.layout.layout_images2
                }
                3 -> {
                    id = R.layout.layout_images3
                }
                4 -> {
                    id = R.layout.layout_images4
                }
                5 -> {
                    id = R.layout.layout_images5
                }
                6 -> {
                    id = R.layout.layout_images6
                }
                7 -> {
                    id = R.layout.layout_images7
                }
                8 -> {
                    id = R.layout.layout_images8
                }
                9 -> {
                    id = R.layout.layout_images9
                }
            }
        } else if (viewType == 2) {
            id = R.layout.layout_video
        }
        // An id of 0 (image count 0 or above 9, or an unknown type) returns null, and setMediaView
        // then leaves the media area empty.
        if (id == 0) return view
        // Inflated without a parent; setMediaView adds it to llMedia itself.
        view = View.inflate(mContext, id, null)
        return view
    }

    fun autoPlay(position: Int) {
        // Looks up the player view at a layout position; this needs a prior bindToRecyclerView.
        val player = getViewByPosition(position, R.id.video_player) as NiceVideoPlayer
    }

    /**
     * Call this method to bind a recyclerView before use.
     *
     * @param recyclerView recyclerView
     */
    fun bindToRecyclerView(recyclerView: RecyclerView) {
        // Binding is one-time; a second call throws instead of replacing the stored RecyclerView.
        if (mRecyclerView != null) {
            throw IllegalStateException("Don't bind twice")
        }
        mRecyclerView = recyclerView
        mRecyclerView?.setAdapter(this)
    }

    /**
     * Guard used by getViewByPosition so lookups fail with a clear message before binding.
     */
    private fun checkNotNull() {
        if (mRecyclerView == null) {
            throw IllegalStateException("please bind recyclerView first!")
        }
    }

    /**
     * Get the view by position with id in this recyclerView.
     *
     * @param position position
     * @param viewId   view id
     * @return view
     */
    fun getViewByPosition(position: Int, viewId: Int): View? {
        checkNotNull()
        return getViewByPosition(mRecyclerView, position, viewId)
    }

    /**
     * Get the view by position with id in a recyclerView.
     *
     * @param recyclerView recyclerView
     * @param position     position
     * @param viewId       view id
     * @return view
     */
    fun getViewByPosition(
        recyclerView: RecyclerView?,
        position: Int,
        viewId: Int
    ): View? {
        // Returns null instead of throwing when no RecyclerView is given.
        if (recyclerView == null) {
            return null
        }
        // Uses the layout position, so rows that are not currently laid out give no holder and the
        // method returns null. The holder must be a BaseViewHolder for the cast.
        val holder = recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder?
        return if (holder != null) {
            holder.getView(viewId)
        } else null
    }


    /**
     * Set new data to replace the data in the adapter.
     *
     * @param data data
     */
    fun setNewData(data: List<DataListBean>) {
        // The caller's list reference is kept, not copied, so later addData and remove calls
        // change that same list.
        mData = data as MutableList<DataListBean>
        notifyDataSetChanged()
    }

    /**
     * add new data to the end of mData
     *
     * @param newData the new data collection
     */
    fun addData(newData: Collection<DataListBean>) {
        mData.addAll(newData)
        // The inserted range starts at the old size: with 10 items and 5 new ones, this notifies
        // positions 10 to 14.
        notifyItemRangeInserted(mData.size - newData.size, newData.size)
        // When the list was empty before, the new count equals the total, and a full refresh
        // follows the range insert.
        compatibilityDataSizeChanged(newData.size)
    }

    /**
     * Sends notifyDataSetChanged only when the total size equals the given count. For addData that
     * means the list was previously empty; for remove (count 0) it means the list is now empty.
     */
    private fun compatibilityDataSizeChanged(size: Int) {
        val dataSize = if (mData == null) 0 else mData.size
        if (dataSize == size) {
            notifyDataSetChanged()
        }
    }

    /**
     * get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     * data set.
     * @return The data at the specified position.
     */
    fun getItem(position: Int): DataListBean? {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        var data: DataListBean? = null
        if (position >= 0 && position < mData.size) {
            data = mData[position]
        }
        return data
    }

    /**
     * remove the item associated with the specified position of adapter
     *
     * @param position position
     */
    fun remove(position: Int) {
        // Throws for an out-of-range position, before any notify call is made.
        mData.removeAt(position)
        notifyItemRemoved(position)
        compatibilityDataSizeChanged(0)
        // Rebinds every row after the removed one so their bound positions shift. Removing index 2
        // from 5 items leaves 4 and refreshes positions 2 and 3.
        notifyItemRangeChanged(position, mData.size - position)
    }

}
