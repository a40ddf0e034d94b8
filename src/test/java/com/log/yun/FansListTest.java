/*
 * Checks the list screen the mine tab opens with a type extra: 1 shows fans, 2 shows followed
 * users. The tests seed follow relations through the API before building the activity, and open
 * waits for the first page to arrive. The fans test covers paging, following a fan back and
 * opening their page. The following test checks that an unfollow removes the row and lowers the
 * follow count.
 */
package com.log.yun;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.log.yun.activity.UserInfoActivity;
import com.log.yun.activity.mine.FansListActivity;

import org.junit.Test;

import static com.log.yun.MineTest.opened;
import static com.log.yun.MineTest.row;
import static com.log.yun.MineTest.stored;
import static org.junit.Assert.assertEquals;

public class FansListTest extends AppTestBase {

    /** The list as the mine tab opens it: type 1 the fans, type 2 the followed users. */
    static FansListActivity open(int type) {
        FansListActivity list = buildActivity(FansListActivity.class, new Intent().putExtra("type", type)).setup().get();
        // Waits for at least one row, so calling it for a user whose list is empty would time out.
        await("list", () -> list.adapter.getData().size() > 0);
        return list;
    }

    @Test
    public void fansPageOnFollowBackAndOpenTheirPages() throws Exception {
        String me = smsLogin("13880002001");
        // Eleven other users, phones 13880002110 to 13880002120, follow the logged-in user. That
        // is one more than a page of ten, so the second page holds exactly one row.
        for (int i = 0; i < 11; i++) api("follow-user", otherUser("138800021" + (10 + i)), "followUid", stored(me, "uid"));
        FansListActivity list = open(1);
        assertEquals("粉丝", text(list.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(10, list.adapter.getData().size());
        // The pull here must load the next page, taking the row count from 10 to 11.
        MineTest.pull(list.findViewById(R.id.refreshLayout), true);
        await("page 2", () -> list.adapter.getData().size() == 11);

        RecyclerView rv = list.findViewById(R.id.rv_data);
        row(rv, 0).findViewById(R.id.tv_concern).performClick();
        // Following a fan back makes the relation mutual. The button then reads 取消关注, the tv_state
        // view appears and the user's followNum becomes 1.
        await("followed back", () -> list.adapter.getData().get(0).getData().isMutualFollow());
        assertEquals("取消关注", text(row(rv, 0), R.id.tv_concern));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tv_state).getVisibility());
        assertEquals("1", stored(me, "followNum"));

        row(rv, 1).findViewById(R.id.iv_head).performClick();
        // The head opens that row's user page, passing the row's uid in the uid extra.
        assertEquals(list.adapter.getData().get(1).getUid(), opened(UserInfoActivity.class).getLongExtra("uid", 0));
    }

    @Test
    public void unfollowingRemovesTheRowFromTheFollowingList() throws Exception {
        String me = smsLogin("13880002011");
        api("follow-user", me, "followUid", stored(otherUser("13880002012"), "uid"));
        api("follow-user", me, "followUid", stored(otherUser("13880002013"), "uid"));
        FansListActivity list = open(2);
        assertEquals("关注", text(list.getWindow().getDecorView(), R.id.tvTitle));
        row(list.findViewById(R.id.rv_data), 0).findViewById(R.id.tv_concern).performClick();
        // In the following list an unfollow removes the row, leaving one of the two.
        await("removed", () -> list.adapter.getData().size() == 1);
        assertEquals("1", stored(me, "followNum"));
    }
}
