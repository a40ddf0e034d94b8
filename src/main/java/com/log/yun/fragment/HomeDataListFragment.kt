/*
 * Shows one paged feed in a RecyclerView with pull-to-refresh and load-more: content rows for most
 * types, or a user list when type is 4. The integer type, read from the fragment arguments,
 * decides three things: the adapter built in initViews, the endpoint path in getUrl, and which
 * load method loadData sends the request to. Refresh, load-more, the newest/hottest switches and
 * login or logout events all change the shared page and isNewer fields before calling loadData.
 * Row clicks lead to profiles, follow, comment, forward, like, a map or a share screen whose
 * result updates or removes the row. The scroll listener and checkAutoPlay use
 * currentPlayingPosition to auto-play the first fully visible video row and to release the player
 * once that row leaves the screen.
 */
package com.log.yun.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.log.yun.R
import com.log.yun.activity.MainActivity
import com.log.yun.activity.MapActivity
import com.log.yun.activity.ShareActivity
import com.log.yun.activity.UserInfoActivity
import com.log.yun.activity.login.LoginTool
import com.log.yun.adapter.HomeDataListAdapter
import com.log.yun.adapter.UserListAdapter
import com.log.yun.app.ProjectApplication
import com.log.yun.app.ProjectApplication.isUserLogin
import com.log.yun.base.BaseFragment
import com.log.yun.bean.DataListBean
import com.log.yun.bean.DataPageBean
import com.log.yun.bean.PageResultBean
import com.log.yun.bean.SearchDataBean
import com.log.yun.bean.UserBean
import com.log.yun.dialog.CommentDialog
import com.log.yun.dialog.CommonNoticeDialog
import com.log.yun.event.LoginEvent
import com.log.yun.event.LogoutEvent
import com.log.yun.event.SwitchMainTabEvent
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil.createService
import com.log.yun.http.HttpUtil.getPostMap
import com.log.yun.http.HttpUtil.httpCallback
import com.log.yun.http.Interface
import com.log.yun.param.FollowUserParam
import com.log.yun.param.PageParam
import com.log.yun.param.ReportParam
import com.log.yun.result.ForwardResult
import com.log.yun.result.LikeResult
import com.log.yun.util.SharedPreferencesUtil
import com.log.yun.util.ToastUtil.showShortToast
import com.log.yun.viewholder.VideoViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.xiao.nicevideoplayer.NiceVideoPlayerManager

import kotlinx.android.synthetic.main.fragment_mine_data_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 数据列表
 */
class HomeDataListFragment : BaseFragment() {

    /**
     * Only getUrl reads this flag, and only for types 1, 2 and 5, where true picks the "down"
     * endpoint; switchNewer flips it and switchNewerest forces it to true.
     */
    var isNewer = false//是否是最新 true最新 false最热
    /**
     * Picks the feed as mapped in getUrl: 0 follow list, 1 home, 2 video, 3 search content, 4
     * search users, 5 location, 6 nearby. It stays 0 when the fragment has no arguments or no
     * "type" key.
     */
    var type = 0
    /**
     * One-based page number sent with each request. Refresh, the newest/hottest switches and login
     * or logout set it to 1, load-more raises it before the request, and a failed later page
     * lowers it again.
     */
    var page = 1
    /**
     * Sent as the keyword of every page request; only setData changes it, so search load-more
     * pages repeat the last search.
     */
    var keyword: String = ""
    /**
     * Adapter position of the auto-played video row, or -1 when none is playing. While it is not
     * -1, a new auto-play is never started.
     */
    var currentPlayingPosition = -1
    /**
     * True while the list is dragging or settling; checkAutoPlay does nothing during a scroll and
     * leaves the choice to the idle callback.
     */
    var scrollState: Boolean = false
    /**
     * Inflated only for content types; types 5 and 6 put a message on it and attach it to the
     * adapter on their first successful load.
     */
    lateinit var emptyView: View
    /**
     * Initialized only for types 5 and 6, where it is used to check whether location providers are
     * on.
     */
    lateinit var locationManager: LocationManager

    /**
     * Exactly one of the two adapters is initialized, chosen by type == 4. Code that touches them
     * checks isInitialized, or first tests type.
     */
    lateinit var adapterHome: HomeDataListAdapter
    lateinit var adapterUser: UserListAdapter


    override fun getIntentData() {
        arguments?.let {
            type = it.getInt("type")
        }
    }


    /**
     * Registers for EventBus events here; destroy unregisters. Turning off change animations lets
     * the notifyItemChanged calls after a like or forward redraw the row in place instead of
     * cross-fading it.
     */
    override fun initViews(view: View) {
        EventBus.getDefault().register(this)
        rv_data.layoutManager = LinearLayoutManager(mBaseActivity)
        rv_data.setHasFixedSize(true)
        (rv_data.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        // The user list gets no empty view and no footer.
        if (type == 4) {
            adapterUser = UserListAdapter()
            rv_data.adapter = adapterUser
        } else {
            emptyView = View.inflate(mBaseActivity, R.layout.empty_no_data, null)
            // Location feeds pick an empty-state message per type. If either the GPS or the
            // network provider is disabled, both branches below replace it with the same prompt to
            // turn location services on.
            if (type == 5 || type == 6) {
                var str = "该地区暂无用户发布过内容，期待您的发布"
                if (type == 6) {
                    str = "附近暂无内容"
                }

                locationManager =
                    mBaseActivity.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                //判断Gps是否可用
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    str = "该功能需要开启定位服务，请前往手机设置中开启"
                } else if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    str = "该功能需要开启定位服务，请前往手机设置中开启"
                }

                emptyView.findViewById<TextView>(R.id.text).setTextSize(16f)
                emptyView.findViewById<TextView>(R.id.text).text = str
            }

            // The empty view's button is hidden for every content type.
            emptyView.findViewById<TextView>(R.id.btn).visibility = View.GONE
            adapterHome = HomeDataListAdapter(mBaseActivity, type)
            // bindToRecyclerView also sets this adapter on rv_data, so no separate setAdapter call
            // is made for content types.
            adapterHome.setFooterView(View.inflate(mBaseActivity, R.layout.blank_footer, null))
            adapterHome.bindToRecyclerView(rv_data)
        }
    }

    /**
     * A player in fullscreen is only paused so it outlives the stop. In any other case the shared
     * player is released.
     */
    override fun onStop() {
        super.onStop()
        val player = NiceVideoPlayerManager.instance()?.currentNiceVideoPlayer
        //全屏时只暂停，否则释放播放器
        if (player != null && player.isFullScreen) {
            player.pause()
            return
        }
        NiceVideoPlayerManager.instance()?.releaseNiceVideoPlayer()
    }

    /**
     * Search types 3 and 4 load nothing on creation; their first page arrives through setData.
     */
    override fun requestOnViewCreated() {
        if (type != 3 && type != 4) {
            loadData()
        }
    }


    override fun addListeners() {
        // Load-more raises page before loading. Refresh releases the player first, so no video
        // keeps playing in a row that the new page 1 replaces.
        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                NiceVideoPlayerManager.instance()?.releaseNiceVideoPlayer()
                page = 1
                loadData()
            }


        })


        // Content rows only: this hooks up the media-viewed callback and the clicks on row
        // children.
        if (::adapterHome.isInitialized) {
            // The adapter reports when a row's media is viewed, and a browse-history record is
            // posted for it.
            adapterHome.mediaView = (object : HomeDataListAdapter.OnMediaView {
                override fun onMediaView(item: DataListBean) {
                    viewHistory(item)
                }
            })

            adapterHome.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // getItem can return null for an out-of-range position; such clicks are
                    // ignored.
                    val item = adapterHome.getItem(position)
                    if (item != null) {
                        when (view.id) {
                            R.id.iv_item_iplJid_headImage, R.id.tv_name -> {
                                // Tapping your own post opens your own tab, index 3. For search
                                // types the host is restarted as MainActivity with CLEAR_TOP and
                                // the current activity finishes; otherwise the host is cast to
                                // MainActivity and switches tab.
                                if (item.data.isIsAuthor) {
                                    if (type == 3 || type == 4) {
                                        startActivity(
                                            Intent(mBaseActivity, MainActivity::class.java)
                                                .putExtra("index", 3)
                                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        )
                                        mBaseActivity.finish()
                                    } else
                                        (activity as MainActivity).switchTab(3)
                                } else {
                                    startActivity(
                                        Intent(mBaseActivity, UserInfoActivity::class.java).putExtra(
                                            "uid", item.uid
                                        )
                                    )
                                }
                            }
                            // Follow, comment, forward and like need a logged-in user; otherwise
                            // the login screen opens and nothing is sent.
                            R.id.tv_concern -> {
                                if (isUserLogin()) {
                                    concern(item)
                                } else
                                    LoginTool(mBaseActivity).open()
                            }
                            R.id.iv_item_iplJid_more -> {
                                openMoreOption(item, position)
                            }
                            R.id.tv_item_iplJid_comment -> {
                                if (isUserLogin()) {
                                    comment(position, item)
                                } else
                                    LoginTool(mBaseActivity).open()
                            }
                            R.id.tv_forward -> {
                                if (isUserLogin()) {
                                    forward(item, position)
                                } else
                                    LoginTool(mBaseActivity).open()
                            }
                            R.id.tv_zan -> {
                                if (isUserLogin()) {
                                    zan(item, position)
                                } else
                                    LoginTool(mBaseActivity).open()
                            }
                            // The map opens only when the row has a non-empty attractions value.
                            // Its area label joins city and attractions with a middle dot, for
                            // example "CityA·ParkB".
                            R.id.tv_location_jingqu -> {
                                if (item.attractions != null && item.attractions!!.isNotEmpty())
                                    startActivity(
                                        Intent(mBaseActivity, MapActivity::class.java)
                                            .putExtra("lat", item.lat)
                                            .putExtra("lon", item.lon)
                                            .putExtra("address", item.address.toString())
                                            .putExtra("area", item.city + "·" + item.attractions)
                                    )
                            }
                        }
                    }
                }
            })
        }


        // User rows follow the same rule as content authors: yourself opens tab 3 of a fresh
        // MainActivity, anyone else opens their profile by uid.
        if (::adapterUser.isInitialized) {
            adapterUser.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val item = adapterUser.getItem(position)
                    if (item != null) {
                        if (item.data.isAuthor) {
                            startActivity(
                                Intent(mBaseActivity, MainActivity::class.java)
                                    .putExtra("index", 3)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                            mBaseActivity.finish()
                        } else {
                            startActivity(
                                Intent(mBaseActivity, UserInfoActivity::class.java).putExtra(
                                    "uid",
                                    item.uid
                                )
                            )
                        }
                    }
                }
            })
        }

        // When a recycled holder owns the current player, the player is released so it does not
        // keep running in a reused view. Type 4 returns early because its holders are user rows,
        // not VideoViewHolder.
        rv_data.setRecyclerListener(RecyclerView.RecyclerListener { holder ->
            if (type == 4) return@RecyclerListener
            val mVideoPlayer = (holder as VideoViewHolder).mVideoPlayer
            if (mVideoPlayer == NiceVideoPlayerManager.instance()?.currentNiceVideoPlayer) {
                NiceVideoPlayerManager.instance()?.releaseNiceVideoPlayer()
            }
        })


        // The fields below keep the last fully visible range and the scroll direction between
        // onScrolled and onScrollStateChanged.
        rv_data.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var lastCompletelyVisibleItem = 0
            var firstCompletelyVisibleItem = 0
            var isToLast = false
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstCompletelyVisibleItem =
                    (rv_data.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                lastCompletelyVisibleItem =
                    (rv_data.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                // dy > 0 means moving toward later items. Example: the playing row is 3, scrolling
                // down, and the first fully visible row is 5, so the player is released and the
                // position reset.
                isToLast = dy > 0
                if (currentPlayingPosition == -1) return
                if (isToLast && currentPlayingPosition < firstCompletelyVisibleItem) {
                    currentPlayingPosition = -1
                    NiceVideoPlayerManager.instance()?.releaseNiceVideoPlayer()

                } else if (!isToLast && currentPlayingPosition > lastCompletelyVisibleItem) {
                    currentPlayingPosition = -1
                    NiceVideoPlayerManager.instance()?.releaseNiceVideoPlayer()
                }
            }

            // On idle, if nothing is playing, the loop picks the first fully visible row with
            // viewType 2 and no load error while the fragment is visible. It starts that row,
            // records a view history for it and stops.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        scrollState = false
                        if (!::adapterHome.isInitialized) return
                        if (currentPlayingPosition != -1) {
                            return
                        }
                        // The guard skips the loop when the first fully visible position is
                        // greater than the last one.
                        if (firstCompletelyVisibleItem > lastCompletelyVisibleItem) return
                        for (position in firstCompletelyVisibleItem..lastCompletelyVisibleItem) {
                            if (adapterHome.getItem(position) != null && adapterHome.getItem(
                                    position
                                )!!.viewType == 2 && !adapterHome.getItem(position)!!.isLoadErr && isVisibleToUser
                            ) {
                                currentPlayingPosition = position
                                adapterHome.autoPlay(position)
                                viewHistory(adapterHome.getItem(position)!!)
                                return
                            }
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        scrollState = true
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        scrollState = true
                    }
                }

            }

        })

    }


    //自动播放第一个完全可见的视频
    fun checkAutoPlay() {
        // rv_data is null once the view is gone. Unlike the idle path, this one also requires
        // !isHidden before playing and does not post a view history.
        if (rv_data == null) return
        // Returns only when the fragment is both not visible and hidden; the loop below still
        // checks each flag on its own.
        if (!isVisibleToUser && isHidden) return
        var firstCompletelyVisibleItem =
            (rv_data.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        val lastCompletelyVisibleItem =
            (rv_data.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
        if (!::adapterHome.isInitialized) return
        if (currentPlayingPosition != -1) {
            return
        }
        if (scrollState) return
        if (firstCompletelyVisibleItem > lastCompletelyVisibleItem) return
        for (position in firstCompletelyVisibleItem..lastCompletelyVisibleItem) {
            if (adapterHome.getItem(position) != null && adapterHome.getItem(
                    position
                )!!.viewType == 2 && !adapterHome.getItem(position)!!.isLoadErr && isVisibleToUser && !isHidden
            ) {
                currentPlayingPosition = position
                adapterHome.autoPlay(position)
                return
            }
        }
    }


    /**
     * 切换 最新|最热
     */
    fun switchNewer() {
        // Each call flips between the two orderings and reloads from the first page.
        isNewer = !isNewer
        page = 1
        loadData()
    }

    /**
     * 最新
     */
    fun switchNewerest() {
        isNewer = true
        page = 1
        loadData()
    }


    /**
     * The flag is kept for loadData and auto-play. The player is released when the page becomes
     * invisible or before the view is created (isCreate).
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (!isVisibleToUser || !isCreate) {
            NiceVideoPlayerManager.instance()?.releaseNiceVideoPlayer()
        }
    }


    /**
     * Login and logout reload the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LogoutEvent?) {
        // Login and logout both reload because rows carry per-user state such as follow and like
        // flags.
        if (event != null) {
            page = 1
            loadData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginEvent?) {
        if (event != null) {
            page = 1
            loadData()
        }
    }

    /**
     * Pairs with the register call in initViews.
     */
    override fun destroy() {
        EventBus.getDefault().unregister(this)
    }

    override fun layoutResource() = R.layout.fragment_mine_data_list

    /**
     * Pushes search results from outside: type 3 fills content rows and type 4 fills users. For
     * other types only the keyword changes. Callers must use it after initViews, since it touches
     * the adapter for the type.
     */
    fun setData(result: SearchDataBean) {
        keyword = result.keyword
        if (type == 3) {
            adapterHome.setNewData(result.contentList.list)
        } else if (type == 4) {
            adapterUser.setNewData(result.userList)
        }
    }

    /**
     * Maps type and isNewer to an endpoint path. For example, type 1 with isNewer true gives
     * "home/down" and type 1 with isNewer false gives "home". A type outside 0..6 gives an empty
     * string.
     */
    fun getUrl(): String {
        var url = ""
        when (type) {
            0 -> url = "home/follow-list"
            1 -> url = if (isNewer) {
                "home/down"
            } else "home"
            2 -> url = if (isNewer) {
                "home/video-down"
            } else "home/video"
            3 -> url = "search/content-list"
            4 -> url = "search/smart"
            5 -> url = if (isNewer) {
                "location/down"
            } else "location"
            6 -> url = "location/nearby"
        }
        return url
    }


    /**
     * On the first page of a visible fragment the player is released before the list is replaced.
     * Type 0 reads a PageResultBean, type 4 reads users, and every other type reads a
     * DataPageBean.
     */
    fun loadData() {
        if (page == 1 && !isHidden && isVisibleToUser)
            NiceVideoPlayerManager.instance()?.releaseNiceVideoPlayer()
        val param = PageParam()
        param.keyword = keyword
        param.page = page

        when (type) {
            0 -> loadConcernContentData(param)
            4 -> loadUserData(param)
            else -> loadContentData(param)
        }


    }

    /**
     * Any successful response disables load-more, so the user list never asks for a second page
     * from here. Page 1 replaces the list and later pages append to it.
     */
    fun loadUserData(param: PageParam) {
        httpCallback(
            mBaseActivity,
            createService(Interface::class.java).getUserList(
                getUrl(),
                getPostMap(param)
            ), object : HttpCallback<List<UserBean>?> {
                override fun success(result: List<UserBean>?, msg: String?) {
                    finishRefresh()
                    result?.let {
                        mRefreshLayout?.setEnableLoadMore(false)
                        finishRefresh()
                        if (page == 1) {
                            adapterUser.setNewData(it)
                        } else {
                            adapterUser.addData(it)
                        }
                    }
                }

                override fun failure(code: Int, throwable: Throwable?) {
                    // A failed next page is asked for again by the next load-more.
                    if (page > 1) page--
                    finishRefresh()
                }

            })
    }

    /**
     * Location types send lon, lat and city from the application's last known location; without
     * one, the request goes out without coordinates.
     */
    fun loadContentData(param: PageParam) {
        if (type == 5 || type == 6) {
            val location = ProjectApplication.getInstance().getaMapLocation()
            location?.let {
                param.lon = location.longitude.toString()
                param.lat = location.latitude.toString()
                param.city = location.city
            }
        }
        httpCallback(
            mBaseActivity, createService(Interface::class.java).getDataList(
                getUrl(),
                getPostMap(param)
            ), object : HttpCallback<DataPageBean?> {
                override fun success(result: DataPageBean?, msg: String?) {
                    finishRefresh()
                    // The empty view is attached only once, on the first successful response, and
                    // only for location types.
                    if (type == 5 || type == 6) {
                        if (adapterHome.emptyViewCount == 0)
                            adapterHome.setEmptyView(emptyView)
                    }
                    result?.let {
                        // A response without pageResult leaves the list and the load-more state as
                        // they were.
                        if (it.pageResult == null) return
                        // Load-more stays on while more pages exist. With totalPage 3, page 2
                        // enables it and page 3 disables it.
                        mRefreshLayout?.setEnableLoadMore(
                            it.pageResult.totalPage > page
                        )
                        finishRefresh()
                        if (page == 1) {
                            adapterHome.setNewData(it.pageResult.results)
                            // Posted so that the visible range is measured after the new rows are
                            // laid out.
                            rv_data?.post { checkAutoPlay() }
                        } else {
                            adapterHome.addData(it.pageResult.results)
                        }
                    }
                }

                override fun failure(code: Int, throwable: Throwable?) {
                    // A failed next page is asked for again by the next load-more.
                    if (page > 1) page--
                    finishRefresh()
                }

            })
    }

    /**
     * Follow feed (type 0): the response is the page result itself, not wrapped the way
     * loadContentData's DataPageBean is.
     */
    fun loadConcernContentData(param: PageParam) {
        httpCallback(
            mBaseActivity,
            createService(Interface::class.java).getMineDataList(
                getUrl(),
                getPostMap(param)
            ), object : HttpCallback<PageResultBean<DataListBean>?> {
                override fun success(result: PageResultBean<DataListBean>?, msg: String?) {
                    finishRefresh()

                    result?.let {
                        mRefreshLayout?.setEnableLoadMore(it.totalPage > page)
                        finishRefresh()
                        if (page == 1) {
                            adapterHome.setNewData(it.results)
                            rv_data?.post { checkAutoPlay() }
                        } else {
                            adapterHome.addData(it.results)
                        }
                    }
                }

                override fun failure(code: Int, throwable: Throwable?) {
                    // A failed next page is asked for again by the next load-more.
                    if (page > 1) page--
                    finishRefresh()
                }

            })
    }

    /**
     * Unfollowing asks for confirmation first and sends the cancel request only on confirm;
     * following sends at once.
     */
    fun concern(bean: DataListBean) {
        if (bean.data.isIsFollow) {
            //取关
            CommonNoticeDialog(mBaseActivity).show(
                "",
                "确定不再关注吗？",
                "确定",
                Color.parseColor("#0399FF"),
                object : CommonNoticeDialog.DialogOptionCallback {

                    override fun onConfirm(dialog: CommonNoticeDialog) {
                        follow("follow-user/cancel", bean)
                    }

                    override fun onCancel() {

                    }

                }
            )

        } else {
            //关注
            follow("follow-user", bean)
        }
    }

    /**
     * isFollow is computed from the clicked row before the loop, because that row is also in the
     * data and gets flipped inside it. Every row whose author id matches is updated, so other
     * posts by the same author stay in step. A failure changes nothing and shows nothing.
     */
    fun follow(uri: String, bean: DataListBean) {
        val param = FollowUserParam()
        param.followUid = bean.uid

        httpCallback(
            mBaseActivity,
            createService(Interface::class.java).postData(
                uri,
                getPostMap(param)
            ), object : HttpCallback<Any?> {
                override fun success(result: Any?, msg: String?) {
                    val isFollow = !bean.data.isIsFollow
                    for (item in adapterHome.data) {
                        if (item?.data?.user?.id == bean.data?.user?.id) {
                            item?.data?.isIsFollow = isFollow
                        }
                    }
                    adapterHome.notifyDataSetChanged()
                }

                override fun failure(code: Int, throwable: Throwable?) {
                }
            })
    }

    /**
     * The endpoint follows the current state: an already forwarded row sends the cancel request.
     * On success the server count is used when a body returns; otherwise the count drops by one.
     * Then the flag flips and the row redraws through a payload.
     */
    fun forward(bean: DataListBean, position: Int) {
        val param = FollowUserParam()
        param.contentId = bean.id

        httpCallback(
            mBaseActivity, createService(Interface::class.java).postForward(
                getForwardUrl(bean.data.isForward),
                getPostMap(param)
            ), object : HttpCallback<ForwardResult?> {
                override fun success(result: ForwardResult?, msg: String?) {
                    result?.let {
                        bean.forwardNum = result.forwardNum
                    }
                    if (result == null)
                        bean.forwardNum -= 1
                    bean.data.isForward = !bean.data.isForward
                    adapterHome.notifyItemChanged(position, bean)
                }

                override fun failure(code: Int, throwable: Throwable?) {
                    showShortToast(throwable?.message)
                }
            })
    }

    /**
     * Like and unlike work the same way as forward. With a body, the like count is taken from the
     * server, and for non-location types so is the liker list.
     */
    fun zan(bean: DataListBean, position: Int) {
        val param = FollowUserParam()
        param.contentId = bean.id

        httpCallback(
            mBaseActivity, createService(Interface::class.java).postLike(
                getLikeUrl(bean.data.isIsLike),
                getPostMap(param)
            ), object : HttpCallback<LikeResult?> {
                override fun success(result: LikeResult?, msg: String?) {
                    result?.let {
                        if (type == 5 || type == 6) {

                        } else {
                            bean.data.likeUserList = result.likeUserList
                        }
                        bean.likeNum = result.likeNum
                    }
                    // With no body, the count drops by one. For non-location types, the first
                    // liker whose uid matches the stored "uid" preference is removed from the
                    // row's list.
                    if (result == null) {
                        bean.likeNum -= 1
                        if (type == 5 || type == 6) {

                        } else {
                            var i = 0
                            while (i < bean.data.likeUserList.size) {
                                if (bean.data.likeUserList[i].uid == SharedPreferencesUtil.getLongData(
                                        "uid"
                                    )
                                ) {
                                    bean.data.likeUserList.removeAt(i)
                                    break
                                }
                                i++
                            }
                        }

                    }
                    bean.data.isIsLike = !bean.data.isIsLike
                    adapterHome.notifyItemChanged(position, bean)
                }

                override fun failure(code: Int, throwable: Throwable?) {
                    showShortToast(throwable?.message)
                }
            })
    }

    /**
     * Kept in a field so showKeyBoard can reach the open dialog.
     */
    var commentDialog: CommentDialog? = null

    /**
     * A new dialog is built for each comment. When the author is clicked in a search type, the
     * host finishes and a SwitchMainTabEvent(3) is posted; otherwise the host MainActivity
     * switches to tab 3. Dismissing the dialog redraws the row at position.
     */
    fun comment(position: Int, bean: DataListBean) {
        commentDialog = CommentDialog(mBaseActivity)
        commentDialog?.onAuthorClick = (object : CommentDialog.OnAuthorClick {
            override fun onAuthorClick() {
                commentDialog?.dismiss()
                if (type == 3 || type == 4) {
                    (mBaseActivity).finish()
                    EventBus.getDefault().post(SwitchMainTabEvent(3))
                } else
                    (activity as MainActivity).switchTab(3)
            }
        })
        commentDialog?.setOnDismissListener {
            adapterHome.notifyItemChanged(position)
        }
        commentDialog?.show(bean)
    }

    // Registered up front: result launchers must be registered before the lifecycle reaches STARTED;
    // the row that openMoreOption opened is kept for the result.
    private lateinit var moreBean: DataListBean
    /**
     * Position of the row that openMoreOption opened; the result callback reads it.
     */
    private var morePosition = 0
    /**
     * Only a RESULT_OK with an Intent changes anything. The collect flag is copied, and it becomes
     * false when the extra is missing. If "isDel" is true, the player is released and the stored
     * row is removed.
     */
    private val moreLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            object : ActivityResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) {
                    val bean = moreBean
                    val position = morePosition
                    if (result.resultCode == Activity.RESULT_OK) {
                        val data = result.data
                        if (data != null) {
                            bean.data?.isIsCollect = data.getBooleanExtra("collect", false)
                            if (data.getBooleanExtra("isDel", false)) {
                                NiceVideoPlayerManager.instance()?.releaseNiceVideoPlayer()
                                adapterHome.remove(position)
                            }
                        }
                    }
                }
            })

    /**
     * The row and position are stored before launching because the result callback reads them
     * instead of its own arguments.
     */
    fun openMoreOption(bean: DataListBean, position: Int) {
        moreBean = bean
        morePosition = position
        moreLauncher.launch(
            Intent(
                mBaseActivity,
                ShareActivity::class.java
            ).putExtra("data", bean)
        )
    }

    /**
     * Posts the content id and its author's uid as a browse record. Success and failure are both
     * ignored, so the list does not change.
     */
    fun viewHistory(bean: DataListBean) {
        val url = "history/save"
        val param = ReportParam()
        param.contentId = bean.id
        param.browseUid = bean.uid
        httpCallback(mBaseActivity, createService(Interface::class.java).postData(url, getPostMap(param)), object : HttpCallback<Any> {
            override fun success(result: Any?, msg: String?) {

            }

            override fun failure(code: Int, throwable: Throwable?) {

            }

        })
    }


    /**
     * Passes the keyboard request on to the comment dialog when one exists.
     */
    override fun showKeyBoard(show: Boolean) {
        super.showKeyBoard(show)
        commentDialog?.showKeyBoard(show)
    }


    /**
     * Already forwarded picks the cancel path; otherwise the forward path.
     */
    fun getForwardUrl(isForward: Boolean): String {
        return if (isForward) "content/cancel-forward" else "content/user-forward"
    }

    /**
     * Already liked picks the cancel path; otherwise the like path.
     */
    fun getLikeUrl(isLike: Boolean): String {
        return if (isLike) "content/cancel-like" else "content/user-like"
    }

}
