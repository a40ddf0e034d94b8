/*
 * Runs a keyword search and shows one result in two tabbed list pages. initViews builds two
 * HomeDataListFragment instances, tagged with type 3 and type 4 in their arguments, and attaches
 * them to the pager and the tab strip. If a "key" extra was passed, it fills the input and
 * searches at once. doSearch posts the current input text, and the same SearchDataBean goes to
 * every fragment in listFragment. The editor listener starts a search from the keyboard.
 */
package com.log.yun.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.log.yun.R
import com.log.yun.adapter.ViewPagerAdapter
import com.log.yun.base.BaseActivity
import com.log.yun.base.BaseFragment
import com.log.yun.bean.SearchDataBean
import com.log.yun.fragment.HomeDataListFragment
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.PageParam
import com.log.yun.util.KeyboardUtil
import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索
 */
class SearchActivity: BaseActivity() {

    // Filled from the "key" extra. If it is null or empty, the screen opens without searching.
    var keyWord: String? = null

    override fun getIntentData() {
        keyWord = intent.getStringExtra("key")
    }

    // Tab labels follow the order of listFragment: index 0 belongs to the type 3 fragment and
    // index 1 to the type 4 fragment.
    val titles = arrayOf("内容", "用户")

    // This list may hold only HomeDataListFragment instances, because doSearch casts every entry
    // to that type.
    val listFragment = mutableListOf<BaseFragment>()

    override fun requestOnCreate() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        }
        //初始化指示器
        val fragment1 = HomeDataListFragment()
        val bundle1 = Bundle()
        bundle1.putInt("type", 3)//搜索内容
        fragment1.arguments = bundle1
        listFragment.add(fragment1)

        val fragment2 = HomeDataListFragment()
        val bundle2 = Bundle()
        bundle2.putInt("type", 4)//搜索用户
        fragment2.arguments = bundle2
        listFragment.add(fragment2)

        // Both fragments are in the list before the adapter is built, so the order of the tabs is
        // fixed here.
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, listFragment, titles)
        tabLayout.setViewPager(view_pager)

        if (!keyWord.isNullOrEmpty()){
            et_key.setText(keyWord)
            // Moves the cursor after the last character. keyWord was just checked to be non-empty,
            // so the !! cannot fail here.
            et_key.setSelection(keyWord!!.length)
            doSearch()
        }

    }

    fun onClicked(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

    override fun addListeners() {
        et_key.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Accepts the send and done IME actions, or a hardware Enter key-down.
                if ((actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN)) {
                    // IME actions may arrive without a key event
                    if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                        // For an IME action that carries a key event, only the down event
                        // searches, so the up event of the same press is ignored.
                        KeyboardUtil.hideIme(mBaseActivity, et_key)
                        doSearch()
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false
            }

        })
    }

    fun doSearch() {
        // Moves focus from the input to the container layout before the text is read.
        et_key.clearFocus()
        layout.requestFocus()
        val param = PageParam()
        param.setKeyword(et_key.text.toString())
        HttpUtil.httpCallback(
            mBaseActivity,
            HttpUtil.createService(Interface::class.java).search(HttpUtil.getPostMap(param)),
            object : HttpCallback<SearchDataBean> {
                override fun success(t: SearchDataBean?, message: String?) {
                    // A null result leaves both lists as they were, and a failure is ignored as
                    // well.
                    if (t != null){

                        // Each fragment gets the same result object, and each one uses its own
                        // type argument.
                        for (fragment in listFragment){
                            (fragment as HomeDataListFragment).setData(t)
                        }
                    }
                }

                override fun failure(errorCode: Int, throwable: Throwable?) {
                }

            })
    }

    override fun destroy() {

    }

    override fun layoutResource(): Int {
        return R.layout.activity_search
    }
}
