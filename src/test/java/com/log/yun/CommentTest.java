/*
 * Drives the detail screen's comment dialog against the server that AppTestBase starts. Each test
 * seeds a post, and often comments and replies, through direct api calls under a second user's
 * token, then logs the device user in by SMS and opens the dialog. It then works the dialog
 * through its input, row clicks and scrolls. Checks compare what the dialog shows with what the
 * server's comment list reports. Every wait goes through await, so answers that arrive on OkHttp
 * threads are delivered on the main looper before any assertion reads a view. DetailTest reuses
 * open and send.
 */
package com.log.yun;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.log.yun.activity.DetailActivity;
import com.log.yun.activity.MainActivity;
import com.log.yun.adapter.SecondCommentAdapter;
import com.log.yun.bean.SecondCommentBean;
import com.log.yun.dialog.CommentDialog;
import com.log.yun.fragment.HomeDataListFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import static com.log.yun.DetailTest.detail;
import static com.log.yun.DetailTest.imagePost;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends AppTestBase {

    /** Types the text and presses Enter, which sends it. */
    static void send(CommentDialog dialog, String text) {
        EditText input = dialog.findViewById(R.id.et_input);
        input.setText(text);
        // Only a key-down event is dispatched, and the tests that use this helper see the comment
        // sent without any key-up.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Types the text and presses the soft keyboard's done key, which reports no key event. */
    static void sendByKeyboard(CommentDialog dialog, String text) {
        EditText input = dialog.findViewById(R.id.et_input);
        input.setText(text);
        // This goes through the editor-action path instead of a key event, so the two helpers
        // cover both ways the dialog can send.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The dialog as the detail's comment button opens it, once its first page has come. */
    static CommentDialog open(DetailActivity d) {
        d.findViewById(R.id.tv_comment).performClick();
        CommentDialog dialog = (CommentDialog) latestDialog();
        // String.valueOf keeps the check from failing while the hint is still null. The dialog
        // counts as loaded only once the hint reads 我的评论....
        await("comments", () -> "我的评论...".equals(String.valueOf(((EditText) dialog.findViewById(R.id.et_input)).getHint())));
        return dialog;
    }

    static JsonObject comments(String token, long id) throws Exception {
        // Reads page 1 of the post's comments straight from the server. The returned data object
        // holds totalCount and results.
        return api("content-comment/list", token, "contentId", "" + id, "page", "1").getAsJsonObject("data");
    }

    static String comment(String token, long id, String text) throws Exception {
        api("content-comment/save", token, "contentId", "" + id, "comment", text);
        // The id is taken from results[0] right after the save, so this relies on the newest
        // comment coming first. The second test confirms that order: the oldest comment, 评论0, ends
        // up at index 11.
        return comments(token, id).getAsJsonArray("results").get(0).getAsJsonObject().get("id").getAsString();
    }

    static View row(CommentDialog dialog, int position, int id) {
        // Returns null when the row at that position has no bound view holder. The second test
        // waits on exactly that when the row scrolls off screen.
        return dialog.getAdapter().getViewByPosition(position, id);
    }

    static String nickname(String token) throws Exception {
        return api("user/get", token).getAsJsonObject("data").get("nickname").getAsString();
    }

    @Test
    public void commentAndReplyFromDetailArePostedAndCountedButAnEmptyOneIsNot() throws Exception {
        String me = smsLogin("13840000201");
        long id = imagePost(otherUser("13850000201"), "求评论", 1);
        DetailActivity d = detail(id);
        CommentDialog dialog = open(d);
        // The empty send happens first. The later size of 1 and totalCount of 1 show that it added
        // nothing, either on screen or on the server.
        sendByKeyboard(dialog, "");
        sendByKeyboard(dialog, "第一条");
        await("posted", () -> dialog.getAdapter().getData().size() == 1);
        assertEquals("1条评论", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("第一条", text(row(dialog, 0, R.id.tv_comment), R.id.tv_comment));
        assertEquals(1, comments(me, id).get("totalCount").getAsInt());

        ((RecyclerView) dialog.findViewById(R.id.rv_comment)).findViewHolderForLayoutPosition(0).itemView.performClick();
        sendByKeyboard(dialog, "我来回复");
        await("reply", () -> visibleTexts(row(dialog, 0, R.id.rv_second)).contains("我来回复"));
        assertEquals("1条回复", text(row(dialog, 0, R.id.tv_reply_count), R.id.tv_reply_count));
        dialog.findViewById(R.id.iv_close).performClick();
        // Closing the dialog hands the count back to the detail screen, which reads 1 after one
        // comment and one reply.
        await("count", () -> text(d.getWindow().getDecorView(), R.id.tv_comment).equals("1"));
    }

    @Test
    public void commentsAndRepliesLoadTenAPageAndAReplyAnswersAReply() throws Exception {
        String other = otherUser("13850000204");
        long id = imagePost(other, "回复串", 1);
        // These 11 comments, plus 楼主 saved next, make 12. Page 1 then holds 10 and page 2 the
        // other 2, and 楼主 is newest, so it sits in row 0.
        for (int i = 0; i < 11; i++) comment(other, id, "评论" + i);
        String commentId = comment(other, id, "楼主");
        // There are 12 replies to 楼主, so its replies also span a page of 10 and a second page of
        // 2.
        for (int i = 0; i < 12; i++) api("content-comment/save-reply", other, "contentId", "" + id, "commentId", commentId, "replyContent", "回复" + i);
        String me = smsLogin("13840000204");
        CommentDialog dialog = open(detail(id));
        assertEquals(10, dialog.getAdapter().getData().size());
        assertEquals("12条评论", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        ((RecyclerView) dialog.findViewById(R.id.rv_comment)).scrollToPosition(9);
        await("page 2", () -> dialog.getAdapter().getData().size() == 12);
        assertEquals("评论0", dialog.getAdapter().getData().get(11).getComment());
        ((RecyclerView) dialog.findViewById(R.id.rv_comment)).scrollToPosition(0);
        // Scrolling back lets row 0 bind again, so its views can be read.
        await("first row", () -> row(dialog, 0, R.id.tv_reply_count) != null);

        assertEquals("12条回复", text(row(dialog, 0, R.id.tv_reply_count), R.id.tv_reply_count));
        // Tapping the reply count fills the row's nested list with the first 10 replies. Since 12
        // is more than 10, the row has more to load and tv_more shows. Tapping tv_more loads the
        // last 2, hides it and shows tv_collapse.
        row(dialog, 0, R.id.tv_reply_count).performClick();
        RecyclerView replies = (RecyclerView) row(dialog, 0, R.id.rv_second);
        await("replies", () -> replies.getAdapter().getItemCount() == 10);
        assertTrue(dialog.getAdapter().getData().get(0).isHaveMore());
        assertEquals(View.VISIBLE, row(dialog, 0, R.id.tv_more).getVisibility());
        row(dialog, 0, R.id.tv_more).performClick();
        await("more replies", () -> replies.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, row(dialog, 0, R.id.tv_more).getVisibility());
        assertEquals(View.VISIBLE, row(dialog, 0, R.id.tv_collapse).getVisibility());

        // The nested list is measured and laid out so that getChildAt returns row views. Child 1
        // is a reply by the other user, so tapping it sets the hint to 回复： plus their nickname.
        DetailTest.lay(replies);
        replies.getChildAt(1).performClick();
        assertEquals("回复：" + nickname(other), String.valueOf(((EditText) dialog.findViewById(R.id.et_input)).getHint()));
        RecyclerView list = dialog.findViewById(R.id.rv_comment);
        list.scrollToPosition(11); // the replies come back while their row is off screen
        await("row off screen", () -> row(dialog, 0, R.id.rv_second) == null);
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add); // on a device these end the app
        try {
            send(dialog, "回你");
            // This waits on the data rather than the views, because the reply's row is unbound
            // while the answer arrives.
            await("reply to reply", () -> dialog.getAdapter().getData().get(0).getSecondList().size() > 12);
            awaitAnswers();
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals("[]", crashes.toString());
        // Exactly 13 entries means the reply to a reply was added once to the 12 already loaded.
        assertEquals(13, dialog.getAdapter().getData().get(0).getSecondList().size());
        list.scrollToPosition(0);
        await("row again", () -> row(dialog, 0, R.id.rv_second) != null);
        RecyclerView again = (RecyclerView) row(dialog, 0, R.id.rv_second);
        ((SecondCommentAdapter) again.getAdapter()).addData(new Gson().fromJson("{data:{toReplyInfo:{}}}", SecondCommentBean.class));
        DetailTest.lay(again);
        // The reply sent above is shown as the device user's nickname, " 回复: ", then the other
        // user's nickname.
        assertTrue(visibleTexts(again).containsAll(Arrays.asList("回你", nickname(me) + " 回复: " + nickname(other), " 回复: ")));
    }

    @Test
    public void aFailedNextPageOfCommentsIsAskedForAgain() throws Exception {
        String other = otherUser("13850000208");
        long id = imagePost(other, "翻页失败", 1);
        for (int i = 0; i < 11; i++) comment(other, id, "评论" + i);
        smsLogin("13840000208");
        CommentDialog dialog = open(detail(id));
        System.setProperty("yun.server", "http://127.0.0.1:1"); // nothing listens: the next page fails
        try {
            ((RecyclerView) dialog.findViewById(R.id.rv_comment)).scrollToPosition(9);
            awaitAnswers();
        } finally {
            System.setProperty("yun.server", server.address());
        }
        // The failed request leaves the page at 1, so the next attempt asks for page 2 again.
        assertEquals(1, dialog.getPage());
        dialog.getAdapter().notifyItemChanged(9); // the last row binds again, as when it is scrolled back to
        // 11 is the 10 of page 1 plus the 1 comment on page 2, fetched once the server address is
        // back.
        await("page 2", () -> dialog.getAdapter().getData().size() == 11);
    }

    @Test
    public void likingACommentTogglesItsCount() throws Exception {
        String other = otherUser("13850000206");
        long id = imagePost(other, "点赞评论", 1);
        comment(other, id, "赞我");
        String me = smsLogin("13840000206");
        CommentDialog dialog = open(detail(id));
        // The first tap likes the comment and the second takes the like back. Each step checks the
        // row's count text, its selected state and the server's likeNum.
        for (String count : new String[]{"1", "0"}) {
            row(dialog, 0, R.id.tv_zan).performClick();
            await("like " + count, () -> text(row(dialog, 0, R.id.tv_zan), R.id.tv_zan).equals(count));
            assertEquals(count.equals("1"), row(dialog, 0, R.id.tv_zan).isSelected());
            assertEquals(count, comments(me, id).getAsJsonArray("results").get(0).getAsJsonObject().get("likeNum").getAsString());
        }
    }

    @Test
    public void authorTapOpensTheirPageOrTheMineTabForOneself() throws Exception {
        String other = otherUser("13850000207");
        long id = imagePost(other, "作者", 1);
        comment(other, id, "别人的评论");
        String me = smsLogin("13840000207");
        DetailActivity d = detail(id);
        row(open(d), 0, R.id.iv_head).performClick();
        // Row 0 is the post author's own comment, so the avatar tap starts a screen carrying the
        // author's uid.
        assertEquals(d.getBean().getUid(), shadowOf(d).getNextStartedActivity().getLongExtra("uid", 0));

        MainActivity main = launch().get();
        HomeDataListFragment[] feed = new HomeDataListFragment[1];
        // The feed fragment sits two levels down, as a child of one of MainActivity's fragments.
        // The search waits for one whose adapter already has a first item.
        await("feed", () -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments())
                for (Fragment f : tab.getChildFragmentManager().getFragments())
                    if (f instanceof HomeDataListFragment && ((HomeDataListFragment) f).getAdapterHome().getItem(0) != null) feed[0] = (HomeDataListFragment) f;
            return feed[0] != null;
        });
        // The device user comments on the first feed post, so row 0 of the dialog opened from the
        // feed is their own comment.
        comment(me, feed[0].getAdapterHome().getItem(0).getId(), "我的评论");
        feed[0].comment(0, feed[0].getAdapterHome().getItem(0));
        CommentDialog fromFeed = (CommentDialog) latestDialog();
        await("comments", () -> fromFeed.getAdapter().getItem(0) != null);
        // Tapping one's own avatar closes the dialog and checks the mine tab instead of opening a
        // user page.
        row(fromFeed, 0, R.id.iv_head).performClick();
        assertFalse(fromFeed.isShowing());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_mine)).isChecked());
    }
}
