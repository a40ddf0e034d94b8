/*
 * Robolectric tests for the splash screen's open report, the first-launch notice and its
 * permission requests, tab switching with and without login, and the message and local-news badges
 * with location. Helpers reach private state by reflection: field reads a field declared on the
 * object's own class, and records pulls the fields of one kind of request out of the server's
 * store.records list. Tests count records before an action and index from that count, so entries
 * left by earlier tests don't matter. publish makes a one-picture post placed in a city, which
 * LoginTest also uses.
 */
package com.log.yun;

import android.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.amap.api.location.*;
import com.log.yun.activity.*;
import com.log.yun.activity.login.*;
import com.log.yun.app.*;
import com.log.yun.event.*;
import org.greenrobot.eventbus.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import java.lang.reflect.*;
import java.nio.charset.*;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Splash, first-launch notice and the main tabs. */
public class MainTest extends AppTestBase {

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The fields of the requests of this kind that the stand-in recorded. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> records(String kind) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        // Iterates over a copy of the recorded list, so entries added while the loop runs are not
        // seen.
        for (Map<String, Object> m : new ArrayList<>((List<Map<String, Object>>) field(field(server, "store"), "records")))
            if (kind.equals(m.get("kind"))) out.add((Map<String, Object>) m.get("fields"));
        return out;
    }

    static boolean localNews(String token, String city) {
        try {
            // data holds whether the city has news that is new for this user; location/user-check
            // turns it false in loggedInTabsBadgesAndLocation.
            return api("location/get-new", token, "city", city).get("data").getAsBoolean();
        } catch (Exception e) {
            // Wrapped in an unchecked exception so the method can be called inside an await
            // lambda.
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A post with one picture by the token's user, placed in city. */
    static void publish(String token, String city) throws Exception {
        // The post carries city and locationState "1", with the bytes of "png" as the picture.
        multipart("content/save-image", token, new String[]{"city", city, "locationState", "1"},
                "images", "a.png", "png".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void splashReportsOpenAndOpensMainEitherWay() throws Exception {
        int before = records("open-app").size();
        launch();
        Map<String, Object> open = records("open-app").get(before);
        // The report must carry the app key prefix, version 1.0.0 and the build's manufacturer and
        // model.
        assertTrue(open.get("appKey").toString().startsWith("android_a"));
        assertEquals("1.0.0", open.get("appVersion"));
        assertEquals(android.os.Build.MANUFACTURER, open.get("brand"));
        assertEquals(android.os.Build.MODEL, open.get("model"));
        // No answer can come from this address; finally restores the server so later tests reach
        // it.
        System.setProperty("yun.server", "http://127.0.0.1:9");
        try {
            launch(); // no answer: MainActivity opens all the same
        } finally {
            System.setProperty("yun.server", server.address());
        }
    }

    @Test
    public void firstLaunchNoticeCancelThenConfirm() throws Exception {
        MainActivity main = launch().get();
        // Cancelling the first-launch notice finishes the main activity.
        latestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(main.isFinishing());
        main = launch().get();
        // The notice was never confirmed, so the next launch shows it again.
        assertTrue(latestDialog().isShowing());
        // Under this manufacturer and without the phone-state permission, LoginTool shows an
        // explanation before asking.
        ShadowBuild.setManufacturer("OPPO"); // without the phone-state permission: LoginTool explains first
        // Confirming clears FIRST_START and requests 5 permissions with request code 200.
        latestDialog().findViewById(R.id.tv_ok).performClick();
        assertFalse(main.getSharedPreferences("NB_FIRST_START", 0).getBoolean("FIRST_START", true));
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(5, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        ((android.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, shadowOf(main).getLastRequestedPermission().requestCode);
        AMapLocationClient client = main.getMLocationClient();
        // Granting coarse location under code 200 replaces the location client with a new one,
        // which then starts.
        main.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0});
        MainActivity m = main;
        assertNotSame(client, m.getMLocationClient());
        await("location starts", () -> m.getMLocationClient().isStarted());
        launch();
        // FIRST_START is now false, so a third launch shows no notice.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void tabsNeedLoginExceptHomeAndBackTwiceExits() throws Exception {
        noSim();
        ActivityController<MainActivity> c = launch();
        MainActivity main = c.get();
        // Without login, each tab but home starts LoginActivity; after pause and resume the home
        // tab is checked again and its fragment is visible.
        for (int id : new int[]{R.id.rb_msg, R.id.rb_local, R.id.rb_mine}) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            c.pause().resume();
            assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
            assertFalse(main.getListFragment().get(0).isHidden());
        }
        // The first back press only shows the toast; after the 2.1 s wait the second press shows
        // it again instead of exiting, and a third press soon after finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        // Clearing toasts makes the next assertion see a toast shown by that press.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInTabsBadgesAndLocation() throws Exception {
        String token = smsLogin("13800000001");
        // Another user's post in the same city as the fix below is what raises the local-news
        // badge.
        publish(otherUser("13800000002"), "杭州市");
        ActivityController<MainActivity> c = launch();
        MainActivity main = c.get();
        // The test casts the entries of the list reached through fields b and e to
        // AMapLocationListener and waits until the activity has added one.
        List<?> listeners = (List<?>) field(field(main.getMLocationClient(), "b"), "e");
        await("listener", () -> !listeners.isEmpty());
        AMapLocation fix = new AMapLocation("gps");
        fix.setCity("杭州市");
        ((AMapLocationListener) listeners.get(0)).onLocationChanged(fix);
        assertSame(fix, ProjectApplication.getInstance().getaMapLocation());
        // Pause and resume makes the activity query both badges again.
        c.pause().resume();
        View unread = main.findViewById(R.id.tv_comment_num), localNew = main.findViewById(R.id.tv_location_new);
        await("badges", () -> unread.getVisibility() == View.VISIBLE && localNew.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) unread).getText().toString());
        int[] tabs = {R.id.rb_msg, R.id.rb_local, R.id.rb_mine};
        for (int i = 1; i < 4; i++) {
            // Tab i-1 of the list maps to fragment i; with a login none of them starts another
            // activity.
            main.findViewById(tabs[i - 1]).performClick();
            idle();
            assertFalse(main.getListFragment().get(i).isHidden());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // Opening the local tab hides its badge and makes get-new answer false for this city.
        assertEquals(View.GONE, localNew.getVisibility());
        await("location/user-check", () -> !localNews(token, "杭州市"));
        EventBus.getDefault().post(new SwitchMainTabEvent(1));
        idle();
        assertFalse(main.getListFragment().get(1).isHidden());
        // A new intent with the index extra 2 shows fragment 2 and hides fragment 1.
        c.newIntent(new Intent(main, MainActivity.class).putExtra("index", 2));
        idle();
        assertFalse(main.getListFragment().get(2).isHidden());
        assertTrue(main.getListFragment().get(1).isHidden());
    }
}
