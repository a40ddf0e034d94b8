/*
 * Shows a user's profile page: the signed-in user's own page when uid is 0, or another user's page
 * otherwise. initViews reads uid to build the tab fragments and to choose which buttons show, so
 * getIntentData must fill uid before that. requestOnCreate loads the profile into the header,
 * keeps the avatar URL for the image viewer, and sets isFollow. concern and follow then read
 * isFollow to choose between following and unfollowing, and flip it after each successful request.
 */
package com.log.yun.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.activity.login.LoginTool
import com.log.yun.activity.mine.EditProfileActivity
import com.log.yun.adapter.ViewPagerAdapter
import com.log.yun.app.ProjectApplication
import com.log.yun.base.BaseActivity
import com.log.yun.base.BaseFragment
import com.log.yun.bean.ContentViewBean
import com.log.yun.bean.UserBean
import com.log.yun.dialog.CommonNoticeDialog
import com.log.yun.fragment.MineDataListFragment
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.FollowUserParam
import com.log.yun.param.GetUserParam
import com.log.yun.util.AbScreenUtils
import com.makeramen.roundedimageview.RoundedImageView

import java.util.ArrayList

class UserInfoActivity : BaseActivity() {

    /**
     * Read from the "uid" extra with a default of 0, so a missing extra and an explicit 0 both
     * give the own-profile layout.
     */
    var uid: Long = 0L
    lateinit var view: View
    /**
     * All three titles go to the adapter, even when only two fragments are built for another
     * user's page.
     */
    val titles = arrayOf("作品集", "喜欢", "收藏")
    val listFragment: MutableList<BaseFragment> = ArrayList()
    /**
     * Stays empty until getUserInfo receives a non-empty avatar, and showImage falls back to a
     * default picture while it is empty.
     */
    var avatar: String = ""

    override fun initViews(savedInstanceState: Bundle?) {
        // Integer division runs before the multiply, so a 72 px status bar gives 72 / 3 * 2 = 48
        // px of top padding.
        mToolbar!!.setPadding(0, getStatusHeight() / 3 * 2, 0, 0)
        findViewById<ConstraintLayout>(R.id.coordinator).minHeight = getStatusHeight()
        var blankLayoutParams = findViewById<View>(R.id.blank_view).layoutParams
        blankLayoutParams.height = getStatusHeight()
        findViewById<View>(R.id.blank_view).layoutParams = blankLayoutParams
        // The own profile gets three tabs, with types 0, 1 and 2. Another user's profile gets two
        // tabs, with types 0 and 1.
        val lastIndex = if (uid == 0L) 2 else 1
        if (lastIndex >= 0) {
            for (i in 0..lastIndex) {
                val tab = MineDataListFragment()
                val bundle = Bundle()
                // The type is the loop index, so each fragment's type matches the position of its
                // title in titles.
                bundle.putInt("type", i)
                bundle.putLong("uid", uid)
                tab.arguments = bundle
                listFragment.add(tab)
            }
        }
        findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(supportFragmentManager, listFragment, titles)
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(findViewById(R.id.view_pager))
        // The indicator takes half of the screen width less 4, so a 1080 px screen gives (1080 -
        // 4) / 2 = 538.
        findViewById<SlidingTabLayout>(R.id.tabLayout).setIndicatorWidth((AbScreenUtils.getScreenWidth(
                mBaseActivity,
                true
            ) - 4).toFloat() / 2)
        // The follow button shows only on another user's page. The settings and edit controls show
        // only on the own page.
        findViewById<TextView>(R.id.tv_concern).visibility = if (uid == 0L) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.iv_more).visibility = if (uid == 0L)  View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_edit_info).visibility = if (uid == 0L)  View.VISIBLE else View.GONE
    }

    override fun requestOnCreate() {
        getUserInfo()
    }

    override fun layoutResource(): Int {
        return R.layout.fragment_mine
    }

    override fun getIntentData() {
       uid = intent.getLongExtra("uid", 0)
    }

    override fun addListeners() {
        // avatar is read when the tap happens, so a tap before the profile loads opens the default
        // picture.
        findViewById<RoundedImageView>(R.id.iv_head).setOnClickListener {
            showImage(findViewById<ImageView>(R.id.iv_head), avatar)
        }
        findViewById<TextView>(R.id.tv_concern).setOnClickListener {
            // A signed-out user is sent to login, and no follow request is made.
            if (ProjectApplication.isUserLogin()) {
                concern()
            } else {
                LoginTool(
                    mBaseActivity
                ).open()
            }
        }
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            startActivity(Intent(mBaseActivity, SettingActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_edit_info).setOnClickListener {
            startActivity(Intent(mBaseActivity, EditProfileActivity::class.java))
        }
    }

    override fun destroy() {
    }

    fun getUserInfo() {
        val param = GetUserParam()
        param.uid = uid
        // A null result leaves the header unchanged, and a failure is ignored without any message.
        HttpUtil.httpCallback(mBaseActivity, HttpUtil.createService(Interface::class.java).getUser(HttpUtil.getPostMap(param)), object : HttpCallback<UserBean> {
            override fun success(result: UserBean?, message: String?) {
                result?.let {
                    GlideEngine.createGlideEngine().loadImageWithDefault(
                        mBaseActivity,
                        result.background,
                        R.mipmap.top_bg,
                        findViewById<ImageView>(R.id.headPic)
                    )
                    //头像
                    if (result.avatar.isNullOrEmpty()) {
                        // avatar is not updated on this branch, so an avatar that is missing from
                        // the server leaves the viewer on its default picture.
                        findViewById<RoundedImageView>(R.id.iv_head).setImageResource(R.mipmap.default_head)
                    } else {
                        GlideEngine.createGlideEngine().loadHead(
                            mBaseActivity,
                            result.avatar,
                            findViewById<RoundedImageView>(R.id.iv_head)
                        )
                        avatar = result.avatar
                    }
                    //昵称
                    findViewById<TextView>(R.id.tv_name).text = result.nickname
                    //云log号
                    findViewById<TextView>(R.id.tv_id).text = "云log: " + result.customAccount
                    //城市
                    findViewById<TextView>(R.id.tv_city).text = "${result.address}"
                    //性别
                    findViewById<ImageView>(R.id.iv_gender).visibility =
                        if (result.gender.isNullOrEmpty()) View.GONE else View.VISIBLE
                    // Visibility was just set from whether gender is empty. A non-empty value
                    // other than "male" or "female" is hidden again here, so only those two values
                    // show an icon.
                    when (result.gender) {
                        "male" -> {
                            findViewById<ImageView>(R.id.iv_gender).setImageResource(R.mipmap.icon_male)

                        }
                        "female" -> {
                            findViewById<ImageView>(R.id.iv_gender).setImageResource(R.mipmap.icon_female)
                        }
                        else -> {
                            findViewById<ImageView>(R.id.iv_gender).visibility = View.GONE
                        }
                    }
                    //个性签名
                    findViewById<TextView>(R.id.tv_sign).text = result.signature
                    //获赞数
                    findViewById<TextView>(R.id.tv_star_num).text = "${result.data.likeNum}"
                    //粉丝数
                    findViewById<TextView>(R.id.tv_fans_num).text = "${result.data.fansNum}"
                    //关注数
                    findViewById<TextView>(R.id.tv_concern_num).text = "${result.data.followNum}"
                    //是否已关注
                    findViewById<TextView>(R.id.tv_concern).isSelected = result.data.isFollow
                    // The label is derived from the selected state set on the line above, so the
                    // text and the state always agree.
                    findViewById<TextView>(R.id.tv_concern).text =
                        if (findViewById<TextView>(R.id.tv_concern).isSelected) "关注中" else "+关注"
                    // Seeds isFollow so that concern sends the request that matches the server's
                    // current state.
                    isFollow = result.data.isFollow
                }
            }

            override fun failure(code: Int, throwable: Throwable?) {
            }
        })
    }

    /**
     * This starts as false and is set from the server in getUserInfo. A tap before that response
     * arrives sends a follow request, not a cancel.
     */
    var isFollow = false
    fun concern() {
        // Unfollowing asks for confirmation in a dialog, while following is sent at once without
        // one.
        if (isFollow) {
            //关注中
            CommonNoticeDialog(
                mBaseActivity
            )
                .show("", "确定不再关注吗？",
                    "确定", Color.parseColor("#0399FF"),
                    object : CommonNoticeDialog.DialogOptionCallback {
                        override fun onConfirm(dialog: CommonNoticeDialog) {
                            follow("follow-user/cancel")
                        }

                        override fun onCancel() {

                        }
                    })
        }else {
            //未关注
            follow("follow-user")
        }
    }

    /**
     * uri is the endpoint path, either follow or cancel. On success the state is toggled locally
     * rather than re-read from the server, so it stays correct only if the request matched the
     * current isFollow.
     */
    fun follow(uri: String) {
        showLoadingDialog(true)
        val param = FollowUserParam()
        param.followUid = uid
        HttpUtil.httpCallback(mBaseActivity, HttpUtil.createService(Interface::class.java).postData(uri, HttpUtil.getPostMap(param)), object : HttpCallback<Any> {
            override fun success(result: Any?, message: String?) {
                showLoadingDialog(false)
                // Flipped only after the server confirms, so a failed request leaves the button as
                // it was.
                isFollow = !isFollow
                findViewById<TextView>(R.id.tv_concern).isSelected = isFollow
                findViewById<TextView>(R.id.tv_concern).run {
                    isSelected = isFollow
                    text = if(isSelected) "关注中" else "+关注"
                }
            }

            override fun failure(code: Int, throwable: Throwable?) {
                // Failure only dismisses the loading dialog, and isFollow and the button text stay
                // unchanged.
                showLoadingDialog(false)
            }
        })
    }

    fun showImage(v: View, avatar: String) {
        val viewList = ArrayList<ContentViewBean>()
        val vBean = ContentViewBean()
        // An empty avatar sends the default picture's resource id, as a string, in place of a URL.
        vBean.viewUrl = if (avatar.isEmpty()) R.mipmap.default_pic.toString() else avatar
        vBean.type = 1
        viewList.add(vBean)
            val intent = Intent(
                mBaseActivity,
                PictureBrowserActivity::class.java
            )
            // The viewer gets a list of one item and starts at index 0.
            intent.putExtra("image_urls", viewList)
            intent.putExtra("image_index", 0)
            startActivity(intent)
    }
}
