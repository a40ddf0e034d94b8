/*
 * Tests the message tab and MsgListActivity end to end. Each test logs one fresh user in through
 * the app and has a second fresh user act on that user's posts through the server API. It then
 * opens the tab, or a list of one message type, and checks the rows, the unread badges and the
 * activity each tap starts. The helpers share the static phone counter and the per-instance me and
 * myUid fields, so loginWithOther has to run before post(me) or anything that uses myUid. Message
 * types 0 to 3 index ROWS and NUMS in the same order, and they are also the "type" extra and the
 * unread-count keys.
 */
package com.log.yun;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.log.yun.activity.DetailActivity;
import com.log.yun.activity.MainActivity;
import com.log.yun.activity.UserInfoActivity;
import com.log.yun.activity.msg.MsgListActivity;
import com.log.yun.adapter.MsgListAdapter;
import com.log.yun.bean.MsgDataBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MsgTest extends AppTestBase {
    /**
     * Both arrays are indexed by message type. The entry at a type is the tab row that opens
     * MsgListActivity with that type, and the badge that shows its unread count.
     */
    private static final int[] ROWS = {R.id.ll_msg_notice, R.id.ll_msg_comment, R.id.ll_msg_like, R.id.ll_msg_fans};
    private static final int[] NUMS = {R.id.tv_msg_notice_num, R.id.tv_msg_comment_num, R.id.tv_msg_like_num, R.id.tv_msg_fans_num};
    /**
     * Static, so the per-test instance JUnit creates does not reset it. It is incremented after
     * each use, so "1387000" + 1000 gives 13870001000 and the next user gets 13870001001.
     */
    private static int phones = 1000;

    /**
     * Token of the user logged in through the app; myUid is the uid the server reports for it,
     * used as followUid and inside hand-built beans.
     */
    private String me;
    private long myUid;

    /** Logs a new user in through the app and returns another new user's token. */
    private String loginWithOther() throws Exception {
        // Order matters: me must be set before uid(me) runs. Each call takes the next number, so
        // the other user's phone is always one above the logged-in user's.
        me = smsLogin("1387000" + phones++);
        myUid = uid(me);
        return otherUser("1387000" + phones++);
    }

    private static long uid(String token) throws Exception {
        // Reads data.uid from user/get, so it gives the uid of whoever owns the token.
        return api("user/get", token).getAsJsonObject("data").get("uid").getAsLong();
    }

    /** Publishes a picture post at the stand-in (multipart, as PublishActivity sends it); returns its id. */
    private static String post(String token) throws Exception {
        // Returns the data field as a string, which is the new content id; tests compare it with
        // the long "dataId" extra through Long.parseLong.
        return multipart("content/save-image", token, new String[]{"content", "post"}, "images", "a.png",
                "png".getBytes(StandardCharsets.UTF_8)).get("data").getAsString();
    }

    private static MsgListActivity list(int type) {
        // setup() takes the activity through create, start and resume. The "type" extra picks the
        // kind of messages listed: 0 notices, 1 comments, 2 likes and collects, 3 fans.
        return buildActivity(MsgListActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    private static RecyclerView rows(MsgListActivity list, int count) {
        RecyclerView rv = list.findViewById(R.id.rv_data);
        // Waits until the adapter holds exactly count items and at least one child is laid out, so
        // later findViewHolderForAdapterPosition calls find holders. An empty list is still
        // awaited with count 1, because the empty-text view is its single item.
        await(count + " rows", () -> rv.getAdapter().getItemCount() == count && rv.getChildCount() > 0);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // The holder is null for a position that is not laid out, which would throw here, so
        // callers go through rows first.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the refresh layout's animations run. */
    private static void settle() {
        // Advances the main looper's clock by two seconds, running every task scheduled up to
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Intent next(android.app.Activity a) {
        // Each call consumes the oldest unread start, so it returns the start after the previous
        // call, or null when the tap started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void msgTabShowsUnreadCountsOpensEachListAndRefreshesWhenShownAgain() throws Exception {
        // The other user comments once on the new post and follows me once. These are the comment
        // and fans counts checked below.
        String other = loginWithOther();
        String post = post(me);
        api("content-comment/save", other, "contentId", post, "comment", "好");
        api("follow-user", other, "followUid", "" + myUid);
        MainActivity main = launch().get();
        main.findViewById(R.id.rb_msg).performClick();
        View tab = main.getSupportFragmentManager().findFragmentByTag("msg").requireView();
        // The comment badge is awaited because the counts arrive from the server after the tab is
        // shown.
        await("counts", () -> tab.findViewById(NUMS[1]).getVisibility() == View.VISIBLE);
        // The notice, comment and fans badges each show 1, and the like row shows no number at
        // all.
        assertEquals(Arrays.asList("消息", "通知", "1", "评论", "1", "赞与收藏", "粉丝", "1"), visibleTexts(tab));
        // The bottom-bar badge in the window shows the total of the tab's three counts: 1 + 1 + 1
        // = 3.
        assertEquals("3", text(main.getWindow().getDecorView(), R.id.tv_comment_num));
        // Each row, clicked in turn, must start MsgListActivity with its own index as "type".
        for (int type = 0; type < 4; type++) {
            tab.findViewById(ROWS[type]).performClick();
            Intent opened = next(main);
            assertEquals(MsgListActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(type, opened.getIntExtra("type", -1));
        }

        awaitAnswers();
        // One like is added, then the tab is left and shown again. Re-showing must reload, so the
        // like badge appears and the total rises to 4.
        api("content/user-like", other, "contentId", post);
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.rb_msg).performClick();
        await("new counts", () -> tab.findViewById(NUMS[2]).getVisibility() == View.VISIBLE
                && "4".equals(text(main.getWindow().getDecorView(), R.id.tv_comment_num)));
        assertEquals("1", text(tab, NUMS[2]));
    }

    @Test
    public void noticeFromAUserOpensTheSendersPageAndASystemNoticeNothing() throws Exception {
        String other = loginWithOther();
        // Forwarding my post gives a notice from the other user. The list then holds that notice
        // plus a system notice, 2 rows in all.
        api("content/user-forward", other, "contentId", post(me));
        MsgListActivity list = list(0);
        RecyclerView rv = rows(list, 2);
        String nick = api("user/get", other).getAsJsonObject("data").get("nickname").getAsString();
        // A user notice shows the sender's nickname first and the message text second.
        assertEquals(Arrays.asList(nick, "云推了你的作品"), visibleTexts(row(rv, 0)).subList(0, 2));
        row(rv, 0).performClick();
        // Tapping a user notice starts a page for the sender, carrying the sender's uid.
        assertEquals(uid(other), next(list).getLongExtra("uid", 0));
        assertEquals("系统通知", text(row(rv, 1), R.id.tv_title));
        row(rv, 1).performClick();
        // A system notice starts nothing, so the next started activity is null.
        assertNull(next(list));
        // An empty bean must still bind, showing an empty title rather than failing.
        list.getAdapterNotice().addData(new MsgDataBean()); // no title and no sender
        assertEquals("", text(row(rows(list, 3), 2), R.id.tv_title));
    }

    @Test
    public void commentMessageOpensThePostFromMsgAndTheNameOrHeadTheAuthor() throws Exception {
        String other = loginWithOther();
        String post = post(me);
        api("content-comment/save", other, "contentId", post, "comment", "好看");
        MsgListActivity list = list(1);
        RecyclerView rv = rows(list, 1);
        // A comment row shows the comment text after its fixed prefix.
        assertTrue(visibleTexts(row(rv, 0)).contains("评论了你：好看"));
        row(rv, 0).performClick();
        Intent detail = next(list);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Long.parseLong(post), detail.getLongExtra("dataId", 0));
        // Posts opened from a comment row carry from = "msg";
        // likeMessageOpensThePostWithoutFromAndADeletedPostOnlyToasts checks that like rows leave
        // it out.
        assertEquals("msg", detail.getStringExtra("from"));
        // The name and the head both open UserInfoActivity for the commenter.
        for (int id : new int[]{R.id.tv_name, R.id.tv_head}) {
            row(rv, 0).findViewById(id).performClick();
            Intent user = next(list);
            assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
            assertEquals(uid(other), user.getLongExtra("uid", 0));
        }
    }

    @Test
    public void likeMessageOpensThePostWithoutFromAndADeletedPostOnlyToasts() throws Exception {
        String other = loginWithOther();
        String kept = post(me), deleted = post(me);
        api("content/user-like", other, "contentId", kept);
        // The collect happens after the like, so the deleted post's row comes first (row 0) and
        // the kept post's row is row 1.
        api("user-collect/save", other, "contentId", deleted);
        api("content/delete", me, "id", deleted);
        MsgListActivity list = list(2);
        RecyclerView rv = rows(list, 2);
        row(rv, 0).performClick();
        // Tapping a message about a deleted post starts nothing and only shows the toast checked
        // next.
        assertNull(next(list));
        assertEquals("该内容不存在或已删除", ShadowToast.getTextOfLatestToast());
        row(rv, 1).performClick();
        Intent detail = next(list);
        assertEquals(Long.parseLong(kept), detail.getLongExtra("dataId", 0));
        assertFalse(detail.hasExtra("from"));
    }

    @Test
    public void ownNameOpensTheMineTabAndClosesTheList() throws Exception {
        loginWithOther();
        MsgListActivity list = list(2);
        // A user with no likes gets the empty view as its single row, so the adapter exists before
        // its data is replaced.
        rows(list, 1);
        RecyclerView rv = list.findViewById(R.id.rv_data);
        MsgDataBean mine = new Gson().fromJson("{'uid':" + myUid + ",'message':'赞了你的作品','data':{'user':{'uid':"
                + myUid + ",'nickname':'我'},'isAuthor':true}}", MsgDataBean.class);
        ((MsgListAdapter) rv.getAdapter()).setNewData(Collections.singletonList(mine));
        rows(list, 1);
        row(rv, 0).findViewById(R.id.tv_name).performClick();
        Intent main = next(list);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Tapping my own name returns to MainActivity at index 3 and finishes the list instead of
        // opening a user page.
        assertEquals(3, main.getIntExtra("index", 0));
        assertTrue(list.isFinishing());
    }

    @Test
    public void newFansOpenTheirPageAndFollowBackOrUnfollowOnEveryRowOfThatFan() throws Exception {
        String other = loginWithOther();
        String third = otherUser("1387000" + phones++);
        // The calls run as follow, cancel, follow by the third user, then follow again. This
        // leaves three fan rows: the other user at rows 0 and 2 and the third user at row 1.
        for (String[] call : new String[][]{{"follow-user", other}, {"follow-user/cancel", other}, {"follow-user", third}, {"follow-user", other}})
            api(call[0], call[1], "followUid", "" + myUid);
        MsgListActivity list = list(3);
        RecyclerView rv = rows(list, 3);
        row(rv, 1).performClick();
        assertEquals(uid(third), next(list).getLongExtra("uid", 0));
        // With null the method gives the follow path "follow-user".
        assertEquals("follow-user", list.getConcernUrl(null));

        // The first tap follows back, the second undoes it. Either way, both of the other user's
        // rows change together and the third user's row stays unchanged.
        for (String state : new String[]{"已互关", "回关"}) {
            row(rv, 0).findViewById(R.id.tv_concern).performClick();
            await(state, () -> state.equals(text(row(rv, 0), R.id.tv_concern)));
            assertEquals(Arrays.asList(state, "回关", state), Arrays.asList(text(row(rv, 0), R.id.tv_concern),
                    text(row(rv, 1), R.id.tv_concern), text(row(rv, 2), R.id.tv_concern)));
            JsonObject user = api("user/get-user", me, "uid", "" + uid(other)).getAsJsonObject("data");
            // The server's isFollow for the other user must match the label: true after following
            // back, false after undoing it.
            assertEquals(state.equals("已互关"), user.getAsJsonObject("data").get("isFollow").getAsBoolean());
        }
    }

    @Test
    public void readingAListClearsOnlyThatKindsUnreadCount() throws Exception {
        String other = loginWithOther();
        String post = post(me);
        api("content-comment/save", other, "contentId", post, "comment", "一");
        api("content/user-like", other, "contentId", post);
        // Unread counts are keyed by message type, so "1" holds comments and "2" holds likes.
        assertEquals(1, api("message/unread-count", me).getAsJsonObject("data").get("1").getAsInt());
        // Opening the comment list is enough to mark comments read. The like count stays at 1.
        rows(list(1), 1);
        JsonObject counts = api("message/unread-count", me).getAsJsonObject("data");
        assertEquals(0, counts.get("1").getAsInt());
        assertEquals(1, counts.get("2").getAsInt());
    }

    @Test
    public void eachTypeHasItsTitleAndEmptyText() throws Exception {
        loginWithOther();
        String[][] expected = {{"评论", "暂无评论"}, {"赞与收藏", "暂无点赞或收藏信息"}, {"粉丝", "暂无信息"}};
        // For a new user, each list of type 1 to 3 shows only its title and its empty text.
        for (int type = 1; type < 4; type++) {
            MsgListActivity list = list(type);
            rows(list, 1);
            assertEquals(Arrays.asList(expected[type - 1]), visibleTexts(list.getWindow().getDecorView()));
        }
        // The notice list is only checked for its title.
        assertEquals("通知", text(list(0).getWindow().getDecorView(), R.id.tvTitle));
    }

    @Test
    public void pagesLoadMoreUntilTheLastAndRefreshStartsOver() throws Exception {
        String other = loginWithOther();
        String post = post(me);
        // Twelve comments give a first page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++) api("content-comment/save", other, "contentId", post, "comment", "c" + i);
        MsgListActivity list = list(1);
        rows(list, 10);
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // Load-more must start and fetch page 2, after which all 12 rows are shown.
        assertTrue(refresh.autoLoadMore());
        settle();
        rows(list, 12);
        assertEquals(2, list.getPage());
        settle();
        // After the last page, another load-more must not start.
        assertFalse(refresh.autoLoadMore());
        // A refresh reloads from page 1, so the list drops back to the first 10 rows.
        assertTrue(refresh.autoRefresh());
        settle();
        rows(list, 10);
        assertEquals(1, list.getPage());
    }
}
