/*
 * Shows a full-screen pager of ContentViewBean items, with a "position / count" label and a row of
 * dot images that mark the current page. initViews reads the starting index, either from the saved
 * state or from the Intent, loads the parcelable list, and then builds the adapter and the dots.
 * The page-change listener stops the video fragment of the page being left, then updates
 * pagerPosition, the label and the dots. Back presses first go to NiceVideoPlayerManager, and
 * onStop releases its player.
 */
package com.log.yun.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.log.yun.R
import com.log.yun.adapter.ImagePagerAdapter
import com.log.yun.base.BaseActivity
import com.log.yun.bean.ContentViewBean
import com.log.yun.fragment.VideoPlayFragment
import com.log.yun.util.AbScreenUtils
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import kotlinx.android.synthetic.main.activity_big_picture.*

class PictureBrowserActivity : BaseActivity() {
    var REQUEST_PERMISSION = 0
    lateinit var mAdapter: ImagePagerAdapter
    // Stays empty when the Intent has no extras, which yields an adapter with no pages and no
    // dots.
    private var fileList: List<ContentViewBean> = ArrayList()
    // Index of the page on screen; onPageSelected reads it before overwriting it, so at that point
    // it still names the page being left.
    private var pagerPosition = 0
    override fun getIntentData() {}
    override fun destroy() {}
    override fun layoutResource(): Int {
        return R.layout.activity_big_picture
    }

    override fun requestOnCreate() {}

    /**
     * Set the visibility of the status bar.
     * 设置状态栏显示状态。
     * @param visible Visible or not.
     */
    private fun setStatusBarVisible(visible: Boolean) {
        // The visible branch keeps layout-stable and immersive-sticky only; the hidden branch adds
        // the fullscreen layout and fullscreen flags, so content extends under a hidden status
        // bar.
        if (visible) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = option
        } else {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            decorView.systemUiVisibility = option
        }
    }

    override fun translucentStatusBar() {
        setStatusBarVisible(false)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val window = window
        // Centers the window and stretches it to MATCH_PARENT in both directions.
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val lp = window.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }
        // A saved STATE_POSITION takes precedence over the EXTRA_IMAGE_INDEX extra, which defaults
        // to 0.
        pagerPosition =
            if (savedInstanceState != null) savedInstanceState.getInt(STATE_POSITION) else intent.getIntExtra(
                EXTRA_IMAGE_INDEX,
                0
            )
        if (intent.extras != null) {
            fileList = intent.extras!!.getParcelableArrayList(EXTRA_IMAGE_URLS)!!
        }
        mAdapter = ImagePagerAdapter(supportFragmentManager, fileList)
        my_gallery!!.adapter = mAdapter
        // The page number shown is 1-based and starts at the opened page out of the adapter count.
        indicator.text = getString(
            R.string.viewpager_indicator,
            pagerPosition + 1,
            my_gallery.adapter!!.count
        )
        // Must run before addIndicator, which reads currentItem to pick the selected dot; opening
        // index 2 of 5 shows "3" and 5 in the label and selects the third dot.
        my_gallery.currentItem = pagerPosition
        addIndicator()
    }

    var viewList: MutableList<ImageView> = mutableListOf<ImageView>()

    override fun addListeners() {
        my_gallery.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Stops playback only when the page being left has type 2 and the adapter returns
                // a VideoPlayFragment for it.
                if (fileList[pagerPosition].type == 2 && mAdapter.getItem(pagerPosition) is VideoPlayFragment) {
                    (mAdapter.getItem(pagerPosition) as VideoPlayFragment).stopPlay()
                }
                pagerPosition = position
                indicator.text = getString(R.string.viewpager_indicator, position + 1, my_gallery.adapter!!.count)
                selectIndicator(position)
            }
        })
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    fun addIndicator() {
        // Clearing both the layout and viewList keeps repeat calls from duplicating dots; with
        // zero or one item, no dots are built.
        ll_indicator.removeAllViews()
        viewList.clear()
        if (fileList.size > 1) {
            for (i in fileList.indices) {
                val imageNav = ImageView(mBaseActivity)
                imageNav.setPadding(
                    AbScreenUtils.dp2px(mBaseActivity, 3f),
                    AbScreenUtils.dp2px(mBaseActivity, 3f),
                    AbScreenUtils.dp2px(mBaseActivity, 3f),
                    AbScreenUtils.dp2px(mBaseActivity, 3f)
                )
                imageNav.setImageResource(R.drawable.picture_dot)
                imageNav.isSelected = i == my_gallery.currentItem
                ll_indicator.addView(imageNav)
                viewList.add(imageNav)
            }
        }
    }

    fun selectIndicator(index: Int) {
        // The size guard matches addIndicator, which leaves viewList empty for a single item.
        if (fileList.size > 1) {
            for (i in viewList.indices) {
                viewList[i].isSelected = i == index
            }
        }
    }

    override fun onBackPressed() {
        // If the video player manager consumes the back press, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return
        super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
        // Releases the shared player whenever the activity leaves the screen.
        NiceVideoPlayerManager.instance()?.releaseNiceVideoPlayer()
    }

    override fun onDestroy() {
        if (NiceVideoPlayerManager.instance().onBackPressd()) return
        super.onDestroy()
    }

    companion object {
        /**
         * The caller supplies the parcelable item list under image_urls and the starting index
         * under image_index.
         */
        const val EXTRA_IMAGE_URLS = "image_urls"
        const val EXTRA_IMAGE_INDEX = "image_index"
        private const val STATE_POSITION = "STATE_POSITION"
    }
}
