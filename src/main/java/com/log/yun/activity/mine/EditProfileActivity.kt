/*
 * Shows the user's profile and lets each field be changed. Every onResume reloads the profile from
 * getMineUser and fills the avatar and text views. Name, account, address and signature open
 * separate editor screens through result launchers: each sends the view's current text as "data"
 * and writes the returned "data" back into the same view. Gender and birth date are picked on this
 * screen and posted at once through updateValue(type, value), whose type chooses both the field
 * and the path from getUrl. A picked avatar arrives in pictures and is uploaded by the
 * one-argument updateValue.
 */
package com.log.yun.activity.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.base.BaseImplementsChoosePictureListenerActivity
import com.log.yun.bean.UserBean
import com.log.yun.dialog.ChooseGenderDialog
import com.log.yun.dialog.ChoosePictureDialog
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.http.UploadFile
import com.log.yun.param.GetUserParam
import com.log.yun.param.UserUpdateParam
import com.log.yun.util.TimeUtil
import com.log.yun.util.ToastUtil
import com.makeramen.roundedimageview.RoundedImageView
import java.util.Calendar

/**
 * 编辑个人资料
 */
class EditProfileActivity: BaseImplementsChoosePictureListenerActivity() {
    /**
     * Created on the first avatar tap and reused after that, so the circular-cut setting is
     * applied only once.
     */
    var choosePic: ChoosePictureDialog? = null
    /**
     * Each launcher is paired with one view that both seeds the editor and receives its result;
     * for example, tv_name is sent to EditNameActivity and gets back the name it returns.
     */
    val nameLauncher = launcherInto(R.id.tv_name)
    val accountLauncher = launcherInto(R.id.tv_logid)
    val addressLauncher = launcherInto(R.id.tv_address)
    val signLauncher = launcherInto(R.id.tv_sign)

    /**
     * Registered up front, as result launchers must be: shows the "data" that an editor returns in
     * the view with the given id.
     */
    private fun launcherInto(id: Int) = registerForActivityResult(
        StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {

            // If an editor returns OK with no "data", the null string becomes the text "null"
            // through toString().
            val data = result.data
            //这里就是获取的[我在上一个页面返回值]
            findViewById<TextView>(id).text = data?.getStringExtra("data").toString()

        }
    }

    override fun layoutResource(): Int = R.layout.activity_edit_profile

    override fun getIntentData() {

    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun addListeners() {

    }

    override fun requestOnCreate() {

    }

    override fun destroy() {

    }

    /**
     * Dispatches on the tapped row's id; any other id does nothing.
     */
    fun onClicked(v: View) {
        when(v.id) {
            R.id.ll_head->{
                if (choosePic==null) {
                    choosePic = ChoosePictureDialog(mBaseActivity, null, true, true, this)
                    choosePic?.setNeedACircularCut(true)
                }
                choosePic?.show()
            }
            R.id.ll_name -> {
                val intent = Intent(mBaseActivity, EditNameActivity::class.java)
                nameLauncher.launch(intent.putExtra("data", findViewById<TextView>(R.id.tv_name).text.toString()))
            }
            R.id.ll_id -> {
                //编辑账号名
                val intent = Intent(mBaseActivity, EditAccountActivity::class.java)
                accountLauncher.launch(intent.putExtra("data", findViewById<TextView>(R.id.tv_logid).text.toString()))
            }
            R.id.ll_gender-> {
                // A new dialog is made on each tap. Its callback shows the picked label and posts
                // it as type 6, and data!! throws if the dialog reports null.
                var dialog = ChooseGenderDialog(mBaseActivity)
                dialog.setCallBack(object :ChooseGenderDialog.OnDataCallBack {
                    override fun onCallback(data: String?) {
                        findViewById<TextView>(R.id.tv_gender).text = data.toString()
                        updateValue(6,data!!)
                    }

                })
                dialog.show()
            }
            R.id.ll_birth-> {
                selectDate()
            }
            R.id.ll_address -> {
                val intent = Intent(mBaseActivity, ChooseAddressActivity::class.java)
                addressLauncher.launch(intent.putExtra("data", findViewById<TextView>(R.id.tv_address).text.toString()))
            }
            R.id.ll_sign -> {
                val intent = Intent(mBaseActivity, EditSignActivity::class.java)
                signLauncher.launch(intent.putExtra("data", findViewById<TextView>(R.id.tv_sign).text.toString()))
            }
        }
    }

    /**
     * Reloads the profile each time the screen comes to the foreground, which includes returning
     * from an editor screen.
     */
    override fun onResume() {
        super.onResume()
        getUserInfo()
    }

    /**
     * Only the first path is uploaded; a null list fails on !! and an empty one fails at index 0.
     */
    override fun pictures(pathList: List<String>?) {
        updateValue(pathList!![0])
    }

    fun selectDate() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // This is set(1920, 0, 1), that is 1 January 1920, because months are zero-based. The
        // range ends and the wheel starts at the current date.
        startDate[1920, 0] = 1
        //时间选择器
        val pvTime = TimePickerBuilder(this,
            OnTimeSelectListener { date, v ->
                val time = TimeUtil.format("yyyy-MM-dd", date)
                // The picked date is shown in yyyy-MM-dd form, for example 1990-05-03, and the
                // same string is posted as type 5.
                findViewById<TextView>(R.id.tv_birth).text = time
                updateValue(5, time);
            }) //年月日时分秒
            .setType(booleanArrayOf(true, true, true, false, false, false)).setCancelText("  ")
            .setSubmitText("确定") //确认按钮文字
            .setContentTextSize(18) //滚轮文字大小
            .setTitleSize(20) //标题文字大小
            .setTitleText("") //标题文字
            .setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(false) //是否循环滚动
            .setTitleColor(Color.parseColor("#1DA2F3")) //标题文字颜色
            .setSubmitColor(Color.parseColor("#1DA2F3")) //确定按钮文字颜色
            .setCancelColor(Color.parseColor("#1DA2F3")) //取消按钮文字颜色
            .setTitleBgColor(mBaseActivity.resources.getColor(R.color.dialog_bg)) //标题背景颜色
            .setBgColor(mBaseActivity.resources.getColor(R.color.dialog_bg)) //滚轮背景颜色
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false)
            .setTextColorCenter(Color.WHITE)
            .isDialog(false) //是否显示为对话框样式
            .build()
        pvTime.show()
    }


    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        // The loading dialog is hidden again in both success and failure.
        showLoadingDialog(true)
        val param = GetUserParam()
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java).getMineUser(HttpUtil.getPostMap(param)),
            object : HttpCallback<UserBean?> {
                override fun success(data: UserBean?, message: String?) {
                    showLoadingDialog(false)
                    //取消弹框
                    data?.let {
                        // A null or empty avatar falls back to the bundled default image.
                        if (data.avatar.isNullOrEmpty()) {
                            findViewById<RoundedImageView>(R.id.iv_head).setImageResource(R.mipmap.default_head)
                        } else {
                            GlideEngine.createGlideEngine().loadHead(mBaseActivity,data.avatar, findViewById(R.id.iv_head))
                        }

                        findViewById<TextView>(R.id.tv_name).text = data.nickname
                        // The account, address and birthday go through toString(), so a missing
                        // value shows as "null". Nickname and signature are assigned as they are.
                        findViewById<TextView>(R.id.tv_logid).text = data.customAccount.toString()
                        findViewById<TextView>(R.id.tv_address).text = data.address.toString()
                        // The server values "female" and "male" become 女 and 男; anything else,
                        // null included, shows 不展示.
                        findViewById<TextView>(R.id.tv_gender).text =
                            if (data.gender == "female") "女" else if (data.gender == "male") "男" else "不展示"
                        findViewById<TextView>(R.id.tv_sign).text = data.signature
                        findViewById<TextView>(R.id.tv_birth).text = data.birthday.toString()

                    }
                }

                override fun failure(code: Int, throwable: Throwable?) {
                    showLoadingDialog(false)

                }
            }
        )
    }

    /**
     * Posts one field. Type 5 sets the birthday, type 6 the gender, and any other type sends an
     * unfilled param to the path getUrl gives for it. The view is already updated before the call,
     * so success does nothing here and failure only shows the error message.
     */
    fun updateValue(type :Int,value :String ) {
        val param = UserUpdateParam()
        when(type) {
            // This reverses the mapping in getUserInfo. Any other label, 不展示 included, is sent as
            // "".
            6 -> param.gender = if(value == "男") "male" else if(value == "女") "female" else ""
            5 -> param.birthday = value
        }
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java)
                .postData(getUrl(type), HttpUtil.getPostMap(param)),
            object : HttpCallback<Any?> {
                override fun success(data: Any?, message: String?) {

                }

                override fun failure(er: Int, throwable: Throwable?) {
                    ToastUtil.showShortToast(throwable?.message)
                }

            })
    }


    /**
     * Maps an update type to its relative path; types without a branch get "".
     */
    fun getUrl(type :Int) : String{
        when(type) {
            0 -> return "user/update-background"
            1 -> return "user/update-avatar"
            5 -> return "user/update-birthday"
            6 -> return "user/update-gender"
        }
        return ""
    }


    /**
     * Uploads the image at the local path under the name "avatar". On success the returned data is
     * cast to String, so any other type throws; that string is loaded into iv_head.
     */
    fun updateValue(value :String ) {
        showLoadingDialog(true)
        UploadFile.upload(mBaseActivity,null,value,
            "avatar","user/update-avatar",object : HttpCallback<Any?> {
                override fun success(data: Any?, message: String?) {
                    showLoadingDialog(false)
                    if (data != null) {
                        // The image load is posted to the main thread because it touches iv_head.
                        runOnUiThread {
                            GlideEngine.createGlideEngine().loadImage(mBaseActivity,data as String,findViewById(R.id.iv_head))
                        }
                    }
                }

                override fun failure(er: Int, throwable: Throwable?) {
                    showLoadingDialog(false)
                    ToastUtil.showShortToast(throwable?.message)
                }

            })
    }


}
