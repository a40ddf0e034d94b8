/*
 * Tests PictureBrowserActivity, opened either from a picture in DetailActivity or with a built
 * list of ContentViewBean items. The pager starts at the index the intent carries, and a 1-based
 * "position/total" indicator follows it. A video page plays in NiceVideoPlayer and goes idle when
 * paged away. A cover that downloads after the browser is destroyed must let its thread end. Posts
 * are created through DetailTest's imagePost, videoPost and detail helpers.
 */
package com.log.yun;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.log.yun.activity.DetailActivity;
import com.log.yun.activity.PictureBrowserActivity;
import com.log.yun.bean.ContentViewBean;
import com.log.yun.fragment.VideoPlayFragment;
import com.sun.net.httpserver.HttpServer;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import static com.log.yun.DetailTest.detail;
import static com.log.yun.DetailTest.imagePost;
import static com.log.yun.DetailTest.videoPost;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PictureBrowserTest extends AppTestBase {

    @Test
    public void detailPictureOpensTheBrowserAtItAndATapCloses() throws Exception {
        String me = smsLogin("13840000401");
        // The post has three pictures. image2 of the first media child is the second picture, so
        // the browser must open at index 1.
        DetailActivity d = detail(imagePost(me, "三张图", 3));
        ((ViewGroup) d.findViewById(R.id.llMedia)).getChildAt(0).findViewById(R.id.image2).performClick();
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(1, open.getIntExtra(PictureBrowserActivity.EXTRA_IMAGE_INDEX, -1));
        PictureBrowserActivity browser = buildActivity(PictureBrowserActivity.class, open).setup().get();
        ViewPager pager = browser.findViewById(R.id.my_gallery);
        assertEquals(1, pager.getCurrentItem());
        // The indicator is 1-based: index 1 of 3 shows "2/3".
        assertEquals("2/3", text(browser.getWindow().getDecorView(), R.id.indicator));
        pager.setCurrentItem(2);
        assertEquals("3/3", text(browser.getWindow().getDecorView(), R.id.indicator));
        // Paging to 2 also marks the third entry of getViewList as selected.
        assertTrue(browser.getViewList().get(2).isSelected());
        await("picture", () -> pager.getChildCount() > 0);
        // Tapping the shown picture finishes the browser.
        browser.findViewById(R.id.image).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void videoItemPlaysAndSwipingAwayStopsIt() throws Exception {
        String me = smsLogin("13840000402");
        // The video post's views come first and the image post's view after it, so page 0 is the
        // video and the indicator's total is 2.
        ArrayList<ContentViewBean> items = new ArrayList<>(detail(videoPost(me, 12)).getBean().getData().getContentViewList());
        items.addAll(detail(imagePost(me, "一张图", 1)).getBean().getData().getContentViewList());
        PictureBrowserActivity browser = buildActivity(PictureBrowserActivity.class,
                new Intent().putExtra(PictureBrowserActivity.EXTRA_IMAGE_URLS, items)).setup().get();
        await("pages", () -> browser.findViewById(R.id.player) != null);
        NiceVideoPlayer player = browser.findViewById(R.id.player);
        assertEquals(items.get(0).getViewUrl(), player.getUrl());
        ((ViewGroup) player.getmController()).getChildAt(1).performClick();
        assertTrue(player.isPlaying());
        ((ViewPager) browser.findViewById(R.id.my_gallery)).setCurrentItem(1);
        // Moving to page 1 must leave the video player idle.
        assertTrue(player.isIdle());
        assertEquals("2/2", text(browser.getWindow().getDecorView(), R.id.indicator));
    }

    @Test
    public void aCoverThatArrivesAfterTheBrowserClosedIsLeft() throws Exception {
        // The handler blocks on this latch, so the cover cannot arrive until the browser is
        // destroyed.
        CountDownLatch closed = new CountDownLatch(1);
        // Port 0 takes any free port, and backlog 0 uses the system default.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            try {
                closed.await();
            } catch (InterruptedException ignored) {
            }
            ex.sendResponseHeaders(200, FeedTest.PNG_HEAD.length);
            ex.getResponseBody().write(FeedTest.PNG_HEAD);
            ex.close();
        });
        slow.start();
        ContentViewBean video = new ContentViewBean();
        // Type 2 marks a video item. Only its cover URL is set, and it points at the blocked
        // server.
        video.setType(2);
        video.setCover("http://127.0.0.1:" + slow.getAddress().getPort() + "/c.png");
        ArrayList<ContentViewBean> items = new ArrayList<>();
        items.add(video);
        ActivityController<PictureBrowserActivity> browser = buildActivity(PictureBrowserActivity.class,
                new Intent().putExtra(PictureBrowserActivity.EXTRA_IMAGE_URLS, items)).setup();
        await("page", () -> browser.get().findViewById(R.id.player) != null);
        // The browser is fully destroyed first, and only then is the response released, so the
        // cover lands after close.
        browser.pause().stop().destroy();
        closed.countDown();
        // Passes once no live thread's class is nested in VideoPlayFragment, i.e. the download
        // thread has ended after a late result.
        await("cover download ended", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(VideoPlayFragment.class.getName() + "$")));
        // Delay 0 stops the server at once.
        slow.stop(0);
    }
}
