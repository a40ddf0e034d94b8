/*
 * Robolectric tests for the logged-in profile tab: its header texts and buttons, the pager of
 * works, likes and collects with load-more and refresh, the empty-works prompt and choosing a
 * background picture. post creates content on the server and stored reads back a user field, so
 * assertions compare screen state with server state. row lays a RecyclerView out at a fixed size
 * so its view holders exist, page selects and waits for a pager page, and pull calls the refresh
 * layout's private listeners directly, as a gesture would. Several tests call awaitAnswers before
 * changing server data, so loads started at launch finish first and cannot be confused with the
 * reload being checked.
 */
package com.log.yun;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.*;
import com.log.yun.activity.*;
import com.log.yun.activity.login.LoginActivity;
import com.log.yun.activity.mine.*;
import com.log.yun.bean.DataListBean;
import com.log.yun.fragment.MineDataListFragment;
import com.log.yun.util.SharedPreferencesUtil;
import com.luck.picture.lib.PictureSelectorActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestBase {

    /** A one-picture content; returns its id. */
    static long post(String token) throws Exception {
        // An empty field array means no city or location is sent; the response's data is read as
        // the new content id.
        return multipart("content/save-image", token, new String[0], "images", "a.png", new byte[]{1, 2, 3}).get("data").getAsLong();
    }

    /** The user's field as the stand-in keeps it. */
    static String stored(String token, String key) {
        try {
            JsonObject user = api("user/get", token).getAsJsonObject("data");
            // The field may sit directly on data or one level further down in a nested data
            // object; the first is tried first.
            return (user.has(key) ? user : user.getAsJsonObject("data")).get(key).getAsString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static View row(RecyclerView rv, int position) {
        // Before measure and layout the RecyclerView has bound no rows, so
        // findViewHolderForAdapterPosition would find nothing; 1080 by 4000 leaves room for the
        // rows these tests need.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** List page i of a profile's pager, shown and loaded. */
    static MineDataListFragment page(View root, int i) {
        ViewPager pager = root.findViewById(R.id.view_pager);
        pager.setCurrentItem(i);
        MineDataListFragment page = (MineDataListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        // The page counts as loaded once its view exists and its adapter has an empty view set.
        await("page " + i, () -> page.getView() != null && page.getAdapterMine().getEmptyView() != null);
        return page;
    }

    static List<Long> ids(MineDataListFragment page) {
        List<Long> ids = new ArrayList<>();
        for (DataListBean b : page.getAdapterMine().getData()) ids.add(b.getId());
        return ids;
    }

    static View mineTab(MainActivity main) {
        main.findViewById(R.id.rb_mine).performClick();
        // The profile fragment is found by its "mine" tag and counts as ready once tv_id shows
        // text.
        View mine = main.getSupportFragmentManager().findFragmentByTag("mine").requireView();
        await("profile", () -> text(mine, R.id.tv_id).length() > 0);
        return mine;
    }

    static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Hands a pull up (load more) or down (refresh) to the listener that the screen set on the layout. */
    static void pull(SmartRefreshLayout layout, boolean more) {
        // The listeners are read from SmartRefreshLayout's private fields, so no touch gesture or
        // animation is needed.
        if (more) ((OnLoadMoreListener) field(layout, SmartRefreshLayout.class, "mLoadMoreListener")).onLoadMore(layout);
        else ((OnRefreshListener) field(layout, SmartRefreshLayout.class, "mRefreshListener")).onRefresh(layout);
    }

    /** The activity that was started last, checked to be the screen. */
    static Intent opened(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls see
        // consecutive starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** In the open ChoosePictureDialog: the album, then the first picture in the picker. */
    static void pickPicture() throws Exception {
        // Read permission plus a 4-byte bg.png in the public pictures folder give the picker one
        // item; the test clicks it and confirms with button1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "bg.png").toPath(), new byte[]{1, 2, 3, 4});
        latestDialog().findViewById(R.id.choose_picture).performClick();
        Activity picker = buildActivity(PictureSelectorActivity.class, opened(PictureSelectorActivity.class)).setup().get();
        ((ListView) picker.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        picker.findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void mineTabShowsTheProfileAndRefreshesWhenShown() throws Exception {
        String me = smsLogin("13880000001");
        api("user/update-nickname", me, "nickname", "米奈甲");
        api("user/update-address", me, "address", "浙江省·杭州市");
        api("user/update-gender", me, "gender", "female");
        api("user/update-signature", me, "signature", "你好");
        String other = otherUser("13880000002");
        api("content/user-like", other, "contentId", "" + post(me));
        api("follow-user", other, "followUid", stored(me, "uid"));
        MainActivity main = launch().get();
        View mine = mineTab(main);
        // After the setup the header reads 1 like, 1 fan and 0 followed, followed by the three
        // page titles.
        assertEquals(Arrays.asList("编辑资料", "米奈甲", "云log: " + stored(me, "customAccount"), "浙江省·杭州市", "你好",
                "1", "获赞", "1", "粉丝", "0", "关注", "作品集", "喜欢", "收藏"), visibleTexts(mine));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_gender).getVisibility());

        // The loads from launch must have answered first, so the name checked below comes from the
        // reload on showing the tab again.
        awaitAnswers();
        api("user/update-nickname", me, "nickname", "米奈乙");
        main.findViewById(R.id.rb_home).performClick();
        // Leaving for home and showing the mine tab again reloads the profile.
        main.findViewById(R.id.rb_mine).performClick();
        await("refreshed", () -> text(mine, R.id.tv_name).equals("米奈乙"));
    }

    @Test
    public void worksLikesAndCollectsShowInAGridAndOpenDetail() throws Exception {
        String me = smsLogin("13880000011");
        long mine = post(me), theirs = post(otherUser("13880000012"));
        api("content/user-like", me, "contentId", "" + theirs);
        api("user-collect/save", me, "contentId", "" + theirs);
        View root = mineTab(launch().get());
        // Page 0 lists the user's works, page 1 the liked content and page 2 the collected
        // content.
        assertEquals(Arrays.asList(mine), ids(page(root, 0)));
        assertEquals(Arrays.asList(theirs), ids(page(root, 1)));
        MineDataListFragment collects = page(root, 2);
        assertEquals(Arrays.asList(theirs), ids(collects));
        RecyclerView rv = collects.requireView().findViewById(R.id.rv_data);
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // A blank bean has no data, so its row hides the view-count icon.
        collects.getAdapterMine().addData(new DataListBean()); // an entry without data
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tv_view_icon).getVisibility());
        // Clicking a row opens DetailActivity with that content's id as dataId.
        row(rv, 0).performClick();
        assertEquals(theirs, opened(DetailActivity.class).getLongExtra("dataId", 0));
    }

    @Test
    public void worksLoadMorePagesAndRefresh() throws Exception {
        String me = smsLogin("13880000021");
        // Eleven works with ten per page: page 1 holds 10, load-more adds 1, and since the second
        // page is short, load-more is then disabled.
        for (int i = 0; i < 11; i++) post(me);
        ActivityController<MainActivity> main = launch();
        MineDataListFragment works = page(mineTab(main.get()), 0);
        SmartRefreshLayout layout = works.requireView().findViewById(R.id.refreshLayout);
        await("page 1", () -> works.getAdapterMine().getData().size() == 10);
        // The tab loads page 1 on creation, on resume and when shown: all must have answered first.
        awaitAnswers();
        pull(layout, true);
        await("page 2", () -> works.getAdapterMine().getData().size() == 11);
        assertFalse((Boolean) field(layout, SmartRefreshLayout.class, "mEnableLoadMore"));
        post(me);
        // After a twelfth post, refresh goes back to page 1 with 10 items and enables load-more
        // again, so the next pull reaches 12.
        pull(layout, false);
        await("refreshed", () -> works.getAdapterMine().getData().size() == 10 && works.getPage() == 1);
        assertTrue((Boolean) field(layout, SmartRefreshLayout.class, "mEnableLoadMore"));
        pull(layout, true);
        await("page 2 again", () -> works.getAdapterMine().getData().size() == 12);
        // Resuming reloads page 1, so the list drops back to 10 items.
        main.pause().resume(); // as on coming back from a detail: page 1 again
        awaitAnswers();
        assertEquals(10, works.getAdapterMine().getData().size());
    }

    @Test
    public void emptyWorksOfferPublishingAndReloadAfterIt() throws Exception {
        String me = smsLogin("13880000031");
        MainActivity main = launch().get();
        MineDataListFragment works = page(mineTab(main), 0);
        View empty = works.getAdapterMine().getEmptyView();
        // With no works, the empty view shows the prompt and a publish button.
        assertEquals(Arrays.asList("目前还没有发布过动态~", "去发布"), visibleTexts(empty));
        empty.findViewById(R.id.btn).performClick();
        Intent publish = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        awaitAnswers();
        long id = post(me);
        // A RESULT_OK from PublishActivity makes the works page reload and show the new post.
        shadowOf(main).receiveResult(publish, Activity.RESULT_OK, null);
        await("reloaded", () -> ids(works).equals(Arrays.asList(id)));
    }

    @Test
    public void backgroundIsChosenUploadedAndShown() throws Exception {
        String me = smsLogin("13880000041");
        View mine = mineTab(launch().get());
        mine.findViewById(R.id.headPic).performClick();
        pickPicture();
        // The background counts as shown when the server's background ends in .png and the Glide
        // request set on headPic has that same value as its model.
        await("shown", () -> stored(me, "background").endsWith(".png")
                && stored(me, "background").equals(field(mine.findViewById(R.id.headPic).getTag(
                com.bumptech.glide.R.id.glide_custom_view_target_tag), com.bumptech.glide.request.SingleRequest.class, "model")));
    }

    @Test
    public void headerButtonsOpenTheirScreensOrTheLogin() throws Exception {
        smsLogin("13880000051");
        View mine = mineTab(launch().get());
        int[] ids = {R.id.iv_head, R.id.tv_edit_info, R.id.iv_more, R.id.ll_fans, R.id.ll_concern};
        Class<?>[] screens = {EditProfileActivity.class, EditProfileActivity.class, SettingActivity.class, FansListActivity.class, FansListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            mine.findViewById(ids[i]).performClick();
            Intent started = opened(screens[i]);
            // The fans and follow rows pass type 1 and 2, which equals i - 2 for i of 3 and 4.
            if (i > 2) assertEquals(i - 2, started.getIntExtra("type", 0));
        }
        // With the token cleared and no SIM, every header button starts LoginActivity instead.
        SharedPreferencesUtil.saveData("token", "");
        noSim();
        for (int id : ids) {
            mine.findViewById(id).performClick();
            opened(LoginActivity.class);
        }
    }

    @Test
    public void listUrlFollowsTypeAndUid() {
        // getUrl depends on type (i / 2) and on whether uid is 0 or 7: i = 3 gives type 1 with uid
        // 7, "content/like-list"; type 2 gives the same URL for both uids, and type 3 gives an
        // empty URL.
        String[] urls = {"content/my-list", "content/list", "content/my-like-list", "content/like-list",
                "user-collect/content-list", "user-collect/content-list", "", ""};
        MineDataListFragment f = new MineDataListFragment();
        for (int i = 0; i < 8; i++) {
            f.setType(i / 2);
            f.setUid(i % 2 * 7);
            assertEquals(urls[i], f.getUrl());
        }
    }
}
