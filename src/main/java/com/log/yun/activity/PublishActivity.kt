/*
 * Lets the user compose a post of text, up to nine images or a single video, and an optional
 * location, then uploads it. On entry the media picker opens at once; cancelling it closes the
 * page, while chosen paths reach pictures(), which fills the grid adapter and sets isVideo. The
 * adapter holds media paths plus a "0" sentinel that draws the add tile, and selects holds the
 * matching LocalMedia entries; delete and add keep the two in step. Submit either uploads images
 * through updateValue, or compresses the video, saves its first frame as a cover and then calls
 * uploadVideo. A successful upload finishes with RESULT_OK.
 */
package com.log.yun.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.GlideCacheEngine
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.adapter.AddPicAdapter
import com.log.yun.base.BaseImplementsChoosePictureListenerActivity
import com.log.yun.bean.LocationBean
import com.log.yun.common.User
import com.log.yun.dialog.ChoosePictureDialog
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.UploadFile
import com.log.yun.param.PublishParam
import com.log.yun.util.ToastUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.vincent.videocompressor.VideoCompress

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/*
发布
*/
class PublishActivity : BaseImplementsChoosePictureListenerActivity() {



    /**
     * Items are path strings mixed with the "0" sentinel, which is kept as the last item when
     * present; the grid holds at most nine tiles.
     */
    lateinit var adapter: AddPicAdapter

    /**
     * Becomes true only when pictures() gets one path and the first selects entry's mimeType
     * contains "video". It switches the add dialog to video with a limit of one, tile taps to
     * video playback, and submit to the compress path.
     */
    var isVideo = false//是否是视频 当选择的是视频的时候 只能有一个视频
    /**
     * Set by either location launcher and read by both upload methods; null means the post is sent
     * with locationState 0.
     */
    var location: LocationBean? = null
    override fun layoutResource(): Int {
        return R.layout.activity_publish
    }

    /**
     * Rebuilt on each add-tile tap so that it receives the current selects and the remaining
     * capacity.
     */
    var choosePic: ChoosePictureDialog? = null

    // 定位页面返回（点击定位时）
    private val locationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        {
            // Only an OK result changes anything; a cancelled location screen keeps the previous
            // location and label.
            if(it.resultCode == Activity.RESULT_OK)
            {
                if(it.data!=null)
                {
                    // A nodata flag means the user cleared the location, so the field is nulled
                    // and the label goes back to the default prompt.
                    val nodata = it.data!!.getBooleanExtra("nodata",false)
                    if(nodata)
                    {
                        location = null
                        findViewById<TextView>(R.id.tv_location).text = "我在哪里"
                    }else
                    {
                        location = it.data?.getParcelableExtra<LocationBean>("data")
                        if(location!=null)
                        {
                            // The label shows the city alone when there is no place name,
                            // otherwise city·name; for example, city "A" with name "B" gives
                            // "A·B".
                            if(location!!.name.isNullOrEmpty())
                                findViewById<TextView>(R.id.tv_location).text = "${location!!.city}"
                            else
                                findViewById<TextView>(R.id.tv_location).text = "${location!!.city}·${location!!.name}"
                        }
                    }
                }
            }

        })

    // 定位页面返回（授权后）
    private val permissionLocationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult
        (),
        { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Used after permission is granted in onRequestPermissionsResult. Its label is
                // province·city·area instead of the city·name form, and a null result leaves the
                // label unchanged.
                location = result.data?.getParcelableExtra<LocationBean>("data")
                location?.run {
                    findViewById<TextView>(R.id.tv_location).text =
                        "${province}·${city}·${area}"
                }

            }

        })

    override fun getIntentData() {

    }

    override fun initViews(savedInstanceState: Bundle?) {


        // Created before the picker opens, so pictures() has an adapter to fill when the selection
        // returns.
        adapter = AddPicAdapter()



        // Vertical scrolling is off so the three-column grid lays out every tile instead of
        // scrolling inside the page.
        findViewById<RecyclerView>(R.id.rv_image).layoutManager =
            object : GridLayoutManager(mBaseActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        findViewById<RecyclerView>(R.id.rv_image).adapter = adapter
        // Starting with only the sentinel shows a single add tile; pictures() detects this lone
        // "0" and clears it before adding paths.
        adapter.addData("0")

        //采用了意图分离的思想 可以在选择器中切换选择 图片、视频、音频
        PictureSelector.create(mBaseActivity)
            //第一个参数 是条件从哪里赛选 和 选择 音频 视频 或者图片和视频一起
            .openGallery(PictureMimeType.ofAll())
            //要使用的图片加载引擎
            .imageEngine(GlideEngine.createGlideEngine())
            //此照片选择器使用的缓存引擎
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
            //最小框
            .minSelectNum(1)
            //最大选择数量
            .maxSelectNum(9)
            .maxVideoSelectNum(1)
            //视频最长秒
            .videoMaxSecond(60)
            .recordVideoSecond(60)
            //图片列表每行显示数量
            .imageSpanCount(3)
            //2为多选，1为单选
            .selectionMode(PictureConfig.MULTIPLE)


            //是否可预览图片
            .isPreviewImage(true)
            //是否显示拍照按钮，true or false
            .isCamera(true)
            .isEnableCrop(false)
            //是否开启压缩
            .isCompress(true)
            .compressQuality(30)
            .minimumCompressSize(500)
            //同步true或异步false压缩 默认同步
            .synOrAsy(true)
            //裁剪是否可拖拽图片
            .freeStyleCropEnabled(false)
            //是否显示隐藏圆形遮罩
            .circleDimmedLayer(false)
            //是否显示隐藏画框层
            .showCropFrame(false)
            //是否显示隐藏网格背景层
            .showCropGrid(false)
            //是否显示预览图标按钮
            .isPreviewEggs(true)
            //裁剪是否可放大缩小图片
            .isDragFrame(false)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: List<LocalMedia?>) {
                    onChoosePictureResultListener(result)
                }

                override fun onCancel() {
                    // Cancelling the first picker closes the page with RESULT_CANCELED.
                    finish(false)
                }
            })


    }


    override fun destroy() {

    }

    override fun requestOnCreate() {
    }

    override fun addListeners() {
        //设置定位当前在哪里
        findViewById<TextView>(R.id.tv_location).setOnClickListener {
            //1.判断是否有定位权限
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf<String>(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                    ), 200
                )
            } else {
                locationLauncher.launch(Intent(mBaseActivity, LocationActivity::class.java))
            }
        }
        // Tapping the "0" tile opens a picker dialog whose media type and limit depend on what is
        // already chosen; any other tile is previewed.
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder?>, _: View, i: Int ->

            if (adapter.getItem(i) == "0") {
                //添加文件
                if (selects.size == 0) {
                    //没有图片或者视频选择的时候
                    choosePic = ChoosePictureDialog(
                        mBaseActivity,
                        null,
                        selects,
                        PictureMimeType.ofAll(),
                        0,
                        9 - adapter.itemCount + 1,
                        true,
                        false,
                        -1,
                        true,
                        this@PublishActivity,
                    )
                } else {
                    if (isVideo) {
                        // A video is already chosen, so the dialog allows only video with a limit
                        // of 1.
                        choosePic = ChoosePictureDialog(
                            mBaseActivity, null,
                            selects,
                            PictureMimeType.ofVideo(),
                            0,
                            1,
                            false,
                            false,
                            2,
                            true,
                            this@PublishActivity
                        )

                    } else {
                        // Images are chosen, so only images are allowed; for example, four images
                        // plus the add tile (5 items) give 9 - 5 + 1 = 5 more.
                        choosePic = ChoosePictureDialog(
                            mBaseActivity,
                            null,
                            selects,
                            PictureMimeType.ofImage(),
                            0,
                            9 - adapter.itemCount + 1,
                            true,
                            false,
                            1,
                            true,
                            this@PublishActivity
                        )
                    }
                }
                choosePic?.show()
            } else {
                // The preview opens at tile index i over selects; this index matches because the
                // add tile sits after all media.
                if (!isVideo) {
                    // 预览图片 可自定长按保存路径
                    //注意 .themeStyle(themeId) 这里采用全局主题样式不会生效
                    // 如果时Activity需要配置 如果是Fragment请在onCreated()方法实现
                    PictureSelector.create(this@PublishActivity)
                        .themeStyle(R.style.picture_default_style)
                        .isNotPreviewDownload(false)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(i, selects)
                } else {

                    // In video mode only one item is held, so the first entry of selects is
                    // played.
                    PictureSelector.create(this@PublishActivity)
                        .themeStyle(R.style.picture_default_style)
                        .externalPictureVideo((selects.get(0) as LocalMedia).path)
                }

            }
        }
        adapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int ->
            //删除文件
            if (view!!.id == R.id.iv_del) {
                // The same position is removed from selects and the adapter so the two lists stay
                // aligned.
                selects.removeAt(position)

                adapter.remove(position)
                // With fewer than nine tiles and no sentinel at the end, an add tile is appended.
                // For example, deleting one of nine images leaves 8 tiles and brings the add tile
                // back.
                if (adapter.itemCount < 9) {
                    //判断最后一位是否是增加
                    if (adapter.getItem(adapter.itemCount - 1) != "0") {
                        adapter.addData("0")
                    }
                }

                // Submit is enabled only while at least one real media item remains, meaning the
                // list is neither empty nor just the lone "0".
                findViewById<TextView>(R.id.tv_submit).isEnabled =
                    !(adapter.itemCount == 0 || (adapter.itemCount == 1 && adapter.getItem(0) == "0"))
            }
        }

        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            //需要先压缩 上传

            if(isVideo)
            {
                // Video goes through compressVideo, which ends by calling uploadVideo.
                compressVideo()
            }else
            {
                // Images go straight to updateValue with the adapter's list of paths.
                updateValue(adapter.data as MutableList<String>)
            }
        }
    }

   fun compressVideo()
   {
       // The video path is taken from adapter item 0. The file is compressed into a compressVideo
       // folder under external storage as VID_<millis>.<ext>. Files over 10 * 1024 * 1024 =
       // 10485760 bytes use the low preset; smaller ones use the medium preset.
       val path = adapter.data[0] as String
       // The cover is taken from the original file before compression. It is null if extraction
       // fails, and uploadVideo accepts a null cover.
       val cover = getFirstframe(path)
       val file = File(Environment.getExternalStorageDirectory().absolutePath + "/compressVideo/")
       if(!file.exists())
       {
           // mkdirs also creates any missing parent folders.
           file.mkdirs()
       }
       val videoFile = File(file,"VID_${Date().time}.${getExtensionName(path)}")

       if(File(path).length() > 10 * 1024 * 1024)
       {
           VideoCompress.compressVideoLow(path, videoFile.absolutePath, object : VideoCompress.CompressListener{
               override fun onStart() {
                   showLoadingDialog(true)
               }

               override fun onSuccess() {
                   showLoadingDialog(false)
                   runOnUiThread {
                       // Duration in milliseconds is divided by 1000 using integer division, so
                       // 59800 gives "59". The upload is posted to the UI thread because it
                       // updates the UI from the compressor callback.
                       uploadVideo(videoFile.absolutePath,cover,((selects[0] as LocalMedia).duration/1000).toString())
                   }

               }

               override fun onFail() {
                   showLoadingDialog(false)
                   runOnUiThread {
                       // On compression failure the original uncompressed file is uploaded, so
                       // posting still goes ahead.
                       uploadVideo(path,cover,((selects[0] as LocalMedia).duration/1000).toString())
                   }

               }

               override fun onProgress(percent: Float) {

               }
           })

       }else
       {
           // Files of 10 MB or less use the medium preset; the callbacks are the same as in the
           // low branch.
           VideoCompress.compressVideoMedium(path, videoFile.absolutePath, object : VideoCompress.CompressListener{
               override fun onStart() {
                   showLoadingDialog(true)
               }

               override fun onSuccess() {
                   showLoadingDialog(false)
                   runOnUiThread {
                       uploadVideo(videoFile.absolutePath,cover,((selects[0] as LocalMedia).duration/1000).toString())
                   }

               }

               override fun onFail() {
                   showLoadingDialog(false)
                   runOnUiThread {
                       uploadVideo(path,cover,((selects[0] as LocalMedia).duration/1000).toString())
                   }

               }

               override fun onProgress(percent: Float) {

               }
           })
       }
   }
    /**
     * Returns the text after the last dot, so "a/b.mp4" gives "mp4". With no dot, or a dot as the
     * last character, the input comes back unchanged ("clip." stays "clip."), and null or empty
     * input is returned as is.
     */
    fun getExtensionName(filename: String?): String? {
        if (filename != null && filename.length > 0) {
            val dot = filename.lastIndexOf('.')
            if (dot > -1 && dot < filename.length - 1) {
                return filename.substring(dot + 1)
            }
        }
        return filename
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 100 treats denial of its first permission as fatal and closes the page. Code 200
        // comes from the location tap, and only its first result, coarse location, decides whether
        // the map opens.
        if (requestCode == 100) {
            //根路权限授权回调
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showShortToast("请前往手机设置中开启权限")
                finish(false)
            }
        } else if (requestCode == 200) {
            //定位权限授权回调

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //1、权限已打开，启动地图页面
                permissionLocationLauncher.launch(Intent(mBaseActivity, LocationActivity::class.java))
            } else {
                Toast.makeText(this, "未开启定位服务，请到设置开启", Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    /**
     * 图片选择回调
     */
    override fun pictures(pathList: MutableList<String?>?) {
        // A null list is ignored and leaves the grid unchanged.
        pathList?:return

        // The sentinel is taken out first so the new paths land before it: a lone "0" clears the
        // list, otherwise a trailing "0" is removed.
        if (adapter.itemCount == 1 && adapter.getItem(0) == "0") {
            adapter.data.clear()
        } else if (adapter.getItem(adapter.itemCount - 1) == "0") {
            adapter.remove(adapter.itemCount - 1)
        }
        //判断是否为视频
        if (pathList.size == 1) {
            //可能选择的是视频
            val selected = selects.get(0)
            // A single path may be a video; its type is judged from the mimeType of the first
            // selects entry.
            val mimeType = selected.mimeType
            if(mimeType.contains("video"))
            {
                // No add tile is appended for a video, so nothing more can be added until it is
                // deleted.
                isVideo = true
            }else
            {
                isVideo = false
                // The add tile is re-added only while the count stays under nine, counted before
                // appending. For example, 3 new + 4 existing = 7 adds it, but 5 + 4 = 9 does not.
                if(pathList.size+adapter.itemCount < 9)pathList.add("0")
            }
        } else
        {
            isVideo = false
            if(pathList.size+adapter.itemCount < 9)pathList.add("0")
        }

        adapter.addData(pathList as MutableList<String>)

        // This is the same enable rule as after a delete: at least one item that is not the
        // sentinel.
        findViewById<TextView>(R.id.tv_submit).isEnabled = !(adapter.itemCount == 0 || (adapter.itemCount == 1 && adapter.getItem(0) == "0"))
    }

    override fun onBackPressed() {
        finish(false)
    }

    /**
     * Sets RESULT_OK or RESULT_CANCELED before closing; back presses and picker cancels pass
     * false.
     */
    fun finish(b: Boolean) {
        setResult(if (b) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        super.finish()
    }

    //获取视频第一帧
    //获取視頻第一幀圖片文件實現了簡單操作.
    fun getFirstframe(path: String): String? {
        // Saves the frame at time 0 as a quality-50 JPEG named yyyyMMddHHmmss.jpg in framePicture
        // and returns its path. Once a frame exists, the if-expression always returns from here,
        // so the toast at the end runs only when no frame could be read.
        val media = MediaMetadataRetriever()
        val fs = File(path)
        // 如果文件不存在了
        if (!fs.exists()) {
            ToastUtil.showShortToast("文件不存在")
            return null
        }
        // The retriever is released as soon as the frame is taken; the bitmap it returned stays
        // usable.
        media.setDataSource(path)
        val bitmap = media.getFrameAtTime(0)
        media.release()
        if (bitmap != null) {
            // 如果SD卡不存在或无法使用
            return if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The bitmap is recycled because it will not be saved while storage is unmounted;
                // this path returns null without a toast.
                bitmap.recycle()
                null
            } else try {
                // 创建一个照相日历表
                val calendar: Calendar = Calendar.getInstance()
                // 设置日历表的显示格式
                val bDate: SimpleDateFormat = SimpleDateFormat(
                    "yyyyMMddHHmmss",
                    Locale.getDefault()
                )
                //将日历时间对象转换成日期时间字符串
                val date = bDate.format(calendar.time)

                // 圖片生成地址
                val jpegName: String = Environment.getExternalStorageDirectory().absolutePath + "/framePicture/"

                val file = File(jpegName)
                if(!file.exists())
                {
                    file.mkdirs()
                }
                val fileCover = File(jpegName, "$date.jpg")

                // 将视频第一帧保存
                val out: FileOutputStream = FileOutputStream(fileCover)
                // JPEG quality 50 trades cover sharpness for upload size.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)
                out.flush()
                out.close()
                // 返回路径
                fileCover.path
            } catch (e: Exception) {
                ToastUtil.showShortToast("获取视频缩略图失败")
                e.printStackTrace()
                null
            }
        }
        ToastUtil.showShortToast("获取视频缩略图失败")
        return null
    }

    /**
     * 上传
     */
    fun updateValue(values: MutableList<String>) {
        // Builds a PublishParam from the text, device name and location, then uploads the paths
        // under the field "images" to content/save-image.
        showLoadingDialog(true)

        // A device name is sent only when User.isOnDevice() returns true; otherwise an empty
        // string is sent.
        val manufacturer = if (User.isOnDevice()) {
            getDeviceName()
        } else ""

        val data = PublishParam()
        data.content = findViewById<EditText>(R.id.et_content).text?.toString()
        //1表示有定位信息 0没有定位信息
        data.locationState = 0
        data.deviceName = manufacturer
        location?.run {
            data.locationState = 1
            data.city = city
            data.address = address

            data.cityArea = area
            // Every "区" character is removed for the short area name; for example, "A区" becomes
            // "A". A null area stays null.
            data.cityAreaShort = area?.replace("区","")
            // Coordinates are sent as strings.
            data.lat = lat.toString()
            data.lon = lon.toString()
            data.attractions = name
        }
        UploadFile.upload(
            mBaseActivity,
            HttpUtil.getPostMapString(data),
            values,
            "images",
            "content/save-image",
            object : HttpCallback<String?> {
                override fun success(result: String?, message: String?) {
                    showLoadingDialog(false)

                    runOnUiThread {
                        // Both setResult and finish(true) set RESULT_OK, so the caller sees
                        // success.
                        setResult(Activity.RESULT_OK)

                        finish(true)
                    }
                }

                // On failure the page stays open with its content, so the user can submit again.
                override fun failure(code: Int, throwable: Throwable?) {
                    showLoadingDialog(false)
                    ToastUtil.showShortToast(throwable?.message)
                }

            })
    }


    fun uploadVideo(videoPath: String, coverPath: String?,duration: String)
    {
        // Sends the same fields as updateValue plus duration. The video and cover are sent under
        // "video" and "cover" to content/save-video.
        showLoadingDialog(true)

        val manufacturer = if (User.isOnDevice()) {
            getDeviceName()
        } else ""

        val data = PublishParam()
        data.content = findViewById<EditText>(R.id.et_content).text?.toString()
        //1表示有定位信息 0没有定位信息
        data.locationState = 0
        data.deviceName = manufacturer
        location?.run {
            data.locationState = 1
            data.city = city
            data.address = address

            data.cityArea = area
            data.cityAreaShort = area?.replace("区","")
            data.lat = lat.toString()
            data.lon = lon.toString()
            data.attractions = name
        }
        // duration is whole seconds as a string, computed in compressVideo.
        data.duration = duration
        UploadFile.uploadVideo(
            mBaseActivity,
            HttpUtil.getPostMapString(data),
            videoPath,
            coverPath,
            "video",
            "cover",
            "content/save-video",
            object : HttpCallback<String?> {
                override fun success(result: String?, message: String?) {
                    showLoadingDialog(false)

                    runOnUiThread {
                        finish(true)
                    }
                }

                // The page stays open on failure, the loading dialog closes and the message is shown.
                override fun failure(code: Int, throwable: Throwable?) {
                    showLoadingDialog(false)
                    ToastUtil.showShortToast(throwable?.message)
                }
            })
    }


    /**
     * 获取设备名称
     */
    private fun getDeviceName(): String {
        // Picks a readable device label from BRAND, MANUFACTURER and MODEL. For example, brand
        // OPPO, manufacturer OPPO and model "OPPO Reno5 Pro+ 5G" give the model; brand HUAWEI,
        // manufacturer HUAWEI and model LYA-AL00 give "HUAWEI".
        val brand = Build.BRAND
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // An empty brand whose model starts with the manufacturer returns the model immediately.
        if (brand.isNullOrEmpty() && model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(Locale.getDefault()))) {
            return model
        }


        // The pattern matches one character in the CJK ideograph range, and a brand containing any
        // such character is returned as is.
        val pattern = Pattern.compile("[\u4e00-\u9fa5]")
        // 我的 HUAWEI Mate 40 Pro+
        val matcher = pattern.matcher(brand!!)
        if (matcher.find()) return brand
        //brand=OPPO  manufacturer=OPPO  model = OPPO Reno5 Pro+ 5G
        //5G spirit   manufacturer=HUAWEI model=ELS-AN00
        //brand=HUAWEI  manufacturer=HUAWEI model=LYA-AL00
        return if (manufacturer.lowercase(Locale.getDefault()) == brand.lowercase(Locale.getDefault())) {
            if (model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(
                    Locale.getDefault()
                ))
            ) {
                model
            } else manufacturer
        } else if (model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(
                Locale.getDefault()
            ))
        ) {
            model
        } else if (brand.lowercase(Locale.getDefault())
                .startsWith(manufacturer.lowercase(Locale.getDefault()))
        ) brand
        else if (model.lowercase(Locale.getDefault())
                .startsWith(brand.lowercase(Locale.getDefault())
                )
        ) model
        else if (brand.lowercase(Locale.getDefault()) == "android") manufacturer
        else manufacturer + " " + capitalize(
            brand.lowercase(
                Locale.getDefault()
            )
        )
    }

    /**
     * Null or empty input gives "". Otherwise only the first character is upper-cased, so "5g
     * spirit" stays "5g spirit" because '5' has no upper case.
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.length == 0) return ""

        val first = s[0]
        return if (Character.isUpperCase(first)) s else Character.toUpperCase(first)
            .toString() + s.substring(1)
    }

}
