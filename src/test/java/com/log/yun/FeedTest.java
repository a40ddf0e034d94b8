/*
 * Exercises the home and local feed lists, their row actions and the search screen against the
 * test server. Posts, likes and follows are seeded through the same multipart and API calls the
 * app makes. Static helpers find the HomeDataListFragment for a tab, locate a row by post id and
 * tap views in it. They also advance the main looper and drive SmartRefreshLayout paging. Most
 * assertions poll with await because loads and actions answer later. The server address is read
 * from the yun.server system property, which some tests point at an unreachable port or a local
 * null-answer server and then set back. phone(n) gives each test its own accounts.
 */
package com.log.yun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonObject;
import com.log.yun.activity.*;
import com.log.yun.activity.login.LoginActivity;
import com.log.yun.app.ProjectApplication;
import com.log.yun.base.BaseFragment;
import com.log.yun.bean.DataListBean;
import com.log.yun.dialog.CommentDialog;
import com.log.yun.fragment.*;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.*;
import java.time.Duration;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home and local tabs' feeds, their rows' actions (phones 1382000xxxx) and the search. */
public class FeedTest extends AppTestBase {

    /** The head of a 640 x 360 PNG, where the stand-in reads a cover's size. */
    static final byte[] PNG_HEAD = {-119, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 2, -128, 0, 0, 1, 104, 8, 6, 0, 0, 0, 13, 10};

    /** Posts as the app does: content/save-image with max(n, 2) pictures, or save-video (and its cover) for n = 0. */
    static long publish(String token, String text, int n, String... kv) throws Exception {
        // The field array starts with content and the post text, followed by the caller's
        // key/value strings in the order given.
        String[] fields = new String[2 + kv.length];
        fields[0] = "content";
        fields[1] = text;
        System.arraycopy(kv, 0, fields, 2, kv.length);
        // Each file takes three slots: part name, file name and bytes. n = 1 still sends two image
        // parts. With n = 0 the first part is the video and the second its cover, both carrying
        // the PNG_HEAD bytes.
        Object[] files = new Object[3 * Math.max(n, 2)];
        for (int i = 0; i < files.length; i += 3) {
            files[i] = n > 0 ? "images" : i == 0 ? "video" : "cover";
            files[i + 1] = "f";
            files[i + 2] = PNG_HEAD;
        }
        // Any n above zero goes to save-image, zero goes to save-video. The new post's id is read
        // from the answer's data field.
        return multipart("content/save-" + (n > 0 ? "image" : "video"), token, fields, files).get("data").getAsLong();
    }

    static String phone(int n) {
        // Zero-pads n to four digits, so phone(7) is 13820000007 and phone(25) is 13820000025.
        return String.format("1382000%04d", n);
    }

    static long uid(String token) throws Exception {
        return api("user/get", token).getAsJsonObject("data").get("uid").getAsLong();
    }

    /**
     * Rethrows unchecked so the call fits inside the lambda conditions passed to await.
     */
    static JsonObject post(String token, long id) {
        try {
            return api("content/get", token, "contentId", "" + id).getAsJsonObject("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
    }

    static LocalFragment local(MainActivity main) {
        // Selects the local radio button before looking the fragment up by its tag.
        main.findViewById(R.id.rb_local).performClick();
        return (LocalFragment) main.getSupportFragmentManager().findFragmentByTag("local");
    }

    static HomeDataListFragment list(BaseFragment host, int tab) {
        // HomeFragment and LocalFragment each expose their own list of child fragments; any other
        // host fails the cast.
        HomeDataListFragment f = (HomeDataListFragment) (host instanceof HomeFragment ? ((HomeFragment) host).getListFragment()
                : ((LocalFragment) host).getListFragment()).get(tab);
        // Ready once the view exists and the adapter shows either rows or its empty view, so an
        // empty list also counts as loaded.
        await("list " + tab, () -> f.getView() != null && f.getAdapterHome().getEmptyViewCount() + rows(f).size() > 0);
        return f;
    }

    static List<DataListBean> rows(HomeDataListFragment f) {
        return f.getAdapterHome().getData();
    }

    /** Discover switched to newest first (as a publish does), with the post id on top. */
    static HomeDataListFragment newest(MainActivity main, long id) {
        HomeDataListFragment f = list(home(main), 1);
        List<DataListBean> hot = rows(f);
        f.switchNewerest();
        // The switch is detected by the adapter holding a different list object, not only
        // different contents. The given post must then be first.
        await("newest first", () -> rows(f) != hot && rows(f).get(0).getId() == id);
        return f;
    }

    static int index(HomeDataListFragment f, long id) {
        for (int i = 0; i < rows(f).size(); i++) if (rows(f).get(i).getId() == id) return i;
        // Returns -1 when the post is not loaded, and bean and row then fail on that index.
        return -1;
    }

    static DataListBean bean(HomeDataListFragment f, long id) {
        return rows(f).get(index(f, id));
    }

    static View row(HomeDataListFragment f, long id) {
        RecyclerView rv = f.requireView().findViewById(R.id.rv_data);
        // Scrolls to the row first, because findViewHolderForAdapterPosition returns null for a
        // row that is not laid out.
        rv.scrollToPosition(index(f, id));
        // Advancing the main looper 100 ms lets the scroll's layout pass run before the holder is
        // read.
        idleFor(100);
        return rv.findViewHolderForAdapterPosition(index(f, id)).itemView;
    }

    static void tap(HomeDataListFragment f, long id, int view) {
        row(f, id).findViewById(view).performClick();
    }

    static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static SmartRefreshLayout refresh(BaseFragment f) {
        return f.requireView().findViewById(R.id.refreshLayout);
    }

    /** Pulls the list up for its next page; false once the last page is shown. */
    static boolean loadMore(HomeDataListFragment f) {
        int before = rows(f).size();
        if (!refresh(f).autoLoadMore()) return false;
        // Idling on both sides of the await lets the layout start the request and then leave its
        // loading state before another call.
        idleFor(1000);
        await("next page", () -> rows(f).size() > before);
        idleFor(1000);
        return true;
    }

    static TextView tab(BaseFragment host, int tab) {
        return ((SlidingTabLayout) host.requireView().findViewById(R.id.tabLayout)).getTitleView(tab);
    }

    /** Taps the tab (again) and returns the popup that a reselection opens. */
    static View reselect(BaseFragment host, int tab) {
        ((View) tab(host, tab).getParent()).performClick();
        // Reads the application shadow's latest popup window, so the result is whichever popup was
        // shown last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static Intent started(Activity from, Class<?> screen, boolean forResult) {
        // Takes the next started intent from the activity's shadow and checks the target by class
        // name.
        Intent next = forResult ? shadowOf(from).getNextStartedActivityForResult().intent : shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the action against a server whose every answer is success with no data. */
    static void withNullAnswers(Runnable action) throws Exception {
        // Port 0 lets the system pick a free port, and the socket binds only to 127.0.0.1.
        HttpServer nulls = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        nulls.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            // Every path gets code 0 with no data field. The 0 length in the headers selects
            // chunked transfer, which close ends.
            ex.getResponseBody().write("{\"code\":0,\"message\":\"\"}".getBytes(UTF_8));
            ex.close();
        });
        nulls.start();
        System.setProperty("yun.server", "http://127.0.0.1:" + nulls.getAddress().getPort());
        // The finally block points yun.server back at the real test server even if the action
        // throws, and then stops this one.
        try {
            action.run();
        } finally {
            System.setProperty("yun.server", server.address());
            nulls.stop(0);
        }
    }

    /**
     * One video post and eleven picture posts, with 1 to 9 images each (capped at nine), are paged
     * through to the end of discover. The pages seen must match the home API's totalPage and
     * totalCount.
     */
    @Test
    public void homeOpensOnDiscoverPagesToTheLastPageAndRefreshes() throws Exception {
        String other = otherUser(phone(1));
        // nine keeps the id of the post made with n = 9, the first one to carry nine pictures.
        long video = publish(other, "kinds video", 0, "duration", "75"), nine = 0;
        for (int n = 1; n <= 11; n++) {
            long id = publish(other, "kinds " + n, Math.min(n, 9));
            nine = n == 9 ? id : nine;
        }
        MainActivity main = launch().get();
        assertEquals(1, ((ViewPager) home(main).requireView().findViewById(R.id.view_pager)).getCurrentItem());
        HomeDataListFragment discover = list(home(main), 1);
        System.setProperty("yun.server", "http://127.0.0.1:1"); // the network drops for one load-more
        assertTrue(refresh(discover).autoLoadMore());
        idleFor(1000);
        // The dropped load is settled before the real address returns, so paging resumes from a
        // failed load-more.
        awaitAnswers();
        System.setProperty("yun.server", server.address());
        idleFor(1000);
        // The first page counts as one; each successful loadMore adds one more.
        int pages = 1;
        while (loadMore(discover)) pages++;
        JsonObject all = api("home", "").getAsJsonObject("data").getAsJsonObject("pageResult");
        assertEquals(all.get("totalPage").getAsInt(), pages);
        assertEquals(all.get("totalCount").getAsInt(), rows(discover).size());
        LinearLayout media = row(discover, nine).findViewById(R.id.ll_media);
        // The nine-picture post fills its second media child up to image9.
        assertEquals(View.VISIBLE, media.getChildAt(1).findViewById(R.id.image9).getVisibility());
        assertEquals(View.VISIBLE, row(discover, video).findViewById(R.id.layoutVideo).getVisibility());
        refresh(discover).autoRefresh();
        idleFor(1000);
        // A refresh goes back to a single page of ten rows.
        await("first page again", () -> rows(discover).size() == 10);
    }

    /**
     * Reselecting the current tab opens a popup. Its choice switches that list between hot and
     * newest order and renames the tab: discover to 实时 and back, video to Live.
     */
    @Test
    public void reselectingDiscoverOrVideoTogglesHotAndNewest() throws Exception {
        String other = otherUser(phone(2));
        long hot = publish(other, "toggle hot", 1), video = publish(other, "toggle video", 0), fresh = publish(other, "toggle fresh", 1);
        api("content/user-like", other, "contentId", "" + hot);
        HomeFragment home = home(launch().get());
        HomeDataListFragment discover = list(home, 1), videos = list(home, 2);
        // In hot order the most recent post must not be first, so the later check shows the switch
        // took effect.
        assertNotEquals(fresh, rows(discover).get(0).getId());
        View pop = reselect(home, 1);
        assertEquals("实时", text(pop, R.id.text2));
        pop.findViewById(R.id.text2).performClick();
        await("newest", () -> rows(discover).get(0).getId() == fresh);
        assertEquals("实时", tab(home, 1).getText().toString());
        // In newest mode the popup offers 发现, and clicking text2 again restores the hot title.
        assertEquals("发现", text(reselect(home, 1), R.id.text2));
        pop.findViewById(R.id.text2).performClick();
        assertEquals("发现", tab(home, 1).getText().toString());
        ((View) tab(home, 2).getParent()).performClick();
        // Tab 2 was selected by the tap just before, so this tap is a reselection and opens its
        // popup.
        reselect(home, 2).findViewById(R.id.text3).performClick();
        assertEquals("Live", tab(home, 2).getText().toString());
        await("newest video", () -> rows(videos).get(0).getId() == video);
        // Every row of the video tab is view type 2.
        for (DataListBean b : rows(videos)) assertEquals(2, b.getViewType());
    }

    /**
     * The tall 1600dp screen gives room for both follow rows to be fully visible, so autoplay can
     * reach the video in second place.
     */
    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void firstFullyVisibleVideoOfTheShownListPlays() throws Exception {
        String other = otherUser(phone(3));
        long video = publish(other, "autoplay video", 0);
        publish(other, "autoplay picture", 1);
        // The viewer follows only this author, so the follow tab holds just these two posts. The
        // older video is second, at position 1.
        api("follow-user", smsLogin(phone(4)), "followUid", "" + uid(other));
        HomeFragment home = home(launch().get());
        HomeDataListFragment follow = list(home, 0);
        assertEquals(2, rows(follow).size());
        // Nothing plays before the follow tab is shown and refreshed.
        assertEquals(-1, follow.getCurrentPlayingPosition());
        ((ViewPager) home.requireView().findViewById(R.id.view_pager)).setCurrentItem(0);
        refresh(follow).autoRefresh();
        idleFor(1000);
        await("autoplay", () -> follow.getCurrentPlayingPosition() == 1);
        NiceVideoPlayer player = row(follow, video).findViewById(R.id.video_player);
        assertTrue(player.isPlaying());
        assertEquals(player, NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer());
    }

    /**
     * Logged out, the search mask and the add button each open the login screen. After smsLogin
     * the mask hides for typing, and the add button starts the publish screen for result.
     */
    @Test
    public void searchBoxAndAddButtonNeedTheLoginThenOpenSearchOrPublish() throws Exception {
        noSim();
        MainActivity main = launch().get();
        View mask = home(main).requireView().findViewById(R.id.rl_mask), add = home(main).requireView().findViewById(R.id.iv_add);
        mask.performClick();
        started(main, LoginActivity.class, false);
        add.performClick();
        started(main, LoginActivity.class, false);
        String me = smsLogin(phone(5));
        mask.performClick();
        assertEquals(View.GONE, mask.getVisibility());
        EditText key = home(main).requireView().findViewById(R.id.et_key);
        key.setText("海边");
        // The search action sends the typed key in the key extra and shows the mask again.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("海边", started(main, SearchActivity.class, false).getStringExtra("key"));
        assertEquals(View.VISIBLE, mask.getVisibility());
        add.performClick();
        Intent publish = started(main, PublishActivity.class, true);
        // A post made while the publish screen is open, followed by RESULT_OK, must switch
        // discover to 实时 with that post on top.
        awaitAnswers();
        long mine = publish(me, "just published", 1);
        shadowOf(main).receiveResult(publish, Activity.RESULT_OK, new Intent());
        assertEquals("实时", tab(home(main), 1).getText().toString());
        await("newest", () -> rows(list(home(main), 1)).get(0).getId() == mine);
    }

    /**
     * Turns on the GPS and network providers of the shadow LocationManager so the local tab finds
     * location enabled.
     */
    static void locationOn() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void localTabListsTheCityAndNearbyAndPublishingSwitchesToNewest() throws Exception {
        String other = otherUser(phone(7));
        // Relative to the fix at (30, 120), far is 0.5 degrees of latitude north and near is 0.01
        // degrees; both are in the city 测城.
        long far = publish(other, "far", 1, "locationState", "1", "city", "测城", "lat", "30.5", "lon", "120", "attractions", "远塔");
        long near = publish(other, "near", 1, "locationState", "1", "city", "测城", "lat", "30.01", "lon", "120", "attractions", "近桥");
        smsLogin(phone(8));
        MainActivity main = launch().get();
        main.getMLocationClient().stopLocation(); // this test's fix stands for the location service's
        AMapLocation at = new AMapLocation("");
        at.setCity("测城");
        at.setLatitude(30);
        at.setLongitude(120);
        ProjectApplication.getInstance().setaMapLocation(at);
        LocalFragment local = local(main);
        HomeDataListFragment city = list(local, 0), nearby = list(local, 1);
        assertTrue(index(city, near) >= 0 && index(city, far) >= 0);
        assertEquals(near, rows(nearby).get(0).getId());
        assertTrue(index(nearby, near) < index(nearby, far));
        // 0.01 degrees of latitude is about 1.11 km, shown as 1.1km.
        assertEquals("1.1km", text(row(nearby, near), R.id.tv_location_distance));
        local.requireView().findViewById(R.id.iv_add).performClick();
        shadowOf(main).receiveResult(started(main, PublishActivity.class, true), Activity.RESULT_OK, new Intent());
        assertEquals("实时", tab(local, 0).getText().toString());
        // After a publish the city list uses location/down, its newest-order endpoint. Choosing 本地
        // from the popup returns it to location.
        assertEquals("location/down", city.getUrl());
        View pop = reselect(local, 0);
        assertEquals("本地", text(pop, R.id.text1));
        pop.findViewById(R.id.text1).performClick();
        assertEquals("本地", tab(local, 0).getText().toString());
        assertEquals("location", city.getUrl());
    }

    /**
     * With the providers off, the city tab asks for location to be turned on. After locationOn, a
     * fresh launch shows the no-posts text there, and the nearby tab shows its own empty view.
     */
    @Test
    public void localEmptyTextsTellOfNoPostsOrLocationOff() throws Exception {
        smsLogin(phone(25));
        LocalFragment local = local(launch().get());
        assertTrue(visibleTexts(list(local, 0).requireView()).contains("该功能需要开启定位服务，请前往手机设置中开启"));
        locationOn();
        local = local(launch().get());
        assertTrue(visibleTexts(list(local, 0).requireView()).contains("该地区暂无用户发布过内容，期待您的发布"));
        assertEquals("附近暂无内容", text(list(local, 1).getEmptyView(), R.id.text));
    }

    /**
     * Like and forward each toggle on and off. The count text goes from 1 back to empty rather
     * than 0, and the liker list holds the viewer's uid while liked.
     */
    @Test
    public void likeAndForwardToggleWithTheirCountsAndTheLikers() throws Exception {
        long id = publish(otherUser(phone(10)), "like me", 1);
        String me = smsLogin(phone(11));
        HomeDataListFragment f = newest(launch().get(), id);
        tap(f, id, R.id.tv_zan);
        tap(f, id, R.id.tv_forward);
        await("liked and forwarded", () -> bean(f, id).getData().isIsLike() && bean(f, id).getData().isForward());
        assertEquals("1", text(row(f, id), R.id.tv_zan));
        assertEquals("1", text(row(f, id), R.id.tv_forward));
        assertEquals(uid(me), bean(f, id).getData().getLikeUserList().get(0).getUid());
        tap(f, id, R.id.tv_zan);
        tap(f, id, R.id.tv_forward);
        await("undone", () -> !bean(f, id).getData().isIsLike() && !bean(f, id).getData().isForward());
        assertEquals("", text(row(f, id), R.id.tv_zan) + text(row(f, id), R.id.tv_forward));
        assertTrue(bean(f, id).getData().getLikeUserList().isEmpty());
        // Both counts on the server must be back to zero.
        assertEquals(0, post(me, id).get("likeNum").getAsInt() + post(me, id).get("forwardNum").getAsInt());
    }

    /**
     * Following from one row marks every row by the same author. Unfollowing first asks through a
     * dialog.
     */
    @Test
    public void followGoesToAllTheAuthorsRowsAndUnfollowAsksFirst() throws Exception {
        String other = otherUser(phone(14));
        long first = publish(other, "follow one", 1), second = publish(other, "follow two", 1);
        String me = smsLogin(phone(15));
        HomeDataListFragment f = newest(launch().get(), second);
        tap(f, second, R.id.tv_concern);
        await("followed", () -> bean(f, first).getData().isIsFollow());
        assertEquals("我的关注", text(row(f, first), R.id.tv_concern));
        assertEquals(1, api("follow-user/list", me).getAsJsonObject("data").get("totalCount").getAsInt());
        tap(f, first, R.id.tv_concern);
        assertEquals("确定不再关注吗？", text(latestDialog().getWindow().getDecorView(), R.id.tv_message));
        latestDialog().findViewById(R.id.tv_ok).performClick();
        await("unfollowed", () -> !bean(f, second).getData().isIsFollow());
        assertEquals("关注", text(row(f, second), R.id.tv_concern));
    }

    @Test
    public void moreOptionsCollectOrDeleteThroughTheShareScreen() throws Exception {
        long theirs = publish(otherUser(phone(16)), "collect me", 1);
        String me = smsLogin(phone(17));
        long mine = publish(me, "delete me", 1);
        api("content/user-forward", me, "contentId", "" + theirs);
        MainActivity main = launch().get();
        HomeDataListFragment f = newest(main, mine);
        // Collects the other user's post and deletes the viewer's own through ShareActivity. Each
        // result is fed back to the main activity, which updates the feed.
        for (long id : new long[]{theirs, mine}) {
            tap(f, id, R.id.iv_item_iplJid_more);
            Intent more = started(main, ShareActivity.class, true);
            Parcel parcel = Parcel.obtain(); // the row as the extra carries it to another process
            more.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            DataListBean sent = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("data");
            // theirs was forwarded through the API before launch, so the parcelled row still
            // carries true and 1; mine was never forwarded.
            assertEquals(id == theirs ? "true 1" : "false 0", sent.getData().isForward() + " " + sent.getForwardNum());
            ShareActivity share = buildActivity(ShareActivity.class, more).setup().get();
            if (id == theirs) {
                share.findViewById(R.id.tv_collect).performClick();
                await("collected", () -> text(share.getWindow().getDecorView(), R.id.tv_collect).equals("取消收藏"));
                share.finish();
            } else {
                share.findViewById(R.id.tv_del).performClick();
                latestDialog().findViewById(R.id.tv_ok).performClick();
                await("deleted", share::isFinishing);
            }
            // The result updates the list: theirs becomes collected and mine is removed.
            shadowOf(main).receiveResult(more, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        }
        assertTrue(bean(f, theirs).getData().isIsCollect());
        assertEquals(-1, index(f, mine));
    }

    /**
     * A located two-picture post opens the comment dialog, the map with the place, the author's
     * page and the picture browser. Tapping the viewer's own name switches to the mine tab.
     */
    @Test
    public void commentPlaceAuthorAndPicturesOpenTheirScreens() throws Exception {
        String other = otherUser(phone(18));
        long theirs = publish(other, "place", 2, "locationState", "1", "city", "杭州", "lat", "30.2", "lon", "120.1", "attractions", "西湖");
        String me = smsLogin(phone(19));
        long mine = publish(me, "my own", 1);
        MainActivity main = launch().get();
        HomeDataListFragment f = newest(main, mine);
        tap(f, theirs, R.id.tv_item_iplJid_comment);
        assertTrue(latestDialog() instanceof CommentDialog && latestDialog().isShowing());
        latestDialog().dismiss();
        tap(f, theirs, R.id.tv_location_jingqu);
        // The area extra joins city and attraction with a middle dot.
        assertEquals("杭州·西湖", started(main, MapActivity.class, false).getStringExtra("area"));
        tap(f, theirs, R.id.iv_item_iplJid_headImage);
        assertEquals(uid(other), started(main, UserInfoActivity.class, false).getLongExtra("uid", 0));
        tap(f, theirs, R.id.image2);
        started(main, PictureBrowserActivity.class, false);
        // Opening the pictures records a browse, seen as browseNum 1 on the server.
        await("history saved", () -> post(me, theirs).get("browseNum").getAsInt() == 1);
        // With contentViewList null, the rebound row keeps one child in ll_media and hides the
        // video layout.
        bean(f, theirs).getData().setContentViewList(null);
        f.getAdapterHome().notifyDataSetChanged(); // the rows rebind on holders that showed media
        View row = row(f, theirs);
        assertEquals("1 " + View.GONE, ((ViewGroup) row.findViewById(R.id.ll_media)).getChildCount() + " " + row.findViewById(R.id.layoutVideo).getVisibility());
        tap(f, mine, R.id.tv_name);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_mine)).isChecked());
    }

    /**
     * Eleven posts make a second page to load while logged out. Logging in reloads only the first
     * ten rows, and logging out reloads again.
     */
    @Test
    public void loggedOutActionsOpenTheLoginAndLoginOrLogoutReloadTheLists() throws Exception {
        String other = otherUser(phone(20));
        for (int i = 0; i < 10; i++) publish(other, "log in first " + i, 1);
        long id = publish(other, "log in first", 1);
        noSim();
        MainActivity main = launch().get();
        HomeDataListFragment f = newest(main, id);
        assertTrue(loadMore(f));
        for (int view : new int[]{R.id.tv_zan, R.id.tv_forward, R.id.tv_item_iplJid_comment}) {
            tap(f, id, view);
            started(main, LoginActivity.class, false);
        }
        // Logged out, isIsFollow is null. It becomes non-null after the reload that follows login,
        // and null again after logout.
        assertNull(bean(f, id).getData().isIsFollow());
        smsLogin(phone(21));
        await("logged in and reloaded", () -> bean(f, id).getData().isIsFollow() != null);
        assertEquals(10, rows(f).size());
        buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_logout).performClick();
        latestDialog().findViewById(R.id.tv_ok).performClick();
        await("logged out and reloaded", () -> bean(f, id).getData().isIsFollow() == null);
    }

    /**
     * The like and forward are made through the API, then the three taps run against the
     * null-answer server. Like and forward are undone locally and follow still turns true.
     */
    @Test
    public void nullResultsUndoTheLikeAndForwardLocallyAndFollowStillFlips() throws Exception {
        long id = publish(otherUser(phone(23)), "null answers", 1);
        String me = smsLogin(phone(24));
        api("content/user-like", me, "contentId", "" + id);
        api("content/user-forward", me, "contentId", "" + id);
        HomeDataListFragment f = newest(launch().get(), id);
        // Before the taps, the like made through the API shows as a count of 1.
        assertEquals(1, bean(f, id).getLikeNum());
        withNullAnswers(() -> {
            for (int view : new int[]{R.id.tv_zan, R.id.tv_forward, R.id.tv_concern}) tap(f, id, view);
            await("answered", () -> !bean(f, id).getData().isIsLike() && !bean(f, id).getData().isForward() && bean(f, id).getData().isIsFollow());
        });
        // The counts drop to 0 and the liker list empties even though the answers carried no data.
        assertEquals(0, bean(f, id).getLikeNum());
        assertTrue(bean(f, id).getData().getLikeUserList().isEmpty());
        assertEquals(0, bean(f, id).getForwardNum());
        assertEquals("", text(row(f, id), R.id.tv_zan));
    }

    /**
     * Each type from 0 to 7 maps to a fixed pair of endpoints. Only types 1, 2 and 5 differ
     * between hot and newest, and type 7 gives an empty string.
     */
    @Test
    public void getUrlFollowsTheTypeAndTheOrder() {
        String[] hot = {"home/follow-list", "home", "home/video", "search/content-list", "search/smart", "location", "location/nearby", ""};
        String[] newest = {"home/follow-list", "home/down", "home/video-down", "search/content-list", "search/smart", "location/down", "location/nearby", ""};
        HomeDataListFragment f = new HomeDataListFragment();
        for (int type = 0; type < hot.length; type++) {
            f.setType(type);
            f.setNewer(false);
            assertEquals(hot[type], f.getUrl());
            f.setNewer(true);
            assertEquals(newest[type], f.getUrl());
        }
    }

    // SearchActivity (phones 1383000xxxx): tab 0 contents, tab 1 users

    static HomeDataListFragment searchTab(SearchActivity search, int i) {
        // Tab 0 holds contents and tab 1 users.
        return (HomeDataListFragment) search.getListFragment().get(i);
    }

    static int users(SearchActivity search) {
        return searchTab(search, 1).getAdapterUser().getData().size();
    }

    static void searchBox(SearchActivity search, String key) {
        EditText box = search.findViewById(R.id.et_key);
        box.setText(key);
        // This box runs the search on IME_ACTION_DONE, where the home box uses IME_ACTION_SEARCH.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Makes the user tab current and idles so its first holder is laid out before the click.
     */
    static void tapFirstUser(SearchActivity search) {
        ((ViewPager) search.findViewById(R.id.view_pager)).setCurrentItem(1);
        idleFor(500);
        ((RecyclerView) searchTab(search, 1).requireView().findViewById(R.id.rv_data)).findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /**
     * Twelve matching posts give content pages of 10 and 2. The one matching user fills the first
     * user page, and a second user request adds nobody.
     */
    @Test
    public void searchFillsBothTabsAndFurtherPagesKeepTheKeyword() throws Exception {
        String other = otherUser("13830000001");
        api("user/update-nickname", other, "nickname", "寻宝人甲");
        for (int i = 0; i < 12; i++) publish(other, "寻宝 " + i, 1);
        smsLogin("13830000002");
        SearchActivity search = buildActivity(SearchActivity.class, new Intent().putExtra("key", "寻宝")).setup().get();
        HomeDataListFragment contents = searchTab(search, 0), users = searchTab(search, 1);
        await("results", () -> rows(contents).size() == 10 && users(search) == 1);
        assertTrue(loadMore(contents));
        assertEquals(12, rows(contents).size());
        assertFalse(loadMore(contents));
        assertTrue(refresh(users).autoLoadMore());
        idleFor(1000);
        // getPage reaching 2 shows the second user request went out, while the user count stays at
        // 1.
        await("second page of users", () -> users.getPage() == 2);
        idleFor(1000);
        assertFalse(refresh(users).autoLoadMore());
        assertEquals(1, users(search));
        tapFirstUser(search);
        assertEquals(uid(other), started(search, UserInfoActivity.class, false).getLongExtra("uid", 0));
    }

    @Test
    public void searchBoxSearchesEvenEmptyAndOneselfOpensTheMineTab() throws Exception {
        String me = smsLogin("13830000003");
        api("user/update-nickname", me, "nickname", "自寻者乙");
        publish(me, "自寻者乙 的内容", 1);
        SearchActivity search = buildActivity(SearchActivity.class).setup().get();
        searchBox(search, "自寻者乙");
        await("results", () -> users(search) == 1 && rows(searchTab(search, 0)).size() == 1);
        // An empty keyword still runs a search, clearing both tabs.
        searchBox(search, "");
        await("empty search", () -> users(search) == 0 && rows(searchTab(search, 0)).isEmpty());
        searchBox(search, "自寻者乙");
        await("results again", () -> users(search) == 1);
        tapFirstUser(search);
        // Tapping oneself opens MainActivity with index 3 and finishes the search screen.
        assertEquals(3, started(search, MainActivity.class, false).getIntExtra("index", 0));
        assertTrue(search.isFinishing());
    }
}
