/*
 * Opens the share sheet from a post's detail screen and checks each way out of it. That covers the
 * WeChat, QQ, Qzone and Weibo shares, collecting, reporting, and the result handed back to the
 * caller. Posts come from DetailTest.imagePost, and sheet rebuilds ShareActivity from the intent
 * started by the detail's more button. Tests call install before they build the sheet whose
 * options they check. The server's recorded share/feedback and report calls confirm what reached
 * the backend.
 */
package com.log.yun;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.log.yun.activity.DetailActivity;
import com.log.yun.activity.ShareActivity;
import com.log.yun.activity.login.LoginActivity;
import com.log.yun.bean.DataListBean;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.log.yun.DetailTest.detail;
import static com.log.yun.DetailTest.imagePost;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTestBase {

    /**
     * Registers a bare PackageInfo under the given name, which the tests rely on for the app's
     * installed checks to find that package.
     */
    static void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The share sheet as the detail's more-options opens it. */
    static ActivityController<ShareActivity> sheet(long id) {
        DetailActivity d = detail(id);
        d.findViewById(R.id.tv_more).performClick();
        return buildActivity(ShareActivity.class, shadowOf(d).getNextStartedActivity()).setup();
    }

    /**
     * Waits until the sheet has started an activity and returns that intent. The one-element array
     * keeps the intent the lambda popped, since each getNextStartedActivity call removes one
     * intent.
     */
    static Intent started(ShareActivity share) {
        Intent[] next = new Intent[1];
        await("started", () -> (next[0] = shadowOf(share).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * True when the string form of any extra's value equals the text, whatever its key.
     */
    static boolean carries(Intent intent, String value) {
        return intent.getExtras().keySet().stream().anyMatch(k -> value.equals(String.valueOf(intent.getExtras().get(k))));
    }

    /**
     * Counts the recorded share/feedback calls for this content id. The id is compared as a
     * string, matching how the recorded value is compared.
     */
    static long feedbacks(long id) {
        return server.recorded("share/feedback").stream().filter(f -> f.get("contentId").equals("" + id)).count();
    }

    @Test
    public void wechatSharesThroughTheServedSdkOnlyWhenInstalledWithTextsCutTo16And46() throws Exception {
        // The text is sixty characters, ten repeated six times, so both cut lengths fall inside
        // it.
        String text = "一二三四五六七八九十".repeat(6), me = smsLogin("13840000301");
        long id = imagePost(me, text, 1);
        // Without WeChat installed, the moments option is hidden.
        assertEquals(View.GONE, sheet(id).get().findViewById(R.id.tv_circle).getVisibility());
        install("com.tencent.mm");
        ShareActivity share = sheet(id).get();
        share.findViewById(R.id.tv_wechat).performClick();
        Intent wechat = started(share);
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        // An extra carries the first 16 characters plus an ellipsis. The private content field,
        // read by reflection, holds the first 46 plus an ellipsis.
        assertTrue(carries(wechat, text.substring(0, 16) + "..."));
        Field content = ShareActivity.class.getDeclaredField("content");
        content.setAccessible(true);
        assertEquals(text.substring(0, 46) + "...", content.get(share));
        // A 20-character post is longer than 16 but not 46, so some extra carries it whole.
        share = sheet(imagePost(me, text.substring(0, 20), 1)).get();
        share.findViewById(R.id.tv_wechat).performClick();
        assertTrue(carries(started(share), text.substring(0, 20)));
    }

    @Test
    public void qqShareCompletesWithFeedbackAndACancelledQzoneShareSendsNone() throws Exception {
        long id = imagePost(smsLogin("13840000302"), "分享到QQ", 1);
        install("com.tencent.mobileqq");
        ShareActivity share = sheet(id).get();
        // A cancelled Qzone result leaves the sheet open and sends no feedback. The later OK
        // result from QQ finishes the sheet, and exactly one feedback is counted for the post.
        share.findViewById(R.id.tv_zoom).performClick();
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, RESULT_CANCELED, null);
        assertFalse(share.isFinishing());
        share.findViewById(R.id.tv_qq).performClick();
        Intent qq = shadowOf(share).getNextStartedActivityForResult().intent;
        // The post's text goes to QQ as the summary extra.
        assertEquals("分享到QQ", qq.getStringExtra("summary"));
        shadowOf(share).receiveResult(qq, RESULT_OK, new Intent());
        assertTrue(share.isFinishing());
        await("share/feedback", () -> feedbacks(id) == 1);
    }

    @Test
    public void weiboShareCompletesWithFeedback() throws Exception {
        long id = imagePost(smsLogin("13840000303"), "分享到微博", 1);
        install("com.sina.weibo");
        ActivityController<ShareActivity> sheet = sheet(id);
        sheet.get().findViewById(R.id.tv_sina).performClick();
        assertEquals("com.sina.weibo", started(sheet.get()).getPackage());
        // Weibo's answer arrives as a new intent carrying the SDK's success result, not as an
        // activity result.
        sheet.newIntent(new Intent().putExtra(WbShareHandler.EXTRA_RESULT, WbShareHandler.SUCCESS));
        assertTrue(sheet.get().isFinishing());
        await("share/feedback", () -> feedbacks(id) == 1);
    }

    @Test
    public void collectFlipsTheLabelAndTheResultAndReportGoesThroughTheComplainDialog() throws Exception {
        String me = smsLogin("13840000304");
        long id = imagePost(otherUser("13850000304"), "收藏我", 1);
        ShareActivity share = sheet(id).get();
        // The delete option is hidden because the post belongs to another user.
        assertEquals(View.GONE, share.findViewById(R.id.tv_del).getVisibility());
        View collect = share.findViewById(R.id.tv_collect);
        // Each tap flips the label, and the server's collected count follows: 1 after collecting,
        // 0 after uncollecting, then 1 again.
        for (String label : new String[]{"取消收藏", "收藏", "取消收藏"}) {
            collect.performClick();
            await(label, () -> text(collect, R.id.tv_collect).equals(label));
            assertEquals(label.equals("收藏") ? 0 : 1, api("user-collect/content-list", me).getAsJsonObject("data").get("totalCount").getAsInt());
        }
        share.findViewById(R.id.tv_complain).performClick();
        // The third complaint choice sends the report 虚假谣言 and closes the dialog.
        latestDialog().findViewById(R.id.tv_data3).performClick();
        assertFalse(latestDialog().isShowing());
        await("report", () -> server.recorded("report").stream().anyMatch(r -> r.get("contentId").equals("" + id)
                && r.get("report").equals("虚假谣言")));
        // Cancelling returns RESULT_OK with collect true, the final state, and isDel false. The
        // default of true makes a missing isDel extra fail the check.
        share.findViewById(R.id.tv_cancel).performClick();
        assertEquals(RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(shadowOf(share).getResultIntent().getBooleanExtra("collect", false));
        assertFalse(shadowOf(share).getResultIntent().getBooleanExtra("isDel", true));
    }

    @Test
    public void aRowWithoutItsDataOpensTheSheetAndCollects() throws Exception {
        String me = smsLogin("13840000307");
        // The bean has only its id set and is passed straight to ShareActivity; collecting still
        // works from it.
        DataListBean row = new DataListBean();
        row.setId(imagePost(otherUser("13850000307"), "没有data", 1));
        ShareActivity share = buildActivity(ShareActivity.class, new Intent().putExtra("data", row)).setup().get();
        View collect = share.findViewById(R.id.tv_collect);
        collect.performClick();
        await("collect", collect::isSelected);
        assertEquals(1, api("user-collect/content-list", me).getAsJsonObject("data").get("totalCount").getAsInt());
    }

    @Test
    public void loggedOutCollectAndReportOpenTheLogin() throws Exception {
        // The test expects no logged-in user after noSim. Both collect and complain then start
        // LoginActivity, and the collect label stays 收藏.
        noSim();
        ShareActivity share = sheet(imagePost(otherUser("13850000306"), "未登录", 1)).get();
        for (int view : new int[]{R.id.tv_collect, R.id.tv_complain}) {
            share.findViewById(view).performClick();
            assertEquals(LoginActivity.class.getName(), started(share).getComponent().getClassName());
        }
        assertEquals("收藏", text(share.getWindow().getDecorView(), R.id.tv_collect));
    }
}
