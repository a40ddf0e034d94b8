/*
 * Robolectric tests that drive SMS login, one-key login, logout, account cancellation and
 * HttpUtil's result routing against the test server, through AppTestBase helpers such as api,
 * smsLogin, otherUser, await and launch. followFeed sets up a follow relation and returns the home
 * follow feed, which the login and logout tests watch to see their events reload it. SMS login can
 * only use a code after the get-code click, because server.smsCode stays null until then. Some
 * tests change global state (the RxJava IO scheduler, the yun.server property, the SIM via noSim)
 * and put the scheduler and the property back afterwards.
 */
package com.log.yun;

import android.app.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.google.gson.*;
import com.google.gson.reflect.*;
import com.log.yun.activity.*;
import com.log.yun.activity.login.*;
import com.log.yun.app.*;
import com.log.yun.base.*;
import com.log.yun.fragment.*;
import com.log.yun.http.*;
import com.log.yun.util.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import io.reactivex.*;
import io.reactivex.Observable;
import io.reactivex.plugins.*;
import io.reactivex.schedulers.*;

import static com.log.yun.MainTest.publish;
import static com.log.yun.MainTest.records;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** SMS and one-key login, logout and account cancellation, HttpUtil's result codes. */
public class LoginTest extends AppTestBase {

    /** The home tab's follow feed, with a post of poster that follower follows. */
    static HomeDataListFragment followFeed(String follower, String poster) throws Exception {
        // The poster gets a session and one post with an empty city before the follow, so the
        // follower's feed has a post to show once the follower is logged in.
        String posterToken = otherUser(poster);
        publish(posterToken, "");
        // follow-user runs with the follower's token, and the poster's uid is read from user/get
        // with the poster's token.
        api("follow-user", otherUser(follower), "followUid", api("user/get", posterToken).getAsJsonObject("data").get("uid").getAsString());
        // The casts assume that the main activity's first fragment is HomeFragment and that its
        // first child list is the follow feed.
        return (HomeDataListFragment) ((HomeFragment) launch().get().getListFragment().get(0)).getListFragment().get(0);
    }

    /**
     * Appends one character at a time instead of a single setText, so the field's text watchers
     * see each keystroke, e.g. "23800000001" ends as "238 0000 0001".
     */
    static void type(EditText field, String text) {
        for (char ch : text.toCharArray()) field.append(String.valueOf(ch));
    }

    @Test
    public void smsLoginFromTab() throws Exception {
        // With no SIM, the mine tab starts LoginActivity instead of one-key login, as
        // oneKeyLoginWithSimElseLoginActivity checks.
        noSim();
        HomeDataListFragment feed = followFeed("13800000010", "13800000011");
        MainActivity main = (MainActivity) feed.requireActivity();
        main.findViewById(R.id.rb_mine).performClick();
        // The intent the main activity started is handed to a real LoginActivity controller, so
        // the test can drive that screen.
        ActivityController<LoginActivity> c = buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        LoginActivity login = c.get();
        EditText code = login.findViewById(R.id.et_code);
        type(login.findViewById(R.id.et_phone), "13800000010");
        login.findViewById(R.id.tv_get_code).performClick();
        await("sms code", () -> server.smsCode("13800000010") != null);
        // Chooses a code that cannot match the one sent: "1111" if the sent code is "0000",
        // otherwise "0000".
        code.setText("0000".equals(server.smsCode("13800000010")) ? "1111" : "0000");
        ((CheckBox) login.findViewById(R.id.selectInfo)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // await rather than assert, because the wrong-code toast arrives after an asynchronous
        // request.
        await("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        code.setText(server.smsCode("13800000010"));
        // Requests take 300 ms, and a finishing screen pauses at once, as on a device.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(r -> io.scheduleDirect(r, 300, TimeUnit.MILLISECONDS)));
        login.findViewById(R.id.btn_login).performClick();
        // Delayed IO results reach the screen only while the main looper runs, so it is idled
        // until login finishes or 15 s pass.
        for (long end = System.currentTimeMillis() + 15000; !login.isFinishing() && System.currentTimeMillis() < end; )
            shadowOf(Looper.getMainLooper()).idle();
        // The screen is destroyed right after it finishes; the awaits below check that the saved
        // uid and the feed reload still follow.
        c.pause().stop().destroy();
        // Puts back the default IO scheduler, so the 300 ms delay doesn't reach later tests.
        RxJavaPlugins.reset();
        await("uid", () -> SharedPreferencesUtil.getLongData("uid") > 0);
        await("LoginEvent reloads the feed", () -> feed.getAdapterHome().getData().size() == 1);
        login.findViewById(R.id.tvPrivacy).performClick();
        // The privacy link starts its screen with type 2; the user agreement link below uses type
        // 1.
        assertEquals(2, shadowOf(login).getNextStartedActivity().getIntExtra("type", 0));
        login.findViewById(R.id.tvUserPrivacy).performClick();
        assertEquals(1, shadowOf(login).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void phoneCodeAndButtonRules() throws Exception {
        LoginActivity login = buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone), code = login.findViewById(R.id.et_code);
        TextView getCode = login.findViewById(R.id.tv_get_code);
        View button = login.findViewById(R.id.btn_login);
        code.setText("1234");
        // A number starting with 2 is still grouped 3-4-4, but get-code stays hidden and login
        // disabled; the 1-prefixed number below shows get-code and, with a 4-digit code, enables
        // login.
        type(phone, "23800000001");
        assertEquals("238 0000 0001", phone.getText().toString());
        assertEquals(View.GONE, getCode.getVisibility());
        assertFalse(button.isEnabled());
        phone.setText("");
        type(phone, "13800000020");
        assertEquals(View.VISIBLE, getCode.getVisibility());
        assertTrue(button.isEnabled());
        // A 3-digit code disables login even with a full phone number.
        code.setText("123");
        assertFalse(button.isEnabled());
        code.setText("1234");
        // "138 0000 0020" has 13 characters; deleting index 12 leaves 10 digits, so login is
        // disabled again.
        phone.getText().delete(12, 13);
        assertFalse(button.isEnabled());
        // Deleting indices 7 to 11 of "138 0000 002" leaves "138 000"; typing "00020" regroups it
        // to "138 0000 0020".
        phone.getText().delete(7, 12);
        assertEquals("138 000", phone.getText().toString());
        type(phone, "00020");
        assertEquals("138 0000 0020", phone.getText().toString());
        // Requests to this address fail, so the get-code click must not start the countdown.
        System.setProperty("yun.server", "http://127.0.0.1:9");
        getCode.performClick();
        // The sleep gives the failing request time to end on its background thread before idling
        // delivers its result.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty("yun.server", server.address());
        assertTrue(getCode.isEnabled()); // no countdown without the code sent
        getCode.performClick();
        await("countdown", () -> !getCode.isEnabled());
        assertEquals("60秒后重新获取", getCode.getText().toString());
        // idleFor advances the looper clock: after 1 s the label reads 59, and after 61 s in all
        // it resets and the button is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        code.setText(server.smsCode("13800000020"));
        // The code is correct but the agreement box is unchecked, so login is refused with a toast
        // at once and no await is needed.
        button.performClick();
        assertEquals("请先勾选同意协议后再进行登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneKeyLoginWithSimElseLoginActivity() throws Exception {
        // Without noSim the test environment offers one-key login, which logs in straight from the
        // mine tab.
        ActivityController<MainActivity> c = launch();
        MainActivity main = c.get();
        // Counting earlier login records first means get(before) is the record from this test.
        int before = records("login").size();
        main.findViewById(R.id.rb_mine).performClick();
        await("one-key login", () -> SharedPreferencesUtil.getLongData("uid") > 0);
        c.pause().resume(); // the auth page closes
        // The recorded phoneNum must be 13 followed by nine digits.
        assertTrue(records("login").get(before).get("phoneNum").toString().matches("13\\d{9}"));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        noSim();
        // After noSim, openLoginAuth falls back to starting LoginActivity.
        new LoginTool(main).openLoginAuth();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAndAccountCancellation() throws Exception {
        // Runs once for plain logout and once for account cancellation; both end the session
        // (user/get answers 401), and only plain logout leaves the uid findable through get-user
        // with code 0.
        for (int id : new int[]{R.id.tv_logout, R.id.tv_account_logout}) {
            String token = smsLogin("13810000010");
            String uid = api("user/get", token).getAsJsonObject("data").get("uid").getAsString();
            HomeDataListFragment feed = followFeed("13810000010", "13810000011");
            await("feed", () -> !feed.getAdapterHome().getData().isEmpty());
            SettingActivity setting = buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(id).performClick();
            // Confirms in the dialog that the settings screen opens.
            latestDialog().findViewById(R.id.tv_ok).performClick();
            await("logout", setting::isFinishing);
            assertFalse(ProjectApplication.isUserLogin());
            assertEquals(401, api("user/get", token).get("code").getAsInt());
            assertEquals(id == R.id.tv_logout, api("user/get-user", "", "uid", uid).get("code").getAsInt() == 0);
            await("LogoutEvent reloads the feed", () -> feed.getAdapterHome().getData().isEmpty());
        }
    }

    @Test
    public void httpUtilSuccessAndFailureCodes() {
        List<String> seen = new ArrayList<>();
        HttpCallback<String> callback = new HttpCallback<String>() {
            public void success(String data, String message) {
                seen.add("ok " + message);
            }

            public void failure(int code, Throwable t) {
                seen.add(code + " " + t.getMessage());
            }
        };
        Dialog owner = new Dialog(RuntimeEnvironment.getApplication());
        // Codes 0 and 200000 must reach success with the message, codes 1 and 401 failure with the
        // code and the message as the Throwable's text, and the error Observable below failure
        // with -1; Gson parses the unquoted JSON leniently, e.g. "{code:1,message:m1}".
        for (int code : new int[]{0, 200000, 1, 401})
            HttpUtil.httpCallback(owner, Observable.just(new Gson().<BaseResult<String>>fromJson("{code:" + code + ",message:m" + code + "}",
                    new TypeToken<BaseResult<String>>() { }.getType())), callback);
        HttpUtil.httpCallback(owner, Observable.<BaseResult<String>>error(new Exception("down")), callback);
        await("results", () -> seen.size() == 5);
        // The callbacks may arrive in any order, so the list is sorted; string order puts "-1
        // down" first.
        Collections.sort(seen);
        assertEquals(Arrays.asList("-1 down", "1 m1", "401 m401", "ok m0", "ok m200000"), seen);
    }
}
