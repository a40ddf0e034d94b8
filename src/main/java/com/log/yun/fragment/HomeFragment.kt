/*
 * Builds the home screen: three HomeDataListFragment pages (type 0, 1, 2) in a ViewPager tied to a
 * sliding tab strip, with a masked search box, a publish button and an app bar that drives the
 * bottom bar of MainActivity. The newers array holds one on/off flag per tab. The publish result
 * callback, the PopNewer popup handler and setTabText all read or write that array and relabel
 * tabs from it. Both callbacks cast entries of listFragment, so they rely on initViews having
 * filled it first.
 */
package com.log.yun.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.log.yun.R
import com.log.yun.activity.MainActivity
import com.log.yun.activity.PublishActivity
import com.log.yun.activity.SearchActivity
import com.log.yun.activity.login.LoginTool
import com.log.yun.adapter.ViewPagerAdapter
import com.log.yun.app.ProjectApplication
import com.log.yun.base.BaseFragment
import com.log.yun.dialog.PopNewer
import com.log.yun.listener.AppBarStateChangeListener
import com.log.yun.listener.SoftKeyBoardListener
import com.log.yun.util.AbScreenUtils
import com.log.yun.util.KeyboardUtil
import com.xiao.nicevideoplayer.NiceVideoPlayerManager

class HomeFragment: BaseFragment() {

    /**
     * Created on first use in showPop and reused afterwards, so its listener is attached only
     * once.
     */
    private var popNewer: PopNewer? = null
    /**
     * Default tab labels; the index matches each page's type argument and its slot in newers.
     */
    val titles: Array<String> = arrayOf("关注", "发现", "视频")
    val listFragment: MutableList<BaseFragment> = arrayListOf()
    /**
     * Per-tab flag; true means the tab shows its alternative label ("实时" for tab 1, "Live" for tab
     * 2). Tab 0 is never changed here, because reselect skips page 0 and publishing only touches
     * index 1.
     */
    val newers = arrayOf(false, false, false)

    // Registered up front: result launchers must be registered before the lifecycle reaches STARTED
    private val publishLauncher = registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult(), object : ActivityResultCallback<ActivityResult> {
        // A successful publish jumps to page 1 and forces its flag on rather than toggling it. It
        // then calls switchNewerest on that page, so it ends in the "实时" state whatever the flag
        // was before.
        override fun onActivityResult(result: ActivityResult) {
            if (Activity.RESULT_OK == result.resultCode) {
                requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 1
                newers[1] = true
                setTabText(1, "实时")
                (listFragment.get(1) as HomeDataListFragment).switchNewerest()
            }
        }
    })

    override fun layoutResource(): Int {
        return R.layout.fragment_home
    }

    override fun getIntentData() {
    }

    override fun initViews(view: View) {

        // Pages are created in title order, each told its index through the "type" argument.
        for (i in 0..2) {
            val homeDataListFragment = HomeDataListFragment()
            val bundle = Bundle()
            bundle.putInt("type", i)
            homeDataListFragment.arguments = bundle
            listFragment.add(homeDataListFragment)
        }
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(
                childFragmentManager,
                listFragment,
                titles
        )
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
        // Splits the screen width, less 4, into three indicator widths; for example a 1080-wide
        // screen gives 1076 / 3 ≈ 358.67.
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).indicatorWidth = (AbScreenUtils.getScreenWidth(mBaseActivity, true) - 4) / 3.toFloat()
        // Opens on page 1, the "发现" tab.
        requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 1

    }

    override fun addListeners() {
        SoftKeyBoardListener.setListener(mBaseActivity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {}
            // Hiding the keyboard empties and unfocuses the search box; the focus listener below
            // then brings the mask back.
            override fun keyBoardHide(height: Int) {
                clearFocus()
            }
        })
        // Publishing requires login; without it the login screen opens and nothing is launched.
        requireView().findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            if (!ProjectApplication.isUserLogin()) {
                LoginTool(mBaseActivity).open()
                return@setOnClickListener
            }
            publishLauncher.launch(Intent(mBaseActivity, PublishActivity::class.java))
        }

        requireView().findViewById<EditText>(R.id.et_key).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The Enter key only searches on its down event.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null
                        && KeyEvent.KEYCODE_ENTER == event.keyCode
                        && KeyEvent.ACTION_DOWN == event.action) {
                    // IME actions may arrive without a key event
                    if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                        // The keyboard is hidden before focus is cleared; losing focus also
                        // restores the mask. The current text, which may be empty, goes to
                        // SearchActivity as the "key" extra.
                        KeyboardUtil.hideIme(mBaseActivity, requireView().findViewById<EditText>(R.id.et_key))
                        requireView().findViewById<EditText>(R.id.et_key).clearFocus()
                        startActivity(Intent(mBaseActivity, SearchActivity::class.java).putExtra("key", requireView().findViewById<EditText>(R.id.et_key).text.toString()))
                    }
                }
                // Returning false reports the action as not consumed, even after a search has
                // started.
                return false
            }
        })

        // The mask sits over the search box, so the first tap lands here. After the login check it
        // removes the mask, focuses the field and opens the keyboard.
        requireView().findViewById<RelativeLayout>(R.id.rl_mask).setOnClickListener {
            if (!ProjectApplication.isUserLogin()) {
                LoginTool(mBaseActivity).open()
                return@setOnClickListener
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_mask).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.et_key).requestFocus()
            KeyboardUtil.showKeyboard(mBaseActivity, requireView().findViewById<EditText>(R.id.et_key))
        }

        requireView().findViewById<EditText>(R.id.et_key).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // Any loss of focus, whether from search, clearFocus or keyboard hide, makes the
                // mask visible again.
                if (!hasFocus) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_mask).visibility = View.VISIBLE
                }
            }
        }

        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
            }

            // Tapping the tab that is already selected toggles the popup for the current page;
            // page 0 never gets one.
            override fun onTabReselect(position: Int) {
                if (requireView().findViewById<ViewPager>(R.id.view_pager).currentItem != 0) {
                    showPop(requireView().findViewById<ViewPager>(R.id.view_pager).currentItem)
                }
            }

        })
        requireView().findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            // Both the expanded and collapsed states show the bottom bar; intermediate offsets
            // leave it unchanged. This assumes the host is a MainActivity.
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State?) {
                state?.let {
                    when (it) {
                        State.EXPANDED ->
                            //展开状态
                            (activity as MainActivity).showBottom(true)

                        State.COLLAPSED ->
                            //折叠状态
                            (activity as MainActivity).showBottom(true)

                        else -> {
                            //中间状态
                        }
                    }
                }
            }
        })
    }

    override fun requestOnViewCreated() {

    }

    /**
     * Before each use the popup is given the page index and that page's current flag. Tapping
     * again while it is open dismisses it instead of reopening it.
     */
    fun showPop(position: Int) {
        if (popNewer == null) {
            popNewer = PopNewer(mBaseActivity)
            popNewer?.setListener(object : PopNewer.OnItemClickListener {
                override fun onTextSelect(position: Int) {
                    // Flips the flag for the position reported by the popup. For example newers[2]
                    // goes from false to true and the label becomes "Live"; a second tap reverts
                    // it to "视频". The page is then told through switchNewer.
                    newers[position] = !newers[position]
                    if (position == 1) {
                        setTabText(position, if (newers[position]) "实时" else "发现")
                    } else {
                        setTabText(position, if (newers[position]) "Live" else "视频")
                    }
                    (listFragment.get(position) as HomeDataListFragment).switchNewer()
                }
            })
        }
        popNewer?.currentItem = position
        popNewer?.isNewer = newers[position]
        if (popNewer!!.isShowing) {
            popNewer?.dismiss()
        } else {
            popNewer?.showAsDropDown(requireView().findViewById<SlidingTabLayout>(R.id.tabLayout))
        }
    }

    /**
     * When the fragment is hidden, the player held by NiceVideoPlayerManager is released so
     * playback does not continue off screen.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            NiceVideoPlayerManager.instance()?.releaseNiceVideoPlayer()
        }
    }

    override fun setTabText(position: Int, text: String) {
        super.setTabText(position, text)
        // Writes the new text directly onto the tab's title view at that position, after the base
        // class has handled it.
        val titleView = requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(position)
        titleView.text = text
    }

    /**
     * Empties the field and unfocuses it; the focus listener then shows the mask again.
     */
    fun clearFocus() {
        requireView().findViewById<EditText>(R.id.et_key).setText("")
        requireView().findViewById<EditText>(R.id.et_key).clearFocus()
    }

    override fun showKeyBoard(show: Boolean) {
        super.showKeyBoard(show)
        // Forwards keyboard visibility to every page.
        for (fragment in listFragment) {
            fragment.showKeyBoard(show)
        }
    }

    override fun destroy() {
    }

}
