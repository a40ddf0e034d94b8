/*
 * Checks the user profile page, both for another user and for oneself. It uses MineTest's helpers
 * to post content, read values stored for a token and list the ids shown in a tab. open builds
 * UserInfoActivity from the given intent and waits until the shown name equals the stored
 * nickname, so the profile has arrived before any assertion runs. A uid extra opens another user's
 * page, which has two tabs and the follow button. Without that extra the page is one's own, with
 * three tabs and the edit and more buttons.
 */
package com.log.yun;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.log.yun.activity.*;
import com.log.yun.activity.mine.EditProfileActivity;
import com.log.yun.bean.ContentViewBean;

import org.junit.Test;

import java.util.Arrays;

import static com.log.yun.MineTest.ids;
import static com.log.yun.MineTest.opened;
import static com.log.yun.MineTest.page;
import static com.log.yun.MineTest.post;
import static com.log.yun.MineTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserInfoTest extends AppTestBase {

    /** The page as the app opens it: with the user's uid, or none for oneself. */
    static View open(String token, Intent intent) {
        View root = buildActivity(UserInfoActivity.class, intent).setup().get().getWindow().getDecorView();
        await("user", () -> text(root, R.id.tv_name).equals(stored(token, "nickname")));
        return root;
    }

    /**
     * Counts the view pager's pages, which is the number of tabs.
     */
    static int tabs(View root) {
        return ((ViewPager) root.findViewById(R.id.view_pager)).getAdapter().getCount();
    }

    @Test
    public void anotherUsersPageShowsTheirProfileWorksAndLikes() throws Exception {
        String me = smsLogin("13880001001");
        String other = otherUser("13880001002");
        // The avatar URL the server returns for the upload is what the picture browser must show
        // when the head is tapped.
        String avatar = multipart("user/update-avatar", other, new String[0], "avatar", "a.png", new byte[]{1, 2, 3}).get("data").getAsString();
        long theirs = post(other), mine = post(me);
        // The other user likes my post. So their second tab lists my post, while their first tab
        // lists only their own work.
        api("content/user-like", other, "contentId", "" + mine);
        View root = open(other, new Intent().putExtra("uid", Long.parseLong(stored(other, "uid"))));
        assertTrue(visibleTexts(root).containsAll(Arrays.asList("+关注", "作品集", "喜欢")));
        assertEquals(2, tabs(root));
        assertEquals(View.GONE, root.findViewById(R.id.tv_edit_info).getVisibility());
        assertEquals(Arrays.asList(theirs), ids(page(root, 0)));
        assertEquals(Arrays.asList(mine), ids(page(root, 1)));
        root.findViewById(R.id.iv_head).performClick();
        ContentViewBean shown = opened(PictureBrowserActivity.class).<ContentViewBean>getParcelableArrayListExtra("image_urls").get(0);
        assertEquals(avatar, shown.getViewUrl());
    }

    @Test
    public void followStateComesFromTheServerAndFlipsWithEachTap() throws Exception {
        String me = smsLogin("13880001011");
        String other = otherUser("13880001012");
        // Following before the page opens checks that the initial 关注中 label comes from the server.
        api("follow-user", me, "followUid", stored(other, "uid"));
        View root = open(other, new Intent().putExtra("uid", Long.parseLong(stored(other, "uid"))));
        assertEquals("关注中", text(root, R.id.tv_concern));
        // Unfollowing goes through a confirm dialog and drops their fansNum to 0. Following again
        // needs no dialog and brings fansNum back to 1.
        root.findViewById(R.id.tv_concern).performClick();
        latestDialog().findViewById(R.id.tv_ok).performClick();
        await("unfollowed", () -> text(root, R.id.tv_concern).equals("+关注"));
        assertEquals("0", stored(other, "fansNum"));
        root.findViewById(R.id.tv_concern).performClick();
        await("followed", () -> text(root, R.id.tv_concern).equals("关注中"));
        assertEquals("1", stored(other, "fansNum"));
    }

    @Test
    public void ownPageHasThreeTabsAndTheEditAndMoreButtons() throws Exception {
        View root = open(smsLogin("13880001021"), new Intent());
        assertEquals(3, tabs(root));
        assertEquals(View.GONE, root.findViewById(R.id.tv_concern).getVisibility());
        root.findViewById(R.id.tv_edit_info).performClick();
        opened(EditProfileActivity.class);
        root.findViewById(R.id.iv_more).performClick();
        opened(SettingActivity.class);
    }
}
