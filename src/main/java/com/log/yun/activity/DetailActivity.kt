/*
 * Shows one post's detail screen: it fetches the post by the id passed in the intent, then fills
 * in the author header, follow/like/comment/forward controls, text, browse count, location, and
 * either an image grid or a video player. The field bean holds the last loaded DataListBean. Most
 * actions read it and update it after a server call succeeds, and taps are ignored until the first
 * load sets it. Follow, like and forward each pick their endpoint from the current flag and flip
 * that flag only on success. On exit, finish(Boolean) puts the collect, delete, like and comment
 * state into the result intent. Video playback is suspended in onPause and released in destroy.
 */
package com.log.yun.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.activity.login.LoginTool
import com.log.yun.app.ProjectApplication
import com.log.yun.base.BaseActivity
import com.log.yun.bean.ContentViewBean
import com.log.yun.bean.DataListBean
import com.log.yun.dialog.CommentDialog
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.HttpUtil.getPostMap
import com.log.yun.http.HttpUtil.httpCallback
import com.log.yun.http.Interface
import com.log.yun.param.ContentGetParam
import com.log.yun.param.FollowUserParam
import com.log.yun.param.ReportParam
import com.log.yun.result.ForwardResult
import com.log.yun.result.LikeResult
import com.log.yun.util.DensityUtil.dp2px
import com.log.yun.util.TimeUtil.getDate
import com.log.yun.util.TimeUtil.getTime
import com.log.yun.util.ToastUtil.showLongToast
import com.log.yun.util.ToastUtil.showShortToast
import com.log.yun.video.ListTxVideoPlayerController
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import kotlinx.android.synthetic.main.activity_detail.*
import java.util.Locale

class DetailActivity : BaseActivity() {
    /**
     * Null until the first successful loadData; onClicked, zan, forward and finish all treat null
     * as "nothing loaded yet".
     */
    var bean: DataListBean? = null
    /**
     * Becomes 0 when the intent has no "dataId" extra, and that 0 is still sent as contentId in
     * loadData.
     */
    var dataId: Long = 0
    /**
     * Only the value "msg" changes behaviour: setDataView then opens the comment flow
     * automatically.
     */
    var from: String? = ""
    /**
     * Set only when the post is a video (viewType 2); for image posts it stays null and every use
     * goes through ?.
     */
    var mController: ListTxVideoPlayerController? = null
    var mVideoPlayer: NiceVideoPlayer? = null
    override fun getIntentData() {
        // The default of 0 is used when the caller omits the extra.
        dataId = intent.getLongExtra("dataId", 0)
        from = intent.getStringExtra("from")

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Only pull-to-refresh is active; a refresh reloads the whole post rather than paging.
        mRefreshLayout?.setEnableLoadMore(false)

    }

    override fun addListeners() {
        mRefreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh runs the same request as the first load, and setDataView rebuilds
                // every view from the new result.
                loadData()
            }
        })

    }

    override fun layoutResource() = R.layout.activity_detail
    fun onClicked(v:View){
        // Until the post has loaded, every tapped view is ignored, including the more-options
        // button.
        bean?:return
        when(v.id){
            R.id.tv_concern->if(ProjectApplication.isUserLogin()) concern() else LoginTool(mBaseActivity).open()
            R.id.iv_head ->{
                // The author's own post does not open a profile page; a null uid also aborts
                // through return inside the extra.
                if(bean?.data?.isIsAuthor==true) return
                startActivity(Intent(mBaseActivity,UserInfoActivity::class.java)
                    .putExtra("uid",bean?.uid?:return))
            }
            R.id.tv_zan->if(ProjectApplication.isUserLogin()) zan() else LoginTool(mBaseActivity).open()
            R.id.tv_comment ->if(ProjectApplication.isUserLogin()) comment() else LoginTool(mBaseActivity).open()
            R.id.tv_forward ->if(ProjectApplication.isUserLogin()) forward() else LoginTool(mBaseActivity).open()
            R.id.tv_more ->openMoreOption()
            R.id.tv_location ->{
                val bean=bean?:return
                // The map opens only when there is a named attraction, so a post with only a city
                // is not clickable.
                if (bean.attractions.isNullOrEmpty()) return
                // The "area" extra joins city and attraction with a middle dot, for example
                // "CityA·SpotB".
                startActivity(Intent(mBaseActivity,MapActivity::class.java)
                    .putExtra("lat",bean.lat)
                    .putExtra("lon",bean.lon)
                    .putExtra("address","${bean.address}")
                    .putExtra("area",bean.city+"·"+bean.attractions))
            }
        }
    }
    override fun requestOnCreate() {
        // The first load runs here, so opening the screen fetches data without a pull gesture.
        loadData()
    }

    override fun destroy() {
        // Releases the shared player held by NiceVideoPlayerManager so that playback does not
        // outlive the activity.
        NiceVideoPlayerManager.instance()?.releaseNiceVideoPlayer()
    }
    fun setDataView(result:DataListBean){
         bean=result

        // Defaulting a null follow flag to false lets the !! on the concern label below and the
        // later toggles in concern() work without throwing.
        if (result.data?.isIsFollow==null) result.data?.isIsFollow=false
        result.data?.let{
            it.user?.let { ut ->
                if(ut.avatar.isNullOrEmpty()) iv_head.setImageResource(R.mipmap.default_head)
                else GlideEngine.createGlideEngine().loadHead(mBaseActivity, ut.avatar, iv_head)
                tv_name?.text=ut.nickname
            }
        }
        result.data?.let {
            // For a non-author, the follow flag is non-null after the default above, so the name
            // gets 120dp and leaves room for the follow button. The author's own post gets 140dp
            // because that button is hidden.
            if(!result.data?.isIsAuthor!!)
            if (result.data?.isIsFollow!=null) tv_name?.maxWidth=dp2px(120f) else tv_name?.maxWidth=dp2px(140f)
            else tv_name?.maxWidth=dp2px(140f)
            // A null flag would count as followed here, but the default set above means only a
            // true flag takes that branch.
            val isConcern=when {
                result.data?.isIsFollow?:true -> true
                else -> {
                    false
                }
            }
            // Two styles are used: when following, a smaller normal-weight label (13sp) with a
            // 12sp separator; otherwise a bold 14sp label with a 14sp separator. concern() applies
            // the same values after a toggle.
            tv_dian.apply {
                if (isConcern) {
                    setTextColor(Color.parseColor("#A9A5A5"))
                    textSize = 12f
                    tv_concern.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tv_concern.textSize = 13f
                } else {
                    setTextColor(Color.parseColor("#787878"))
                    textSize = 14f
                    tv_concern.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    tv_concern.textSize = 14f
                }
                // Both the separator and the follow button are hidden on the viewer's own post.
                visibility=if(!result.data?.isIsAuthor!!) View.VISIBLE else View.GONE
            }
            tv_concern.visibility=if(!result.data?.isIsAuthor!!) View.VISIBLE else View.GONE

            // A zero count shows an empty label instead of "0"; the same rule holds for comments
            // and for later updates in zan, forward and comment.
            tv_zan.text=if(result.likeNum>0) "${result.likeNum}" else ""
            tv_comment.text=if(result.commentNum>0) "${result.commentNum}" else ""
            // The followed state gets its own label text; concern() sets the same two texts when
            // the state flips.
            tv_concern.text=if(result.data?.isIsFollow !!) "我的关注" else "关注"
            tv_zan.isSelected=result.data?.isIsLike?:false
            tv_concern.isSelected=result.data?.isIsFollow?:false
            setMediaView(result.viewType,it.contentViewList,result.cover)
        }

        tv_content?.text="${result.content}"
        tv_time?.text="${getTime(result.createdTime)}"
        tv_date?.text="${getDate(result.createdTime)}"
        tv_browse?.text=if(result.browseNum<10000) "${result.browseNum}次浏览"
        else "${String.format(Locale.US,"%.1f",result.browseNum/10000.0).toDouble()}万次浏览"
        tv_browse.visibility=if(result.browseNum>0) View.VISIBLE else View.GONE
        tv_browse_dian.visibility=if(result.browseNum>0) View.VISIBLE else View.GONE
        // An empty device name falls back to the app's own label.
        tv_device?.text=if(result.deviceName.isNotEmpty()) "${result.deviceName}" else "云log App"
        tv_location_city?.text="${result.city}"
        tv_location?.text="${result.attractions}"

        // The separator before the attraction and the city label each need a string longer than
        // one character.
        tv_location_city_dian.visibility=if("${result.attractions}".isNotEmpty() && "${result.attractions}".length>1) View.VISIBLE else View.GONE
        tv_location_city.visibility=if("${result.city}".isNotEmpty() && "${result.city}".length>1) View.VISIBLE else View.GONE
        // The joined string always contains the middle dot, so it is never empty; the view is
        // visible as soon as either city or attraction adds at least one character.
        tv_location.visibility=if("${result.city}·${result.attractions}".isNotEmpty() && "${result.city}·${result.attractions}".length>1) View.VISIBLE else View.GONE
        tv_content?.visibility=if(!result.content.isNullOrEmpty()) View.VISIBLE else View.GONE
        // performClick fires the comment button's click handler, so arriving from a message opens
        // the comment flow as soon as data is shown, and after every refresh too.
        if (from!=null && from=="msg"){
            tv_comment.performClick()
        }
    }
    fun setMediaView(viewType: Int, viewList: List<ContentViewBean>?, cover: String) {
        // Existing media is cleared first so that a refresh does not stack a second grid or
        // player.
        llMedia.removeAllViews()
        viewList?:return
        // getChildView returns null for unsupported combinations, such as zero images, more than
        // nine images or an unknown viewType; the media area then stays empty.
        val childView=getChildView(viewType, viewList.size)?:return
        llMedia.addView(childView)
        when (viewType) {
            // Each slot loads only when the list reaches that index, and the inflated layout was
            // chosen by the same size, so image ids 1..n exist for n items.
            1 -> {
                if (viewList.size>0) {
                    GlideEngine.createGlideEngine().loadImage1(mBaseActivity,viewList[0].viewUrl,childView.findViewById(R.id.image1))
                    viewMedia(childView.findViewById<ImageView>(R.id.image1),viewList,0)
                }

                if (viewList.size>1) {
                    GlideEngine.createGlideEngine().loadImage1(mBaseActivity,viewList[1].viewUrl,childView.findViewById(R.id.image2))
                    viewMedia(childView.findViewById<ImageView>(R.id.image2),viewList,1)
                }

                if (viewList.size>2) {
                    GlideEngine.createGlideEngine().loadImage1(mBaseActivity,viewList[2].viewUrl,childView.findViewById(R.id.image3))
                    viewMedia(childView.findViewById<ImageView>(R.id.image3),viewList,2)
                }

                if (viewList.size>3) {
                    GlideEngine.createGlideEngine().loadImage1(mBaseActivity,viewList[3].viewUrl,childView.findViewById(R.id.image4))
                    viewMedia(childView.findViewById<ImageView>(R.id.image4),viewList,3)
                }

                if (viewList.size>4) {
                    GlideEngine.createGlideEngine().loadImage1(mBaseActivity,viewList[4].viewUrl,childView.findViewById(R.id.image5))
                    viewMedia(childView.findViewById<ImageView>(R.id.image5),viewList,4)
                }

                if (viewList.size>5) {
                    GlideEngine.createGlideEngine().loadImage1(mBaseActivity,viewList[5].viewUrl,childView.findViewById(R.id.image6))
                    viewMedia(childView.findViewById<ImageView>(R.id.image6),viewList,5)
                }

                if (viewList.size>6) {
                    GlideEngine.createGlideEngine().loadImage1(mBaseActivity,viewList[6].viewUrl,childView.findViewById(R.id.image7))
                    viewMedia(childView.findViewById<ImageView>(R.id.image7),viewList,6)
                }

                if (viewList.size>7) {
                    GlideEngine.createGlideEngine().loadImage1(mBaseActivity,viewList[7].viewUrl,childView.findViewById(R.id.image8))
                    viewMedia(childView.findViewById<ImageView>(R.id.image8),viewList,7)
                }

                if (viewList.size>8) {
                    GlideEngine.createGlideEngine().loadImage1(mBaseActivity,viewList[8].viewUrl,childView.findViewById(R.id.image9))
                    viewMedia(childView.findViewById<ImageView>(R.id.image9),viewList,8)
                }
            }
            2 -> {
                // The list check guards viewList[0] below; an empty video list has already
                // returned null from getChildView.
                if (viewList.size==0) return
                mVideoPlayer=childView.findViewById(R.id.video_player)
                mController=ListTxVideoPlayerController(mBaseActivity)
                mController?.let{it.setTitle("")}
                // The controller receives the first item's videoDuration multiplied by 1000.
                mController?.setLenght(viewList[0].videoDuration *1000)
                mVideoPlayer?.setPlayerType(NiceVideoPlayer.TYPE_NATIVE)
                mVideoPlayer?.setUp(viewList[0].viewUrl, null)
                mVideoPlayer?.setController(mController)
                // The cover is loaded into the controller's own image view, not the player. The
                // listener only toggles the controller options by success or failure, and
                // returning false lets Glide still deliver the bitmap or the error placeholder.
                Glide.with(mBaseActivity)
                    .asBitmap()
                    .load(cover)
                    .error(R.mipmap.default_pic)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?, isFirstResource: Boolean
                        ): Boolean {
                            mController?.showOptions(true)
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            mController?.showOptions(false)
                            return false
                        }
                    }).into(mController?.imageView() ?: throw NullPointerException())

                // The controller is attached a second time after the cover request is set up,
                // which is the same call as above.
                mVideoPlayer?.setController(mController)
                // autoPlay is queued on the player view's message queue, so it runs after this
                // method returns and the player has been added to llMedia.
                mVideoPlayer?.post(object :Runnable{
                    override fun run() {
                        mController?.autoPlay()
                    }
                })

            }
        }

    }
    fun viewMedia(v:View,viewList: List<ContentViewBean>?,position: Int) {
        v.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Tapping an image opens the browser at that index with the whole list; for video
                // posts the tap does nothing.
                if (bean?.viewType!=2)
                    startActivity(Intent(mBaseActivity,PictureBrowserActivity::class.java)
                        .putExtra("image_urls",viewList as ArrayList<ContentViewBean>)
                        .putExtra("image_index",position))
            }

        })
    }

    fun getDuration(d: Long): String {
        // Durations under a minute keep a "00:" minute part, for example 9 gives "00:09".
        if (d<60) return "00:${if(d<10) "0$d" else d.toString()}"
        return if (d<60*60) {
            val s=d%60
            val m=d/60
            "${if(m<10) "0$m" else m.toString()}:${if(s<10) "0$s" else s.toString()}"
        }else{
            // From one hour up the result has three parts: 3725 gives h=1, m=3725%3600/60=2, s=5,
            // so "01:02:05".
            val h=d/3600
            val s=d%60
            val m=d%3600/60
            "${if(h<10) "0$h" else h.toString()}:${if(m<10) "0$m" else m.toString()}:${if(s<10) "0$s" else s.toString()}"
        }

    }
    /**
     * Images map to one layout per count from one to nine, and video always maps to one layout.
     * Any other case yields 0, which is a sentinel for "no layout", not a resource id.
     */
    fun getChildView(viewType: Int, size: Int): View?{
        val resource= when (viewType) {
            1 ->when(size){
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
            2 -> R.layout.layout_video
            else ->0
        }
        // Inflating with a null parent means the returned view has no layout params from llMedia
        // until addView applies the defaults.
        if (resource==0) return null
        return View.inflate(mBaseActivity,resource,null)
    }
    fun loadData(){
        val param=ContentGetParam().apply {
            contentId=dataId
        }
        httpCallback(mBaseActivity,
            HttpUtil.createService(Interface::class.java).contentGet(getPostMap(param)),
            object : HttpCallback<DataListBean>{
                override fun success(result: DataListBean?, message: String?) {
                    // Refreshing stops on success and on failure; a null result leaves the
                    // previous content on screen.
                    finishRefresh()
                    result?.let {
                        setDataView(it)
                    }
                }

                override fun failure(code: Int, throwable: Throwable?) {
                    finishRefresh()
                    showShortToast(throwable?.message)
                }

            }
        )
    }
    /**
     * 关注
     * */
    fun concern(){
        // The uid and follow flag are read with throwing elvis operators; onClicked has already
        // checked that bean is non-null.
        val param=FollowUserParam().apply {
            followUid=bean?.uid?:throw NullPointerException()
        }
        // A followed user hits the cancel endpoint and a non-followed one the follow endpoint,
        // both through the generic postData call.
        httpCallback(mBaseActivity,
            HttpUtil.createService(Interface::class.java).postData(getConcernUrl(bean?.data?.isIsFollow?:throw NullPointerException()),getPostMap(param)),
            object : HttpCallback<Any>{
                override fun success(result: Any?, message: String?) {
                    // The local flag flips only after the server accepts. Failures are ignored, so
                    // the UI keeps the old state.
                    bean?.data?.isIsFollow =!(bean?.data?.isIsFollow ?:throw NullPointerException())
                    tv_concern.isSelected=bean?.data?.isIsFollow ?:throw NullPointerException()
                    // The label and its styling follow the new state as setDataView draws them.
                    tv_concern.text=if(tv_concern.isSelected) "我的关注" else "关注"
                    tv_concern.typeface = Typeface.defaultFromStyle(if(tv_concern.isSelected) Typeface.NORMAL else Typeface.BOLD)
                    tv_concern.textSize = if(tv_concern.isSelected) 13f else 14f
                    tv_dian.setTextColor(Color.parseColor(if(tv_concern.isSelected) "#A9A5A5" else "#787878"))
                    tv_dian.textSize = if(tv_concern.isSelected) 12f else 14f
                }

                override fun failure(code: Int, throwable: Throwable?) {
                }

            }
        )
    }
   /**
     * 点赞
     * */
    fun zan(){
        // An early return keeps the throwing elvis operators below from firing before the post has
        // loaded.
        bean?:return
        val param=FollowUserParam().apply {
            contentId=bean?.id?:throw NullPointerException()
        }
        httpCallback(mBaseActivity,
            HttpUtil.createService(Interface::class.java).postLike(getLikeUrl(bean?.data?.isIsLike?:throw NullPointerException()),getPostMap(param)),
            object : HttpCallback<LikeResult>{
                override fun success(result: LikeResult?, message: String?) {
                    result?.let {
                        bean?.data?.likeUserList=it.likeUserList
                        bean?.likeNum=it.likeNum
                    }
                    // With a non-null result, the server's count and like list replace the local
                    // values. With a null result, the count drops by one, so 5 becomes 4.
                    if (result==null){
                        bean?.likeNum=(bean?.likeNum ?:throw NullPointerException())-1
                    }
                    // The like flag flips after the count is updated, and the selected state and
                    // label are then redrawn from bean.
                    bean?.data?.isIsLike =!(bean?.data?.isIsLike ?:throw NullPointerException())
                    tv_zan.isSelected=bean?.data?.isIsLike ?:throw NullPointerException()
                    tv_zan.text=if((bean?.likeNum ?:throw NullPointerException())>0) "${bean?.likeNum ?:throw NullPointerException()}" else ""
                }

                override fun failure(code: Int, throwable: Throwable?) {
                }

            }
        )
    }
    /**
     * 更多操作
     * */
    val moreOption=registerForActivityResult(ActivityResultContracts.StartActivityForResult(), object : ActivityResultCallback<ActivityResult> {
            // Only an OK result that carries data is applied. The collect flag is overwritten from
            // the extra and falls back to false when that extra is missing.
            override fun onActivityResult(result: ActivityResult?) {
                result?:return
                if (result.resultCode != Activity.RESULT_OK) return
                val data=result.data?:return
                bean?.data?.isIsCollect= data.getBooleanExtra("collect",false)
                // When the extra "isDel" is true, the screen closes with del=true in its own
                // result.
                if (data.getBooleanExtra("isDel",false)) finish(true)
            }
        })
    fun openMoreOption(){
        // The whole bean is sent to ShareActivity, and its answer arrives in the moreOption
        // callback above.
        moreOption.launch(
            Intent(mBaseActivity,ShareActivity::class.java).putExtra("data",bean)
        )
    }
    /**
     * 转发
     * */
    fun forward(){
        bean?:return
        val param=FollowUserParam().apply {
            contentId=bean?.id?:throw NullPointerException()
        }
        httpCallback(mBaseActivity,
            HttpUtil.createService(Interface::class.java).postForward(getForwardUrl(bean?.data?.isForward?:throw NullPointerException()),getPostMap(param)),
            object : HttpCallback<ForwardResult>{
                override fun success(result: ForwardResult?, message: String?) {
                    result?.let {
                        bean?.forwardNum=it.forwardNum
                    }
                    // This follows zan: the server's forward count is used when present, and a
                    // null result subtracts one before the flag flips.
                    if (result==null){
                        bean?.forwardNum=(bean?.forwardNum ?:throw NullPointerException())-1
                    }
                    bean?.data?.isForward =!(bean?.data?.isForward ?:throw NullPointerException())
                    tv_forward.isSelected=bean?.data?.isForward ?:throw NullPointerException()
                    tv_forward.text=if((bean?.forwardNum?:throw NullPointerException())>0) "${bean?.forwardNum ?:throw NullPointerException()}" else ""
                }

                override fun failure(code: Int, throwable: Throwable?) {
                }

            }
        )
    }
    /**
     * 评论
     * */
    fun comment(){
        // The author-click callback is set to an empty handler, so taps on an author inside the
        // dialog do nothing here.
        CommentDialog(mBaseActivity).apply {
            onAuthorClick = CommentDialog.OnAuthorClick {

            }
            setOnDismissListener{
                // The count is read from the dialog when it closes, so comments added in it show
                // on this screen without a reload.
                this@DetailActivity.tv_comment.text=if(getCommentNum()>0) "${getCommentNum()}" else ""
            }
            // The dialog is shown for the loaded post; onClicked has already ensured bean is
            // non-null.
            show(this@DetailActivity.bean?: throw NullPointerException())

        }
    }
    /**
     * 举报
     * */
    fun complain(bean: DataListBean,data: String){
        // Report, delete and collect each check login themselves and take the post as a parameter
        // instead of reading the field.
        if (!ProjectApplication.isUserLogin()) {
            LoginTool(mBaseActivity).open()
            return

        }
        val param=ReportParam().apply {
            contentId=(bean.id)
            uid=(bean.uid)
            report=(data)
        }
        // The server's message is shown as a long toast on success; failures show nothing.
        httpCallback(mBaseActivity,
            HttpUtil.createService(Interface::class.java).postData("report",getPostMap(param)),
            object : HttpCallback<Any>{
                override fun success(result: Any?, message: String?) {
                    showLongToast(message)
                }

                override fun failure(code: Int, throwable: Throwable?) {
                }

            }
        )
    }
    /**
     * 删除
     * */
    fun delete(bean: DataListBean){
        if (!ProjectApplication.isUserLogin()) {
            LoginTool(mBaseActivity).open()
            return

        }
        val param=ReportParam().apply {
            contentId=(bean.id)
            uid=(bean.uid)
        }
        // Delete only reports the server's message; it does not close this screen or change bean.
        httpCallback(mBaseActivity,
            HttpUtil.createService(Interface::class.java).postData("content/delete",getPostMap(param)),
            object : HttpCallback<Any>{
                override fun success(result: Any?, message: String?) {
                    showLongToast(message)
                }

                override fun failure(code: Int, throwable: Throwable?) {
                }

            }
        )
    }
    /**
     * 收藏
     * */
    fun collect(bean: DataListBean){
        if (!ProjectApplication.isUserLogin()) {
            LoginTool(mBaseActivity).open()
            return

        }
        val param=ReportParam().apply {
            contentId=(bean.id)
            uid=(bean.uid)
        }
        // The current collect flag picks cancel or save, so one call toggles the state.
        httpCallback(mBaseActivity,
            HttpUtil.createService(Interface::class.java).postData(if (bean.data.isIsCollect) "user-collect/cancel" else  "user-collect/save",getPostMap(param)),
            object : HttpCallback<Any>{
                override fun success(result: Any?, message: String?) {
                    // The flag flips on the bean passed in, which is the field only when the
                    // caller passes it.
                    bean.data.isIsCollect=(!bean.data.isIsCollect)
                    showLongToast(message)
                }

                override fun failure(code: Int, throwable: Throwable?) {
                }

            }
        )
    }
    /**
     * 获取关注接口
     * @param b true 已关注
     * */
    fun getConcernUrl(b: Boolean): String{
        // b is the current followed state, so true selects the cancel endpoint.
        return if (b) "follow-user/cancel" else "follow-user"
    }
    /**
     * 获取点赞接口
     * @param b true 已点赞
     * */
    fun getLikeUrl(b: Boolean): String{
        return if (b) "content/cancel-like" else "content/user-like"
    }
    /**
     * 获取转发接口
     * @param b true 已转发
     * */
    fun getForwardUrl(b: Boolean): String{
        return if (b) "content/cancel-forward" else "content/user-forward"
    }

    fun finish(b: Boolean) {
        // With no loaded post, the caller gets RESULT_CANCELED and no extras.
        if (bean==null){
            setResult(Activity.RESULT_CANCELED)
            super.finish()
            return
        }
        // The extras carry the latest local state, so the caller can update its list item without
        // refetching.
        val intent= Intent()
        intent.putExtra("collect",bean?.data?.isIsCollect)
        intent.putExtra("del",b)
        intent.putExtra("commentNum",bean?.commentNum)
        intent.putExtra("likeNum",bean?.likeNum)
        intent.putExtra("islike",bean?.data?.isIsLike)
        setResult(Activity.RESULT_OK,intent)

        super.finish()
    }

    override fun onBackPressed() {
        // When the video manager handles back, for example to leave a player state, the activity
        // stays open; otherwise it closes with del=false.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return
        finish(false)
    }

    override fun onPause() {
        // The video is suspended before super.onPause, so playback stops whenever the screen loses
        // the foreground.
        NiceVideoPlayerManager.instance()?.suspendNiceVideoPlayer()
        super.onPause()
    }


}
