/*
 * Shows the signed-in user's profile page: a header with background picture, avatar, name, details
 * and counts, above a pager of three list tabs. initViews sizes the toolbar and status-bar spacer
 * and builds the pager, and addListeners wires the header taps, each of which first sends a
 * signed-out user to the login screen. getUser reloads the profile from the server on resume, on
 * being un-hidden and when shown as a visible page, then fills the header views and stores the uid
 * and device state. A picture picked in ChoosePictureDialog comes back through pictures, which
 * uploads it as the new background and shows the returned image.
 */
package com.log.yun.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.activity.SettingActivity
import com.log.yun.activity.login.LoginTool
import com.log.yun.activity.mine.EditProfileActivity
import com.log.yun.activity.mine.FansListActivity
import com.log.yun.adapter.ViewPagerAdapter
import com.log.yun.app.ProjectApplication
import com.log.yun.base.BaseFragment
import com.log.yun.base.BaseImplementsChoosePictureListenerFragment
import com.log.yun.bean.UserBean
import com.log.yun.common.User
import com.log.yun.dialog.ChoosePictureDialog
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.http.UploadFile
import com.log.yun.param.GetUserParam
import com.log.yun.util.AbScreenUtils
import com.log.yun.util.DensityUtil
import com.log.yun.util.SharedPreferencesUtil
import com.makeramen.roundedimageview.RoundedImageView

/**
 * @description: 我的
 *
 */
class MineFragment : BaseImplementsChoosePictureListenerFragment() {

    /**
     * Tab titles, paired by position with the pages in listFragment, so their order must match the
     * type index 0..2 given to each page in initViews.
     */
    val titles = arrayOf("作品集", "喜欢", "收藏")
    /**
     * Holds the page fragments built in initViews, in tab order, and is handed to the pager
     * adapter together with titles.
     */
    val listFragment: MutableList<BaseFragment> = ArrayList()

    /**
     * Created on the first headPic tap and reused after that; this fragment is passed as its
     * picture listener, so results arrive in pictures.
     */
    var choosePic: ChoosePictureDialog? = null


    override fun layoutResource(): Int {
        return R.layout.fragment_mine
    }


    override fun initViews(view: View) {
        var toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val params = toolbar.layoutParams
        // Fixes the toolbar height at 24dp, converted to pixels by DensityUtil.
        params.height = DensityUtil.dp2px(24F)
        toolbar.layoutParams = params

        // Removes the navigation icon, but only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.navigationIcon = null
        }
        var  coordinator = requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.coordinator);
        // A minimum height of the status bar height keeps this layout from shrinking below the
        // status bar.
        coordinator.setMinHeight(getStatusHeight())

        // Sizes the spacer view to the status bar height; the params must be assigned back for the
        // new height to take effect.
        val lp = requireView().findViewById<View>(R.id.blank_view).layoutParams
        lp.height = getStatusHeight()
        requireView().findViewById<View>(R.id.blank_view).layoutParams = lp

        // Builds one list page per tab, and the "type" argument 0, 1 or 2 lines up with titles by
        // index.
        for (i in 0..2) {
            val mineListFragment = MineDataListFragment()
            val bundle = Bundle()
            bundle.putInt("type", i)
            mineListFragment.arguments = bundle
            listFragment.add(mineListFragment)
        }
        // Uses childFragmentManager because the pages are nested inside this fragment.
        requireView().findViewById<ViewPager>(R.id.view_pager).setAdapter(
            ViewPagerAdapter(
                childFragmentManager,
                listFragment,
                titles
            )
        )
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
        // Indicator width is a third of the screen width minus 4, e.g. (1080 - 4) / 3 ≈ 358.67 for
        // a width of 1080.
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setIndicatorWidth((AbScreenUtils.getScreenWidth(mBaseActivity, true) - 4) / 3f)

    }

    /**
     * Every listener begins with the same guard: a signed-out user gets the login screen, and the
     * click does nothing else.
     */
    override fun addListeners() {
        // The avatar and tv_edit_info both open EditProfileActivity.
        requireView().findViewById<RoundedImageView>(R.id.iv_head).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!ProjectApplication.isUserLogin()) {
                    LoginTool(mBaseActivity).open()
                    return
                }
                startActivity(Intent(mBaseActivity, EditProfileActivity::class.java))
            }
        })
        requireView().findViewById<TextView>(R.id.tv_edit_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!ProjectApplication.isUserLogin()) {
                    LoginTool(mBaseActivity).open()
                    return
                }
                startActivity(Intent(mBaseActivity, EditProfileActivity::class.java))
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!ProjectApplication.isUserLogin()) {
                    LoginTool(mBaseActivity).open()
                    return
                }
                startActivity(Intent(mBaseActivity, SettingActivity::class.java))
            }
        })
        // Tapping the header background opens the picture chooser rather than a new screen.
        requireView().findViewById<ImageView>(R.id.headPic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!ProjectApplication.isUserLogin()) {
                    LoginTool(mBaseActivity).open()
                    return
                }
                if(choosePic == null){
                    choosePic = ChoosePictureDialog(mBaseActivity, null, true, true, this@MineFragment)
                }
                choosePic?.show()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_fans).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!ProjectApplication.isUserLogin()) {
                    LoginTool(mBaseActivity).open()
                    return
                }
                // The "type" extra separates this row (1) from ll_concern (2), which opens the
                // same activity.
                startActivity(Intent(mBaseActivity, FansListActivity::class.java).putExtra("type", 1))
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_concern).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!ProjectApplication.isUserLogin()) {
                    LoginTool(mBaseActivity).open()
                    return
                }
                startActivity(Intent(mBaseActivity, FansListActivity::class.java).putExtra("type", 2))
            }
        })

    }


    override fun requestOnViewCreated() {}

    override fun destroy() {}

    /**
     * Refreshes on every resume, so changes made in EditProfileActivity or SettingActivity show up
     * on return.
     */
    override fun onResume() {
        super.onResume()
        getUser()
    }

    /**
     * on hidden changed. Fragment切换的时候会回调，注意：按Home键回到桌面再回到app该方法不会回调
     *
     * @param hidden the hidden
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        //当前fragment不隐藏时调用自定义方法
        if (!hidden) {
            getUser()
        }
    }

    /**
     * 当前fragment与用户可见变化时触发的
     *
     * @param isVisibleToUser the is visible to user
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isCreate keeps this from refreshing before the views exist, since the success callback
        // reads them through requireView.
        if (isVisibleToUser && isCreate) {
            getUser()
        }
    }

    override fun getIntentData() {}

    /**
     * Does nothing for a signed-out user, so the header keeps whatever it showed. Otherwise it
     * posts GetUserParam as a map and fills the views in the success callback.
     */
    fun getUser() {
        if (!ProjectApplication.isUserLogin()) {
            return
        }
        val param = GetUserParam()

        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java).getMineUser(HttpUtil.getPostMap(param)),
            object : HttpCallback<UserBean?> {

                override fun success(userBean: UserBean?, message: String?) {
                    if (userBean != null) {
                        // Saves the uid to shared preferences on every successful load.
                        SharedPreferencesUtil.saveData("uid", userBean.getUid())
                        // Loads the background into headPic, with top_bg used as the default
                        // image.
                        GlideEngine.createGlideEngine().loadImageWithDefault(
                        mBaseActivity, userBean.getBackground(), R.mipmap.top_bg, requireView().findViewById(R.id.headPic)
                        )
                        // A null or empty avatar shows the default_head resource instead of
                        // loading a URL.
                        if (userBean.getAvatar().isNullOrEmpty()) {
                            requireView().findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.default_head)
                        }else{
                            GlideEngine.createGlideEngine().loadHead(
                                mBaseActivity,
                                userBean.getAvatar(), requireView().findViewById<RoundedImageView>(R.id.iv_head)
                            )
                        }

                        requireView().findViewById<TextView>(R.id.tv_name).setText(userBean.getNickname())
                        requireView().findViewById<TextView>(R.id.tv_id).setText("云log: " + userBean.getCustomAccount())
                        // A null address becomes the text "null" here, but the next line hides the
                        // view in that case.
                        requireView().findViewById<TextView>(R.id.tv_city).setText(userBean.getAddress().toString())
                        requireView().findViewById<TextView>(R.id.tv_city).setVisibility(if (userBean.getAddress().isNullOrEmpty()) View.GONE else View.VISIBLE);
                        // Visibility is first set from emptiness, then the when overrides it: any
                        // non-empty value other than "male" or "female" is hidden by the else
                        // branch.
                        requireView().findViewById<ImageView>(R.id.iv_gender).setVisibility(if (userBean.getGender().isNullOrEmpty()) View.GONE else View.VISIBLE);
                        when (userBean.getGender()) {
                            "male" -> requireView().findViewById<ImageView>(R.id.iv_gender).setImageResource(R.mipmap.icon_male);
                            "female" -> requireView().findViewById<ImageView>(R.id.iv_gender).setImageResource(R.mipmap.icon_female);
                            else -> requireView().findViewById<ImageView>(R.id.iv_gender).setVisibility(View.GONE)
                        }
                        requireView().findViewById<TextView>(R.id.tv_sign).setText(userBean.getSignature())
                        // The counts go through toString so setText receives text; an Int would be
                        // read as a resource id.
                        requireView().findViewById<TextView>(R.id.tv_star_num).setText(userBean.getData().getLikeNum().toString())
                        requireView().findViewById<TextView>(R.id.tv_fans_num).setText(userBean.getData().getFansNum().toString())
                        requireView().findViewById<TextView>(R.id.tv_concern_num).setText(userBean.getData().getFollowNum().toString())

                        // Updates the shared User.deviceState on each successful load.
                        User.deviceState = userBean.getDeviceState()

                    }

                }

                // Failures are ignored, and the header keeps its previous content.
                override fun failure(code: Int, ex: Throwable?) {

                }

            }
        )

    }

    /**
     * Uses only the first chosen path; the !! operators mean a null list or a null first entry
     * throws.
     */
    override fun pictures(pathList: MutableList<String?>?) {
        updateValue(pathList!![0]!!);
    }

    fun updateValue(value:String){
        // The loading dialog is shown before the upload and hidden in both callbacks.
        showLoadingDialog(true);
        // Sends the file under the field name "background" to "user/update-background".
        UploadFile.upload(mBaseActivity, null,value, "background", "user/update-background", object : HttpCallback<Any?> {
            override fun success(result:Any?, message: String?) {
                showLoadingDialog(false)
                if (result != null) {
                    // The result is cast to String and loaded as the new background; a non-String
                    // result throws. The view update is posted to the UI thread.
                    mBaseActivity.runOnUiThread { GlideEngine.createGlideEngine().loadImage(mBaseActivity, result as String, requireView().findViewById(R.id.headPic)); }
                }
            }

            // Only hides the loading dialog; the background stays unchanged.
            override fun failure(code: Int, ex: Throwable?) {
                showLoadingDialog(false);
            }
        })
    }

}
