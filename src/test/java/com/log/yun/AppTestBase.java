package com.log.yun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.log.yun.activity.MainActivity;
import com.log.yun.activity.login.LoginActivity;
import com.log.yun.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the backend stand-in, which is started once on a free port and
 * reached through HttpUtil's "yun.server" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("yun.server", server.address());
    }

    /** The controllers of the activities that this test built, oldest first. */
    private static final List<ActivityController<?>> built = new ArrayList<>();

    /**
     * Ends the screens that this test started, newest first, through their controllers (so their destroy()
     * runs as in the app and no earlier screen reacts to a later test), and lets no answer of this test's
     * requests reach the main looper during the next test's set-up.
     */
    @After
    public void endTheScreensAndAwaitAnswersBeforeTheNextTest() throws Exception {
        awaitAnswers();
        try {
            for (int i = built.size() - 1; i >= 0; i--) {
                built.get(i).close();
            }
        } finally {
            built.clear();
        }
        awaitAnswers();
    }

    /** Robolectric.buildActivity, keeping the controller so that the test's end destroys the activity. */
    public static <T extends Activity> ActivityController<T> buildActivity(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        built.add(controller);
        return controller;
    }

    public static <T extends Activity> ActivityController<T> buildActivity(Class<T> activityClass) {
        return buildActivity(activityClass, null);
    }

    /** Runs the main looper until the condition holds, while the requests answer on their threads. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until every request the app sent has been answered and delivered (no call running for 200 ms). */
    public static void awaitAnswers() throws Exception {
        java.lang.reflect.Field field = com.log.yun.http.HttpUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) field.get(null)).dispatcher();
        long[] quietSince = {System.currentTimeMillis()};
        await("requests answered", () -> {
            if (dispatcher.runningCallsCount() > 0) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 200;
        });
    }

    /**
     * Starts the app as the host does: the manifest's launcher activity, then the activity that it
     * starts once the 2 s splash has passed.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> splashClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity splash = buildActivity(splashClass, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue("splash finishes", splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        return buildActivity((Class<MainActivity>) Class.forName(next.getComponent().getClassName()), next).setup();
    }

    /** The texts that the views under root show, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in the activity's window. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A device without a SIM, where the login opens LoginActivity rather than the one-key login. */
    public static void noSim() {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in through LoginActivity's SMS form, reading the code that the stand-in sent; returns the token. */
    public static String smsLogin(String phone) {
        LoginActivity login = buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        await("sms code", () -> server.smsCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.smsCode(phone));
        ((CheckBox) login.findViewById(R.id.selectInfo)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        await("login", login::isFinishing);
        return SharedPreferencesUtil.getStringData("token");
    }

    /** Calls the stand-in directly (form-encoded POST to /api/path), as another user's app would. */
    public static JsonObject api(String path, String token, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder("token=" + URLEncoder.encode(token, "UTF-8"));
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.address() + "/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
    }

    /**
     * Posts to the stand-in as multipart, as the app's uploads do: the token and the fields (key/value pairs) as
     * text parts, then the files as (part name, file name, bytes) triples; checks for HTTP 200 and returns the answer.
     */
    public static JsonObject multipart(String path, String token, String[] fields, Object... files) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token);
        for (int i = 0; i < fields.length; i += 2) {
            body.addFormDataPart(fields[i], fields[i + 1]);
        }
        for (int i = 0; i < files.length; i += 3) {
            body.addFormDataPart((String) files[i], (String) files[i + 1], RequestBody.create(null, (byte[]) files[i + 2]));
        }
        Request request = new Request.Builder().url(server.address() + "/api/" + path).post(body.build()).build();
        try (Response answer = new OkHttpClient().newCall(request).execute()) {
            assertEquals(path + " answers", 200, answer.code());
            return JsonParser.parseString(answer.body().string()).getAsJsonObject();
        }
    }

    /** Another user, logged in at the stand-in only: sends the SMS code and logs in with it; returns the token. */
    public static String otherUser(String phone) throws Exception {
        api("send-sms", "", "phoneNum", phone);
        return api("sms-login", "", "phoneNum", phone, "verifyCode", server.smsCode(phone)).get("data").getAsString();
    }
}
