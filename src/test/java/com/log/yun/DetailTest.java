/*
 * Tests the post detail screen against the server from AppTestBase. Posts are created by direct
 * multipart uploads, and the screen is opened either by id or from the intent another screen
 * started. Each test then checks what the screen shows and what its buttons change, both in the
 * views and through api calls to the server. Results that the detail hands back to its caller are
 * checked by replaying ShareActivity's result into it. The upload helpers, detail and lay are
 * shared with CommentTest.
 */
package com.log.yun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.log.yun.activity.DetailActivity;
import com.log.yun.activity.MainActivity;
import com.log.yun.activity.ShareActivity;
import com.log.yun.activity.msg.MsgListActivity;
import com.log.yun.adapter.MineDataListAdapter;
import com.log.yun.dialog.CommentDialog;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTestBase {

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40×30 black RGB image is encoded as PNG with ImageIO, so each upload carries real PNG
        // bytes.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A post of n pictures at 杭州·西湖. */
    static long imagePost(String token, String content, int n) throws Exception {
        // The array holds (part name, file name, bytes) triples, as multipart expects. Because i
        // steps by 3, three pictures are named 0.png, 3.png and 6.png.
        Object[] files = new Object[3 * n];
        for (int i = 0; i < 3 * n; i += 3) {
            files[i] = "images";
            files[i + 1] = i + ".png";
            files[i + 2] = png();
        }
        // The answer's data is the new post's id. City and attraction come back on the detail as
        // 杭州·西湖, and lat as 30.25.
        return multipart("content/save-image", token, new String[]{"content", content, "city", "杭州", "attractions", "西湖",
                "address", "西湖大道1号", "lat", "30.25", "lon", "120.15", "locationState", "1"}, files).get("data").getAsLong();
    }

    static long videoPost(String token, long seconds) throws Exception {
        // The duration is sent as a field of 75 seconds, and the detail shows it as 01:15.
        return multipart("content/save-video", token, new String[]{"content", "视频", "duration", "" + seconds},
                "video", "v.mp4", new byte[]{0, 0, 0, 24}, "cover", "c.png", png()).get("data").getAsLong();
    }

    static DetailActivity detail(Intent intent) {
        DetailActivity d = buildActivity(DetailActivity.class, intent).setup().get();
        // The bean is set once content/get has answered, so callers can read it right away.
        await("content/get", () -> d.getBean() != null);
        return d;
    }

    static DetailActivity detail(long id) {
        return detail(new Intent().putExtra("dataId", id));
    }

    /**
     * Measures and lays out the view at exactly 1080×1920 so that a RecyclerView has child views
     * for getChildAt and performClick.
     */
    static void lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    static RecyclerView myWorks(View v) {
        // A depth-first search for a RecyclerView whose MineDataListAdapter has a first item. It
        // returns null until that page has arrived, which await polls.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof MineDataListAdapter
                && ((MineDataListAdapter) ((RecyclerView) v).getAdapter()).getItem(0) != null) return (RecyclerView) v;
        RecyclerView found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found = myWorks(((ViewGroup) v).getChildAt(i));
        return found;
    }

    @Test
    public void mineListOpensDetailFilledFromContentGetAndPulledToRefresh() throws Exception {
        String me = smsLogin("13840000101");
        long id = imagePost(me, "西湖的早晨", 3);
        MainActivity main = launch().get();
        // Tab 3 holds the list of one's own works that myWorks looks for.
        main.switchTab(3);
        await("my works", () -> myWorks(main.getWindow().getDecorView()) != null);
        RecyclerView works = myWorks(main.getWindow().getDecorView());
        lay(works);
        works.getChildAt(0).performClick();
        DetailActivity d = detail(shadowOf(main).getNextStartedActivity());
        View root = d.getWindow().getDecorView();
        // The screen shows 今天 because the post was created moments before.
        assertTrue(visibleTexts(root).containsAll(Arrays.asList("西湖的早晨", "杭州", "西湖", "云log App", "今天")));
        assertEquals(api("user/get", me).getAsJsonObject("data").get("nickname").getAsString(), text(root, R.id.tv_name));
        ViewGroup media = d.findViewById(R.id.llMedia);
        // A three-picture post lays its media out with an image3 view in the first child.
        assertNotNull(media.getChildAt(0).findViewById(R.id.image3));
        // The follow button is hidden on one's own post.
        assertEquals(View.GONE, d.findViewById(R.id.tv_concern).getVisibility());

        // Pending answers are awaited first, so the other user's like lands after the screen has
        // loaded. It can then only show up through the refresh.
        awaitAnswers();
        api("content/user-like", otherUser("13850000101"), "contentId", "" + id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        // This is a pull-down from y=100 to y=940 in 40 px steps, one event per step: a down,
        // moves, then an up at 940. Event times run t+y, so the 840 px drag takes 840 ms.
        for (int y = 100; y <= 940; y += 40)
            d.findViewById(R.id.refreshLayout).dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 100 ? MotionEvent.ACTION_DOWN
                    : y < 940 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, y, 0));
        await("refresh", () -> text(root, R.id.tv_zan).equals("1"));
        // After the refresh there is still one media child.
        assertEquals(1, media.getChildCount());
    }

    @Test
    public void followLikeAndForwardToggleWithCountsAndPlaceAndAvatarOpenTheirScreens() throws Exception {
        long id = imagePost(otherUser("13850000102"), "别人的作品", 1);
        String me = smsLogin("13840000102");
        DetailActivity d = detail(id);
        long uid = d.getBean().getUid();
        View concern = d.findViewById(R.id.tv_concern), zan = d.findViewById(R.id.tv_zan), forward = d.findViewById(R.id.tv_forward);
        // The true pass turns each of follow, like and forward on, and the false pass turns them
        // off. A count of zero is shown as an empty string, not "0".
        for (boolean on : new boolean[]{true, false}) {
            concern.performClick();
            await("follow", () -> concern.isSelected() == on);
            // The follow flag is nested twice under data in the user/get-user answer.
            assertEquals(on, api("user/get-user", me, "uid", "" + uid).getAsJsonObject("data").getAsJsonObject("data").get("isFollow").getAsBoolean());
            zan.performClick();
            await("like", () -> zan.isSelected() == on);
            assertEquals(on ? "1" : "", text(zan, R.id.tv_zan));
            forward.performClick();
            await("forward", () -> forward.isSelected() == on);
            assertEquals(on ? "1" : "", text(forward, R.id.tv_forward));
        }

        d.findViewById(R.id.tv_location).performClick();
        Intent map = shadowOf(d).getNextStartedActivity();
        assertEquals("杭州·西湖", map.getStringExtra("area"));
        assertEquals("30.25", map.getStringExtra("lat"));
        d.findViewById(R.id.iv_head).performClick();
        Intent user = shadowOf(d).getNextStartedActivity();
        assertTrue(user.getComponent().getClassName().endsWith(".UserInfoActivity"));
        assertEquals(uid, user.getLongExtra("uid", 0));
    }

    @Test
    public void videoPostShowsThePlayerWithItsLength() throws Exception {
        DetailActivity d = detail(videoPost(smsLogin("13840000104"), 75));
        NiceVideoPlayer player = d.findViewById(R.id.video_player);
        assertEquals(d.getBean().getData().getContentViewList().get(0).getViewUrl(), player.getUrl());
        // Child 2 of the player's controller shows the length, with 75 s written as 01:15.
        assertEquals("01:15", ((TextView) ((ViewGroup) player.getmController()).getChildAt(2)).getText().toString());
        // getDuration writes mm:ss below an hour and hh:mm:ss from 3600 on; 3725 s is 1 h 2 min 5
        // s, so 01:02:05.
        assertEquals("00:07", d.getDuration(7));
        assertEquals("59:59", d.getDuration(3599));
        assertEquals("01:02:05", d.getDuration(3725));
    }

    @Test
    public void likeCommentCollectAndDeleteAreReturnedToTheCaller() throws Exception {
        String me = smsLogin("13840000105");
        DetailActivity d = detail(imagePost(me, "带回状态", 1));
        d.findViewById(R.id.tv_zan).performClick();
        await("like", () -> d.findViewById(R.id.tv_zan).isSelected());
        CommentDialog dialog = CommentTest.open(d);
        CommentTest.send(dialog, "评论一下");
        await("comment", () -> dialog.getCommentNum() == 1);
        dialog.findViewById(R.id.iv_close).performClick();
        await("count", () -> text(d.getWindow().getDecorView(), R.id.tv_comment).equals("1"));

        // tv_more starts ShareActivity for a result, and its intent is used to build ShareActivity
        // here.
        d.findViewById(R.id.tv_more).performClick();
        Intent more = shadowOf(d).getNextStartedActivityForResult().intent;
        ShareActivity share = buildActivity(ShareActivity.class, more).setup().get();
        share.findViewById(R.id.tv_collect).performClick();
        await("collect", () -> share.findViewById(R.id.tv_collect).isSelected());
        share.findViewById(R.id.tv_del).performClick();
        assertTrue(visibleTexts(latestDialog().getWindow().getDecorView()).contains("确定删除吗？"));
        latestDialog().findViewById(R.id.tv_ok).performClick();
        await("delete", share::isFinishing);
        assertEquals(0, api("content/my-list", me).getAsJsonObject("data").get("totalCount").getAsInt());
        // Feeding the share result back makes the detail finish with RESULT_OK. Its extras carry
        // collect and del from the share screen, plus the comment and like counts and the like
        // state gathered above.
        shadowOf(d).receiveResult(more, RESULT_OK, shadowOf(share).getResultIntent());

        assertTrue(d.isFinishing());
        assertEquals(RESULT_OK, shadowOf(d).getResultCode());
        Bundle back = shadowOf(d).getResultIntent().getExtras();
        assertEquals("[true, true, 1, 1, true]", Arrays.toString(new Object[]{back.get("collect"), back.get("del"),
                back.get("commentNum"), back.get("likeNum"), back.get("islike")}));
    }

    @Test
    public void commentMessageOpensTheDetailWithItsComments() throws Exception {
        long id = imagePost(smsLogin("13840000107"), "有人评论", 1);
        api("content-comment/save", otherUser("13850000107"), "contentId", "" + id, "comment", "写得好");
        // Type 1 selects the list that shows the other user's comment on this post.
        MsgListActivity list = buildActivity(MsgListActivity.class, new Intent().putExtra("type", 1)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_data);
        await("messages", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        // Opening the detail from the message's intent shows the comment dialog by itself, and the
        // dialog holds the comment.
        detail(shadowOf(list).getNextStartedActivity());
        await("comment dialog", () -> latestDialog() instanceof CommentDialog
                && visibleTexts(latestDialog().getWindow().getDecorView()).contains("写得好"));
    }
}
