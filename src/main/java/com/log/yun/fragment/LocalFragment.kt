/*
 * Shows two HomeDataListFragment pages (type 5 and type 6) in a ViewPager under a sliding tab
 * strip, and lets the user toggle a per-page ordering flag through a PopNewer popup. Index i of
 * newers, titles and listFragment always refers to the same page, so all three must keep the same
 * order. Reselecting the first tab opens or closes the popup, whose callback flips that page's
 * flag, relabels the tab and calls switchNewer on the page. The add button either opens login or
 * launches PublishActivity, and a successful publish jumps to page 0, forces its flag on and
 * renames its tab.
 */
package com.log.yun.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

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
import com.log.yun.activity.login.LoginTool
import com.log.yun.adapter.ViewPagerAdapter
import com.log.yun.app.ProjectApplication
import com.log.yun.base.BaseFragment
import com.log.yun.dialog.PopNewer
import com.log.yun.listener.AppBarStateChangeListener
import com.log.yun.util.AbScreenUtils
import com.xiao.nicevideoplayer.NiceVideoPlayerManager

/**
 * 首页-本地
 */
class LocalFragment : BaseFragment() {

    /**
     * One flag per page, indexed like titles and listFragment; showPop passes the flag for the
     * current page to the popup as isNewer, and the popup callback toggles it.
     */
    val newers = arrayOf(false, false)
    val titles = arrayOf("本地", "附近") //标题
    /**
     * Filled in initViews; showPop and the publish callback cast entries 0 and 1 to
     * HomeDataListFragment, so only that type may be added here.
     */
    val listFragment: MutableList<BaseFragment> = ArrayList<BaseFragment>() //fragment
    private var popNewer: PopNewer? = null

    // Registered up front: result launchers must be registered before the lifecycle reaches STARTED
    private val publishLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
                        object : ActivityResultCallback<ActivityResult> {
                            // On RESULT_OK this sets flag 0 to true outright instead of toggling
                            // it, so the tab text and the flag agree whatever the flag was before.
                            override fun onActivityResult(result: ActivityResult) {
                                if (result.resultCode == Activity.RESULT_OK) {
                                    // Switches to page 0 first, so the page that gets relabelled
                                    // and switched is the one on screen.
                                    requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 0
                                    newers[0] = true
                                    setTabText(0, "实时")
                                    (listFragment[0] as HomeDataListFragment).switchNewerest()
                                }
                            }
                        })

    override fun layoutResource(): Int {
        return R.layout.fragment_local
    }

    override fun getIntentData() {

    }

    override fun initViews(view: View) {
        // Each page gets its own Bundle: setArguments keeps the Bundle reference, so putting 6
        // into the first Bundle would also change fragment1's type.
        val fragment1 = HomeDataListFragment()
        var bundle = Bundle()
        bundle.putInt("type", 5)
        fragment1.arguments = bundle
        listFragment.add(fragment1)
        val fragment2 = HomeDataListFragment()
        bundle = Bundle()
        bundle.putInt("type", 6)
        fragment2.arguments = bundle
        listFragment.add(fragment2)
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter =
            ViewPagerAdapter(childFragmentManager, listFragment, titles)

        //给ViewPager添加指示器
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)
            .setViewPager(requireView().findViewById<ViewPager>(R.id.view_pager), titles)
        // The indicator is half the screen width less 4, one half per tab; for a width of 1080
        // this gives (1080 - 4) / 2 = 538.
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)
            .setIndicatorWidth((AbScreenUtils.getScreenWidth(mBaseActivity, true) - 4) / 2F)
    }

    override fun addListeners() {
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
            }

            // Only a reselect opens the popup, and only while page 0 is current; reselecting the
            // second tab does nothing, and plain tab switches are ignored by onTabSelect.
            override fun onTabReselect(position: Int) {
                if (requireView().findViewById<ViewPager>(R.id.view_pager).currentItem == 0) {
                    showPop(requireView().findViewById<ViewPager>(R.id.view_pager).currentItem)
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Logged-out users get the login screen instead, so the publish result callback
                // runs only for logged-in launches.
                if (!ProjectApplication.isUserLogin()) {
                    LoginTool(mBaseActivity).open()
                } else {
                    publishLauncher.launch(Intent(mBaseActivity, PublishActivity::class.java))
                }
            }
        })
        requireView().findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                // A null state is skipped, and intermediate states leave the bottom bar as it is.
                state?.let {
                    when (state) {
                        State.EXPANDED -> (requireActivity() as MainActivity).showBottom(true)

                        State.COLLAPSED -> (requireActivity() as MainActivity).showBottom(true)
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

    override fun destroy() {
        
    }

    /**
     * When hidden, this asks the shared player manager to release its player; if instance()
     * returns null, the call is skipped.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            NiceVideoPlayerManager.instance()?.releaseNiceVideoPlayer()
        }
    }

    /**
     * Runs the base implementation, then writes the text straight into the tab strip's title view;
     * position must be a valid tab index, 0 or 1.
     */
    override fun setTabText(position: Int, text: String?) {
        super.setTabText(position, text)
        val textView = requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(position)
        textView.text = text
    }

    /**
     * The popup is built once and reused. Every call refreshes its currentItem and isNewer from
     * newers, then shows it if hidden or dismisses it if showing, so repeated reselects alternate
     * between opening and closing.
     */
    fun showPop(position: Int) {
        if (popNewer == null) {
            popNewer = PopNewer(mBaseActivity)
            popNewer?.setListener(object : PopNewer.OnItemClickListener {
                override fun onTextSelect(position: Int) {
                    // Only tab 0's text follows its flag: true shows the alternate label, and
                    // false restores the original title. Tab 1 keeps its title and only has its
                    // page switched.
                    newers[position] = !newers[position]
                    if (position == 0) {
                        setTabText(position, if (newers[position]) "实时" else "本地")
                    }
                    (listFragment[position] as HomeDataListFragment).switchNewer()
                }
            })
        }
        popNewer?.currentItem = position
        popNewer?.isNewer = newers[position]
        if (popNewer?.isShowing!!) {
            popNewer?.dismiss()
        } else {
            popNewer?.showAsDropDownInfo(requireView().findViewById<SlidingTabLayout>(R.id.tabLayout))
        }
    }

}
