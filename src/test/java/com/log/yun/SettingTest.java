/*
 * Drives the settings screen, the feedback form, the privacy pages and the map screen through
 * Robolectric against the test server from AppTestBase. openSettings reaches SettingActivity the
 * way a user does: it logs in, opens the mine tab and taps the more button. started turns whatever
 * an activity launched into a string that can be compared. Tests that point the app elsewhere
 * through the yun.server system property put server.address() back afterwards, because that
 * property is shared by the whole process.
 */
package com.log.yun;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.*;
import android.os.*;
import android.webkit.*;
import android.widget.*;
import com.amap.api.maps2d.*;
import com.amap.api.maps2d.model.*;
import com.log.yun.activity.*;
import com.log.yun.common.*;
import com.log.yun.util.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.nio.file.*;
import java.util.regex.*;
import stub.server.*;

import static com.log.yun.MainTest.records;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings, feedback, the privacy pages and the map. */
public class SettingTest extends AppTestBase {

    /**
     * Logs in by SMS for the given phone, opens the mine tab and taps the more icon in the fourth
     * fragment of the main list. It then builds SettingActivity from the intent that tap started,
     * so the screen runs with that user's session.
     */
    static SettingActivity openSettings(String phone) throws Exception {
        smsLogin(phone);
        MainActivity main = launch().get();
        main.findViewById(R.id.rb_mine).performClick();
        main.getListFragment().get(3).requireView().findViewById(R.id.iv_more).performClick();
        return buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the short class name of the next started activity plus its type extra, which is 0
     * when the extra is absent, for example ".activity.PrivacyActivity 2". Each call pops one
     * intent, so successive calls see successive launches.
     */
    static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next.getComponent().getShortClassName() + " " + next.getIntExtra("type", 0);
    }

    @Test
    public void settingsFromMineTab() throws Exception {
        // A 1 MiB file in the cache directory makes the cache size read 1M. Clearing the cache
        // through its confirm dialog must bring the size to 0M and delete the file.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big");
        Files.write(cache.toPath(), new byte[1024 * 1024]);
        SettingActivity setting = openSettings("13810000101");
        assertEquals("1.0.0", text(setting, R.id.tv_version));
        assertTrue(((Switch) setting.findViewById(R.id.tv_device)).isChecked());
        // The test server offers no newer version, so the update row reads 无新版 and tapping it only
        // shows a toast.
        assertEquals("无新版", text(setting, R.id.tv_update_version));
        setting.findViewById(R.id.tv_update).performClick();
        assertEquals("暂无新版本", ShadowToast.getTextOfLatestToast());
        assertEquals("1M", text(setting, R.id.tv_cache));
        setting.findViewById(R.id.tv_cache).performClick();
        latestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("0M", text(setting, R.id.tv_cache));
        assertFalse(cache.exists());
        // Feedback starts with no type extra, hence 0. The policy row passes type 2 and the
        // privacy row type 1, matching the titles checked in privacyPageForType.
        setting.findViewById(R.id.tv_feedback).performClick();
        assertEquals(".activity.FeedbackActivity 0", started(setting));
        setting.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals(".activity.PrivacyActivity 2", started(setting));
        setting.findViewById(R.id.tv_privacy).performClick();
        assertEquals(".activity.PrivacyActivity 1", started(setting));
    }

    @Test
    public void newerVersionShowsAndDownloads() throws Exception {
        // A separate server reads its version list from this temp directory. The csType 1 entry
        // has versionCode 2 and points at yun.apk; the csType 2 entry has the higher versionCode 3
        // and points at other.apk.
        File dir = Files.createTempDirectory("versions").toFile();
        Files.write(new File(dir, "versions.json").toPath(), ("[{id:7,csType:1,versionCode:2,apk:'yun.apk'},"
                + "{id:8,csType:2,versionCode:3,apk:'other.apk'}]").getBytes());
        Files.write(new File(dir, "yun.apk").toPath(), "yun package".getBytes());
        Files.write(new File(dir, "other.apk").toPath(), "other package".getBytes());
        // The data directory is set only around the start call and cleared right after it.
        System.setProperty("yun.server.data", dir.getPath());
        StubServer versions = StubServer.start(0);
        System.clearProperty("yun.server.data");
        // The app takes its server address from this property, so setting it before the activity
        // is built sends the version check to the new server. The finally block restores the
        // shared server and stops this one.
        System.setProperty("yun.server", versions.address());
        try {
            SettingActivity setting = buildActivity(SettingActivity.class).setup().get();
            TextView label = setting.findViewById(R.id.tv_update_version);
            await("update", () -> "有更新".equals(label.getText().toString()));
            assertEquals(Typeface.BOLD, label.getTypeface().getStyle());
            assertEquals(0xFFDF1551, label.getCurrentTextColor());
            setting.findViewById(R.id.tv_update).performClick();
            await("installer", () -> shadowOf(setting).peekNextStartedActivity() != null);
            Intent install = shadowOf(setting).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer's file must hold yun.apk's bytes. So the download follows the csType 1
            // entry, not the other entry with the higher versionCode.
            assertEquals("yun package", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
        } finally {
            System.setProperty("yun.server", server.address());
            versions.stop();
        }
    }

    @Test
    public void deviceSwitchChangesStateOnlyWhenServerAccepts() throws Exception {
        SettingActivity setting = openSettings("13810000102");
        String token = SharedPreferencesUtil.getStringData("token");
        Switch device = setting.findViewById(R.id.tv_device);
        // Unchecking the switch must reach the server: both the static User.deviceState and the
        // deviceState stored on the server become 0.
        device.setChecked(false);
        await("state 0", () -> User.deviceState == 0);
        assertEquals(0, api("user/get", token).getAsJsonObject("data").get("deviceState").getAsInt());
        awaitAnswers();
        // Logging the token out on the server makes the next switch change fail. The toast then
        // asks the user to log in, and User.deviceState stays 0.
        api("login-out", token);
        device.setChecked(true);
        await("failure", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, User.deviceState);
    }

    @Test
    public void feedbackRules() throws Exception {
        FeedbackActivity feedback = buildActivity(FeedbackActivity.class).setup().get();
        TextView submit = feedback.findViewById(R.id.tv_submit);
        EditText content = feedback.findViewById(R.id.et_content);
        // Any text enables the button, even blanks. The emptiness check runs on click, where three
        // spaces still give the please-enter toast.
        assertFalse(submit.isEnabled());
        content.setText("   ");
        assertTrue(submit.isEnabled());
        int before = records("feedback").size();
        submit.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        content.setText(" 很好用 ");
        // Pointing the app at a local port where the request is expected to fail tests the failure
        // path. The sleep gives the request time to end, and idle runs the callbacks posted to the
        // main looper. After that the form must still be open with its text kept.
        System.setProperty("yun.server", "http://127.0.0.1:9");
        submit.performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty("yun.server", server.address());
        assertFalse(feedback.isFinishing());
        assertEquals(" 很好用 ", content.getText().toString());
        // The retry goes to the shared server, which stores the opinion untrimmed as the single
        // new record at index before.
        submit.performClick();
        await("sent", feedback::isFinishing);
        assertEquals("感谢您的建议~", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, records("feedback").size());
        assertEquals(" 很好用 ", records("feedback").get(before).get("opinion"));
    }

    @Test
    public void privacyPageForType() {
        for (int type : new int[]{1, 2}) {
            PrivacyActivity page = buildActivity(PrivacyActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type)).setup().get();
            // Type 1 is the service agreement and loads protocol.html; type 2 is the privacy
            // policy and loads privacy.html.
            assertEquals(type == 1 ? "云log服务使用协议" : "隐私政策", text(page, R.id.text_title));
            assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()
                    .endsWith(type == 1 ? "/protocol.html" : "/privacy.html"));
        }
    }

    @Test
    public void mapShowsPlaceAndGuidesToInstalledApps() throws Exception {
        // The coordinates reach the map as strings in the lat and lon extras, and the area text
        // later serves as the place name in routes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("lat", "39.915").putExtra("lon", "116.404").putExtra("address", "东长安街").putExtra("area", "北京市·天安门");
        MapActivity map = buildActivity(MapActivity.class, intent).setup().get();
        assertEquals("北京市·天安门", text(map, R.id.tv_area));
        assertEquals("东长安街", text(map, R.id.tv_address));
        // No marker exists until the map reports that it has loaded.
        assertTrue(map.aMap.getMapScreenMarkers().isEmpty());
        // The tiles can't load here: the map's loaded listener is called as the map would.
        ((AMap.OnMapLoadedListener) MainTest.field(MainTest.field(map.aMap, "a"), "ag")).onMapLoaded();
        assertEquals(new LatLng(39.915, 116.404), map.aMap.getMapScreenMarkers().get(0).getPosition());
        // Each row holds an app name, its package and a pattern for its route URI. Baidu gets the
        // coordinates converted by OpenLocalMapUtil.gaoDeToBaidu in lat,lon order, with \d*
        // allowing further digits. The other two apps get 39.915 and 116.404 unchanged.
        String[][] apps = {{"百度地图", "com.baidu.BaiduMap", "latlng:39\\.92133699351\\d*,116\\.41036949371\\d*\\|"},
                {"高德地图", "com.autonavi.minimap", "dlat=39\\.915&dlon=116\\.404&dname=北京市·天安门"},
                {"腾讯地图", "com.tencent.map", "to=北京市·天安门&tocoord=39\\.915,116\\.404"}};
        int[] choices = {R.id.baidu_map, R.id.gaode_map, R.id.tencent};
        // For each app, the first choice made without the package only toasts that the app is
        // missing. After the package is installed through the shadow package manager, the same
        // choice closes the dialog and starts an intent whose decoded data matches the pattern.
        for (int i = 0; i < 3; i++) {
            map.findViewById(R.id.iv_guide).performClick();
            latestDialog().findViewById(choices[i]).performClick();
            assertEquals("您尚未安装" + apps[i][0], ShadowToast.getTextOfLatestToast());
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i][1];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            latestDialog().findViewById(choices[i]).performClick();
            assertFalse(latestDialog().isShowing());
            String route = Uri.decode(shadowOf(map).getNextStartedActivity().getDataString());
            assertTrue(route, Pattern.compile(apps[i][2]).matcher(route).find());
        }
    }

    @Test
    public void gaoDeToBaiduAndNumberParsing() {
        // gaoDeToBaidu takes longitude first and returns [longitude, latitude]: (116.404, 39.915)
        // becomes (116.41036949371029, 39.92133699351021), the values the Baidu route above must
        // contain. The parsers return 0 for null, empty or non-numeric text instead of throwing.
        assertArrayEquals(new double[]{116.41036949371029, 39.92133699351021}, OpenLocalMapUtil.gaoDeToBaidu(116.404, 39.915), 1e-9);
        assertEquals(30.25, NumberUtil.pasrDouble("30.25"), 0);
        assertEquals(0, NumberUtil.pasrDouble(null), 0);
        assertEquals(0, NumberUtil.pasrDouble("东经"), 0);
        assertEquals(1.5f, NumberUtil.pasrFloat("1.5"), 0);
        assertEquals(0, NumberUtil.pasrFloat(""), 0);
    }
}
