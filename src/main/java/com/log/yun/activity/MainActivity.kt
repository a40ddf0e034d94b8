/*
 * Hosts four tab screens in one container and switches between them by showing and hiding
 * fragments rather than replacing them, with every tab other than the first requiring a logged-in
 * user. The radio group, switchTab, onNewIntent and SwitchMainTabEvent all end up in setSelect,
 * which keeps the selected index in step with the visible fragment. A location client stores each
 * fix in ProjectApplication, and the fix's coordinates and city are later sent in two server
 * requests that control the location badge. On resume, the unread-count badge and the location
 * badge are reset and refreshed, and on first launch a welcome dialog leads to the permission
 * requests.
 */
package com.log.yun.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.log.yun.R
import com.log.yun.activity.login.LoginTool
import com.log.yun.app.ProjectApplication
import com.log.yun.base.BaseActivity
import com.log.yun.base.BaseFragment
import com.log.yun.dialog.ContentNoticeDialog
import com.log.yun.event.SwitchMainTabEvent
import com.log.yun.fragment.HomeFragment
import com.log.yun.fragment.LocalFragment
import com.log.yun.fragment.MineFragment
import com.log.yun.fragment.MsgFragment
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.GetUserParam
import com.log.yun.param.PageParam
import com.log.yun.util.SharedPreferencesUtil
import com.log.yun.util.SoftKeyboardStateHelper
import com.xiao.nicevideoplayer.NiceVideoPlayerManager

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * initViews registers with EventBus and destroy unregisters, so onEventMainThread receives events
 * only between those two calls.
 */
class MainActivity : BaseActivity() {

    /**
     * Indexed by tab position: 0 home, 1 msg, 2 local, 3 mine, matching getFragTag and switchTab.
     */
    val listFragment: MutableList<Fragment> = mutableListOf()
    /**
     * Index of the tab that setSelect last switched to or was asked for. It is not restored from
     * the saved state, so after recreation it starts at 0 again.
     */
    private var selected = 0
    /**
     * Time of the last back press that showed the exit toast, compared against a 2000 ms window.
     */
    private var exitTime: Long = 0
    lateinit var mLocationClient: AMapLocationClient
    private var locationManager: LocationManager? = null
    /**
     * Set when setSelect opens the login screen instead of switching tabs. onResume reads it once
     * the user is logged in and then clears it.
     */
    private var beginLogin = false
    /**
     * Keyboard state reported by SoftKeyboardStateHelper for the root layout.
     */
    var isOpened = false
    var preSelect = 0

    override fun getIntentData() {
    }

    override fun layoutResource(): Int {
        return R.layout.activity_main
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Both badges start hidden. onResume shows them again only after the server answers.
        setListenerFotEditText(findViewById(R.id.layout))
        tv_comment_num.visibility = View.GONE
        tv_location_new.visibility = View.GONE
        EventBus.getDefault().register(this)
        // addFragment needs `selected` at its initial value and the fragment container already
        // inflated. It ends by calling setSelect.
        addFragment(savedInstanceState)
        firstOpenApp()
        initLocation()
    }

    override fun addListeners() {
        rg_tab.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_home ->
                    setSelect(0)
                R.id.rb_local ->
                    setSelect(2)
                R.id.rb_msg ->
                    setSelect(1)
                R.id.rb_mine ->
                    setSelect(3)
            }
        }
    }

    override fun requestOnCreate() {
    }

    private fun addFragment(savedInstanceState: Bundle?) {
        // After recreation the FragmentManager has already re-added the fragments under their
        // tags. Reusing them by tag prevents a second copy of each tab from being stacked in the
        // frame.
        if (savedInstanceState != null) {
            if (supportFragmentManager.findFragmentByTag("home") != null) {
                listFragment.add(supportFragmentManager.findFragmentByTag("home")!!)
            } else {
                listFragment.add(HomeFragment())
            }
            if (supportFragmentManager.findFragmentByTag("msg") != null) {
                listFragment.add(supportFragmentManager.findFragmentByTag("msg")!!)
            } else {
                listFragment.add(MsgFragment())
            }
            if (supportFragmentManager.findFragmentByTag("local") != null) {
                listFragment.add(supportFragmentManager.findFragmentByTag("local")!!)
            } else {
                listFragment.add(LocalFragment())
            }
            if (supportFragmentManager.findFragmentByTag("mine") != null) {
                listFragment.add(supportFragmentManager.findFragmentByTag("mine")!!)
            } else {
                listFragment.add(MineFragment())
            }
        } else {
            listFragment.add(HomeFragment())
            listFragment.add(MsgFragment())
            listFragment.add(LocalFragment())
            listFragment.add(MineFragment())
        }

        // On a fresh start, all four fragments are added and then every tab except home is hidden,
        // so later switches only need show and hide.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.frame, listFragment[0], getFragTag(0))
                    .add(R.id.frame, listFragment[1], getFragTag(1))
                    .add(R.id.frame, listFragment[2], getFragTag(2))
                    .add(R.id.frame, listFragment[3], getFragTag(3))
                    .commit()
            supportFragmentManager.beginTransaction()
                    .show(listFragment[0])
                    .hide(listFragment[1])
                    .hide(listFragment[2])
                    .hide(listFragment[3])
                    .commit()
        } else {
            // A restored fragment keeps its old visibility, so every added fragment except the one
            // at `selected` is hidden again.
            for (index in listFragment.indices) {
                if (listFragment[index].isAdded) {
                    if (index != selected) {
                        supportFragmentManager.beginTransaction()
                                .hide(listFragment[index])
                                .commit()
                    }
                }
            }
        }

        setSelect(selected)
    }

    fun setSelect(position: Int) {
        // Tab 0 leaves the bottom bar as it is. Any other tab forces it visible.
        if (position == 1 || position == 2 || position == 3) {
            showBottom(true)
        }
        // Tabs other than home are blocked for logged-out users. `selected` is still set to the
        // requested tab, so onResume sees a non-zero index and sends the user back to home. No
        // fragment transaction runs here.
        if (position != 0 && !ProjectApplication.isUserLogin()) {
            preSelect = selected
            selected = position
            LoginTool(mBaseActivity).open()
            beginLogin = true
            return
        }

        preSelect = position
        // Opening the local tab clears the location badge and reports the current fix to the
        // server.
        if (position == 2) {
            locationUserCheck()
        }
        if (position != selected) {
            // A fragment is shown only if it is both added and findable by its tag. Otherwise it
            // is added now with its tag, while the current one is hidden in the same transaction.
            if (listFragment[position].isAdded && supportFragmentManager.findFragmentByTag(getFragTag(position)) != null) {
                if (position != selected) {
                    supportFragmentManager.beginTransaction()
                            .show(listFragment[position])
                            .hide(listFragment[selected])
                            .commit()
                }
            } else {
                supportFragmentManager.beginTransaction()
                        .add(R.id.frame, listFragment[position], getFragTag(position))
                        .hide(listFragment[selected])
                        .commit()
            }
            selected = position
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 0 belongs to LoginTool. Code 200 is the permission request from
        // firstOpenApp.
        when (requestCode) {
            0 ->
                LoginTool(mBaseActivity).onRequestPermissionsResult(requestCode, permissions, grantResults)

            200 -> {
                // Only the first result is checked. In the firstOpenApp request that is the coarse
                // location permission, so location starts even if the other permissions were
                // denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocation()
                } else {
                    Toast.makeText(this, "您未开启部分权限，可能会导致部分功能不能正常使用，如需正常使用，请到设置中开启权限", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Each fix is stored in ProjectApplication, where getLocationNew and locationUserCheck read
     * it. Each call destroys the previous client, builds a new one and assigns it to mLocationClient.
     */
    fun initLocation() {
        if (::mLocationClient.isInitialized) mLocationClient.onDestroy()
        mLocationClient = AMapLocationClient(applicationContext)
        mLocationClient.setLocationListener(AMapLocationListener {
            ProjectApplication.getInstance().setaMapLocation(it)
        })
        mLocationClient.startLocation()
    }

    override fun onBackPressed() {
        // An active video player handles the back press first, for example to leave full screen.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return
        }
        // Two presses within 2000 ms exit the app. For example, a first press at t=10000 shows the
        // toast and stores 10000, and a second press at t=11500 gives 1500, which is not above
        // 2000, so finish runs.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(mBaseActivity, "再按一次退出APP", Toast.LENGTH_SHORT).show()
            exitTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // A logged-out user on any tab other than home, including one chosen just before the login
        // screen opened, is sent back to home through the radio button.
        if (!ProjectApplication.isUserLogin()) {
            if (selected != 0) {
                switchTab(0)
            }
        } else {
            // After a login started from setSelect, the user lands on home rather than on the tab
            // that was requested.
            if (beginLogin) {
                switchTab(0)
            }
            beginLogin = false
            // Both badges are hidden before the refresh, so a failed request leaves them hidden.
            tv_comment_num.visibility = View.GONE
            tv_location_new.visibility = View.GONE
            getUnReadCount()
            getLocationNew()
        }
    }

    override fun destroy() {
        // initViews always calls initLocation, so the client is initialized by the time this runs.
        mLocationClient.onDestroy()
        if (NiceVideoPlayerManager.instance() != null) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        }
        EventBus.getDefault().unregister(this)
        // The last tab index is saved only when home is the selected tab.
        if (selected == 0) {
            SharedPreferencesUtil.saveData("lastIndex", selected)
        }
    }

    fun switchTab(position: Int) {
        // Tabs are switched by clicking the radio button, so the checked-change listener runs
        // setSelect with its login check, the same path as a user tap.
        when (position) {
            0 ->
                rb_home.performClick()
            1 ->
                rb_msg.performClick()
            2 ->
                rb_local.performClick()
            3 ->
                rb_mine.performClick()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SwitchMainTabEvent?) {
        when {
            event == null -> return
            // A null event or an event for the current tab changes nothing.
            event.index == selected -> return
            else -> switchTab(event.index)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // An intent without an "index" extra counts as index 0, the home tab.
            val index = it.getIntExtra("index", 0)
            if (index == selected) {
                return
            }
            switchTab(index)
        }
    }

    private fun setListenerFotEditText(contentView: View) {
        SoftKeyboardStateHelper(contentView)
                .addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
                    // Opening the keyboard only updates the flag. The fragments are notified only
                    // when it closes.
                    override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) =//键盘打开事件
                            run { isOpened = true }

                    override fun onSoftKeyboardClosed() {//键盘关闭事件
                        isOpened = false
                        // Every fragment in listFragment is cast to BaseFragment and told that the
                        // keyboard is closed.
                        for (fragment in listFragment) {
                            (fragment as BaseFragment).showKeyBoard(isOpened)
                        }
                    }
                })
    }

    fun getUnReadCount() {
        val param = GetUserParam()
        HttpUtil.httpCallback(mBaseActivity, HttpUtil.createService(Interface::class.java).totalUnreadCount(HttpUtil.getPostMap(param)), object : HttpCallback<Int> {
            override fun success(result: Int, message: String) {
                // A count of 0 or less hides the badge. For example, 3 shows it with the text "3".
                // Failures are ignored.
                tv_comment_num.visibility = if (result <= 0) View.GONE else View.VISIBLE
                tv_comment_num.text = result.toString()
            }

            override fun failure(code: Int, throwable: Throwable) {
            }
        })
    }

    fun getLocationNew() {
        val param = PageParam()
        // Reads the most recent fix stored by initLocation's listener. If there is no fix yet, or
        // the fix has no city, no request is made.
        val location = ProjectApplication.getInstance().getaMapLocation()
        if (location != null) {
            param.setLon(location.longitude.toString())
            param.setLat(location.latitude.toString())
            param.setCity(location.city)
        }
        if (TextUtils.isEmpty(param.getCity())) {
            return
        }
        HttpUtil.httpCallback(mBaseActivity, HttpUtil.createService(Interface::class.java).locationNew(HttpUtil.getPostMap(param)), object : HttpCallback<Any> {
            override fun success(result: Any, message: String) {
                // The response is treated as a Boolean: true shows the location badge and false
                // hides it.
                tv_location_new.visibility = if (result as Boolean) View.VISIBLE else View.GONE
            }

            override fun failure(code: Int, throwable: Throwable) {
            }
        })
    }

    fun locationUserCheck() {
        val param = PageParam()
        val location = ProjectApplication.getInstance().getaMapLocation()
        if (location != null) {
            param.setLon(location.longitude.toString())
            param.setLat(location.latitude.toString())
            param.setCity(location.city)
        }
        if (TextUtils.isEmpty(param.getCity())) {
            return
        }
        // The badge is hidden before the request is sent, and the response is not used.
        tv_location_new.visibility = View.GONE
        HttpUtil.httpCallback(mBaseActivity, HttpUtil.createService(Interface::class.java).locationUserCheck(HttpUtil.getPostMap(param)), object : HttpCallback<Any> {
            override fun success(result: Any, message: String) {

            }

            override fun failure(code: Int, throwable: Throwable) {
            }
        })
    }

    fun showBottom(show: Boolean) {
        rl_bottom.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun firstOpenApp() {
        // The first-start flag defaults to true, so the dialog appears until the user confirms it
        // once.
        val prefs = mBaseActivity.getSharedPreferences("NB_FIRST_START", Context.MODE_PRIVATE)
        val isFirstStart = prefs.getBoolean("FIRST_START", true)
        if (isFirstStart) {
            ContentNoticeDialog(mBaseActivity).show("欢迎使用云log App", object : ContentNoticeDialog.DialogOptionCallback {
                // Cancelling the welcome dialog closes the activity without storing the flag, so
                // the dialog appears again on the next launch.
                override fun onCancel() = mBaseActivity.finish()

                override fun onConfirm(dialog: ContentNoticeDialog) {
                    // commit writes the flag synchronously before the permission flow starts.
                    prefs.edit().putBoolean("FIRST_START", false).commit()
                    // All five permissions must already be granted for location to start right
                    // away. Otherwise they are requested with code 200, and
                    // onRequestPermissionsResult starts location when the first one is granted.
                    if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        initLocation()
                    } else {
                        ActivityCompat.requestPermissions(mBaseActivity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE), 200)
                    }
                    // LoginTool's own permission check runs whichever branch was taken above.
                    LoginTool(mBaseActivity).checkPermission()
                }

            })
        }
    }

    fun getFragTag(position: Int): String {
        // Tag for each fragment in the container. Any index outside 0 to 3 gives an empty tag.
        return when (position) {
            0 -> "home"
            1 -> "msg"
            2 -> "local"
            3 -> "mine"
            else -> {
                ""
            }
        }
    }
}
