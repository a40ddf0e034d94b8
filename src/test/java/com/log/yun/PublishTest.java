/*
 * Opens PublishActivity as the app does, by tapping + on a MainActivity tab. It then drives the
 * picture picker, the image grid, the place picker and the submit button, and reads results back
 * through the server API. Picked files are written into the shared external storage directories
 * first, so the picker lists them. The static helpers share request, the start intent of the +
 * button, which lets a test hand PublishActivity's result back to MainActivity after publishing.
 * The grid's last entry is an add tile whose path reads "0" while fewer than nine images are
 * chosen.
 */
package com.log.yun;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.log.yun.activity.LocationActivity;
import com.log.yun.activity.MainActivity;
import com.log.yun.activity.PublishActivity;
import com.log.yun.app.ProjectApplication;
import com.log.yun.bean.LocationBean;
import com.log.yun.common.User;
import com.luck.picture.lib.PicturePreviewActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing from the + button: PublishActivity, its picker, grid, place and uploads (phones 1386000xxxx). */
public class PublishTest extends AppTestBase {

    /**
     * Creates the directory if needed; Files.write replaces any file of the same name.
     */
    static File put(String dir, String name, byte[] bytes) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(dir);
        folder.mkdirs();
        File f = new File(folder, name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** The request that the + button sent, kept for its result. */
    static Intent request;

    /** Taps + in the tab with this fragment tag and starts the screen that it asked for. */
    static PublishActivity openPublish(MainActivity main, String tab) {
        // The tab's fragment must already exist. "home" is there after launch, while "local" needs
        // rb_local clicked first.
        main.getSupportFragmentManager().findFragmentByTag(tab).requireView().findViewById(R.id.iv_add).performClick();
        // Kept so that receiveResult on MainActivity can match this request later.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        return buildActivity(PublishActivity.class, request).setup().get();
    }

    static PublishActivity openPublish(String phone) throws Exception {
        smsLogin(phone);
        return openPublish(launch().get(), "home");
    }

    /** In the picker that the activity started: checks these rows, then OK. Returns the number of rows offered. */
    static int pick(Activity from, int... rows) {
        // Builds the picker from the next started intent, so pick must follow straight after
        // whatever started it.
        PictureSelectorActivity picker = buildActivity(PictureSelectorActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        // Clicks each listed position, with no view and the position also as the item id.
        for (int row : rows) list.performItemClick(null, row, row);
        // button1 confirms the selection.
        picker.findViewById(android.R.id.button1).performClick();
        // Counts every row offered, not just the ones checked. For example, four images and one
        // video give 5.
        return list.getCount();
    }

    /** The grid's row at position, or its view with this id. */
    static View row(PublishActivity publish, int position, int id) {
        // Runs pending main-thread work first, so grid changes are laid out before the holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View item = ((RecyclerView) publish.findViewById(R.id.rv_image)).findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 asks for the whole row.
        return id == 0 ? item : item.findViewById(id);
    }

    static Dialog tile(PublishActivity publish) {
        // The last grid entry is the add tile, and tapping it raises the chooser dialog returned
        // here.
        row(publish, publish.adapter.getData().size() - 1, 0).performClick();
        return latestDialog();
    }

    static String grid(PublishActivity publish) {
        StringBuilder b = new StringBuilder();
        // Only file names are kept, so the tile's path "0" appears as "0", e.g. "a.jpg b.jpg 0".
        for (String p : publish.adapter.getData()) b.append(new File(p).getName()).append(' ');
        return b.toString().trim();
    }

    static TextView submit(PublishActivity publish, String content) {
        ((EditText) publish.findViewById(R.id.et_content)).setText(content);
        publish.findViewById(R.id.tv_submit).performClick();
        // Returned so callers can check the button's state after the tap.
        return publish.findViewById(R.id.tv_submit);
    }

    static void setFix() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        // Sets this as the application's current fix; LocationActivity's current-city header reads
        // it.
        ProjectApplication.getInstance().setaMapLocation(fix);
    }

    /** Taps "我在哪里" with the location permissions held; returns the request for LocationActivity. */
    static Intent openPlace(PublishActivity publish) {
        // With coarse location already held, the tap starts LocationActivity directly. Without it,
        // a permission request with code 200 comes first, as placeFromCurrentCityAndCleared shows.
        shadowOf(publish.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        publish.findViewById(R.id.tv_location).performClick();
        return shadowOf(publish).getNextStartedActivityForResult().intent;
    }

    static void place(PublishActivity publish, Intent answer) {
        shadowOf(publish).receiveResult(openPlace(publish), Activity.RESULT_OK, answer);
    }

    /** Taps the current-city header of LocationActivity started with this request; returns its answer. */
    static Intent currentCity(Intent open) {
        LocationActivity location = buildActivity(LocationActivity.class, open).setup().get();
        location.findViewById(R.id.tv_city).performClick();
        // Tapping the header must end LocationActivity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        return shadowOf(location).getResultIntent();
    }

    /** The newest post of the user, read back through content/get. */
    static JsonObject newest(String token) throws Exception {
        // Takes the first result of page 1 as the newest post.
        String id = api("content/my-list", token, "page", "1").getAsJsonObject("data")
                .getAsJsonArray("results").get(0).getAsJsonObject().get("id").getAsString();
        return api("content/get", token, "contentId", id).getAsJsonObject("data");
    }

    @Test
    public void picksImagesIntoGridPreviewsAndDeletes() throws Exception {
        put(Environment.DIRECTORY_PICTURES, "a.jpg", new byte[]{1});
        put(Environment.DIRECTORY_DCIM, "b.jpg", new byte[]{2});
        PublishActivity publish = openPublish("13860000001");
        assertEquals(2, pick(publish, 0, 1));
        // Picked files come in pick order, followed by the tile.
        assertEquals("a.jpg b.jpg 0", grid(publish));
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) publish.findViewById(R.id.rv_image)).getLayoutManager()).getSpanCount());
        assertTrue(publish.findViewById(R.id.tv_submit).isEnabled());
        // The tile has no delete button.
        assertEquals(View.GONE, row(publish, 2, R.id.iv_del).getVisibility());

        row(publish, 1, 0).performClick();
        Intent preview = shadowOf(publish).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Tapping an image previews the whole selection at that image's position.
        assertEquals(1, preview.getIntExtra("position", -1));

        row(publish, 0, R.id.iv_del).performClick();
        assertEquals("b.jpg 0", grid(publish));
        row(publish, 0, R.id.iv_del).performClick();
        assertEquals("0", grid(publish));
        // With only the tile left, submit is disabled.
        assertFalse(publish.findViewById(R.id.tv_submit).isEnabled());
        // With no images chosen, the tile also offers recording a video.
        assertEquals(View.VISIBLE, tile(publish).findViewById(R.id.take_video).getVisibility());
    }

    @Test
    public void cancellingFirstPickClosesCanceled() throws Exception {
        PublishActivity publish = openPublish("13860000002");
        ActivityController<PictureSelectorActivity> picker =
                buildActivity(PictureSelectorActivity.class, shadowOf(publish).getNextStartedActivity()).setup();
        // Backing out of the first pick finishes PublishActivity with RESULT_CANCELED.
        picker.get().onBackPressed();
        picker.pause().stop().destroy();
        assertTrue(publish.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(publish).getResultCode());
    }

    @Test
    public void tileOpensChooserForMoreImagesOnly() throws Exception {
        for (String n : new String[]{"a", "b", "c", "d"}) put(Environment.DIRECTORY_PICTURES, n + ".jpg", new byte[]{1});
        put(Environment.DIRECTORY_MOVIES, "v.mp4", new byte[]{1});
        PublishActivity publish = openPublish("13860000003");
        assertEquals(5, pick(publish, 0, 1));
        Dialog dialog = tile(publish);
        // Once images are chosen, the tile no longer offers video.
        assertEquals(View.GONE, dialog.findViewById(R.id.take_video).getVisibility());
        dialog.findViewById(R.id.choose_picture).performClick();
        // Without storage permission, choosing pictures asks for it with request code 7.
        assertEquals(7, shadowOf(publish).getLastRequestedPermission().requestCode);
        shadowOf(publish.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        tile(publish).findViewById(R.id.take_picture).performClick();
        // Taking a picture needs a camera feature and asks for permission with request code 8.
        assertEquals(8, shadowOf(publish).getLastRequestedPermission().requestCode);

        shadowOf(publish.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tile(publish).findViewById(R.id.choose_picture).performClick();
        // When adding to an image selection the picker offers only the four images, not the video.
        // Rows 2 and 3 add c and d after a and b.
        assertEquals(4, pick(publish, 2, 3));
        assertEquals("a.jpg b.jpg c.jpg d.jpg 0", grid(publish));
    }

    @Test
    public void tileStaysLastWhileUnderNine() throws Exception {
        for (int i = 1; i <= 9; i++) put(Environment.DIRECTORY_PICTURES, i + ".jpg", new byte[]{1});
        PublishActivity publish = openPublish("13860000004");
        pick(publish, 0, 1, 2, 3, 4, 5, 6, 7, 8);
        // Nine images fill the grid, so the tile is gone.
        assertEquals("1.jpg 2.jpg 3.jpg 4.jpg 5.jpg 6.jpg 7.jpg 8.jpg 9.jpg", grid(publish));
        row(publish, 8, R.id.iv_del).performClick();
        // Removing the ninth image brings the tile back as the last entry.
        assertEquals("1.jpg 2.jpg 3.jpg 4.jpg 5.jpg 6.jpg 7.jpg 8.jpg 0", grid(publish));
        shadowOf(publish.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tile(publish).findViewById(R.id.choose_picture).performClick();
        // Adding one image back fills the grid to nine again, and the tile disappears.
        pick(publish, 8);
        assertEquals("1.jpg 2.jpg 3.jpg 4.jpg 5.jpg 6.jpg 7.jpg 8.jpg 9.jpg", grid(publish));
    }

    @Test
    public void placeFromCurrentCityAndCleared() throws Exception {
        PublishActivity publish = openPublish("13860000005");
        setFix();
        TextView label = publish.findViewById(R.id.tv_location);
        assertEquals("我在哪里", label.getText().toString());
        label.performClick();
        // The first tap has no permission, so it only asks, with request code 200.
        assertEquals(200, shadowOf(publish).getLastRequestedPermission().requestCode);
        shadowOf(publish.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Granting through the callback starts LocationActivity without a second tap.
        publish.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent open = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(open, Activity.RESULT_OK, currentCity(open));
        // The current city is joined as province·city·district.
        assertEquals("浙江省·杭州市·西湖区", label.getText().toString());

        // A result with nodata = true clears the place back to the prompt text.
        place(publish, new Intent().putExtra("nodata", true));
        assertEquals("我在哪里", label.getText().toString());
    }

    @Test
    public void placeWithoutAFixIsSearchedAndItsEmptyCityPublished() throws Exception {
        put(Environment.DIRECTORY_PICTURES, "a.jpg", new byte[]{1});
        PublishActivity publish = openPublish("13860000011");
        pick(publish, 0);
        Intent open = openPlace(publish);
        LocationActivity location = buildActivity(LocationActivity.class, open).setup().get();
        ((EditText) location.findViewById(R.id.et_key)).setText("西湖");
        location.findViewById(R.id.tv_city).performClick();
        shadowOf(publish).receiveResult(open, Activity.RESULT_OK, shadowOf(location).getResultIntent());
        submit(publish, "no fix");
        await("published", publish::isFinishing);
    }

    @Test
    public void locationLabelShowsCityAndName() throws Exception {
        PublishActivity publish = openPublish("13860000006");
        LocationBean bean = new LocationBean();
        bean.setCity("杭州市");
        place(publish, new Intent().putExtra("data", bean));
        // A bean with only a city shows just the city; adding a name gives "city·name", and the
        // province is never shown.
        assertEquals("杭州市", ((TextView) publish.findViewById(R.id.tv_location)).getText().toString());
        bean.setName("西湖");
        place(publish, new Intent().putExtra("data", bean));
        assertEquals("杭州市·西湖", ((TextView) publish.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void publishImagesFromHomeTab() throws Exception {
        put(Environment.DIRECTORY_PICTURES, "a.jpg", new byte[]{1, 2, 3});
        put(Environment.DIRECTORY_DCIM, "b.jpg", new byte[]{4, 5});
        String token = smsLogin("13860000007");
        MainActivity main = launch().get();
        PublishActivity publish = openPublish(main, "home");
        pick(publish, 0, 1);
        submit(publish, "hello pics");
        await("published", publish::isFinishing);
        // A successful publish finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        // Handing that result to MainActivity reloads the feed, so the new post shows under the
        // newest tab.
        await("newest list", () -> visibleTexts(main.getWindow().getDecorView()).contains("hello pics"));
        assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("实时"));
        JsonObject post = newest(token);
        // viewType 1 marks an image post, and locationState 0 means no place was set.
        assertEquals(1, post.get("viewType").getAsInt());
        assertEquals(0, post.get("locationState").getAsInt());
        assertEquals(2, post.getAsJsonObject("data").getAsJsonArray("contentViewList").size());
    }

    @Test
    public void uploadSendsPlaceFieldsAndFilesButNotTheTile() throws Exception {
        byte[] a = {1, 2, 3}, b = {4, 5};
        put(Environment.DIRECTORY_PICTURES, "a.jpg", a);
        put(Environment.DIRECTORY_PICTURES, "b.jpg", b);
        String token = smsLogin("13860000008");
        PublishActivity publish = openPublish(launch().get(), "home");
        pick(publish, 0, 1);
        LocationBean poi = new LocationBean();
        poi.setProvince("浙江省");
        poi.setCity("杭州市");
        poi.setArea("西湖区");
        poi.setName("断桥");
        poi.setAddress("浙江省 杭州市 西湖区 北山街断桥");
        poi.setLat(30.259);
        poi.setLon(120.151);
        place(publish, new Intent().putExtra("data", poi));
        // With deviceState 0, the post is sent with an empty device name.
        User.deviceState = 0;
        submit(publish, "with place");
        await("published", publish::isFinishing);
        JsonObject post = newest(token);
        assertEquals("with place", post.get("content").getAsString());
        assertEquals(1, post.get("locationState").getAsInt());
        assertEquals("杭州市", post.get("city").getAsString());
        assertEquals("浙江省 杭州市 西湖区 北山街断桥", post.get("address").getAsString());
        assertEquals("西湖区", post.get("cityArea").getAsString());
        // The short area comes from the district with its last character dropped: "西湖区" becomes
        // "西湖".
        assertEquals("西湖", post.get("cityAreaShort").getAsString());
        assertEquals("30.259", post.get("lat").getAsString());
        assertEquals("120.151", post.get("lon").getAsString());
        assertEquals("断桥", post.get("attractions").getAsString());
        assertEquals("", post.get("deviceName").getAsString());
        JsonArray views = post.getAsJsonObject("data").getAsJsonArray("contentViewList");
        // Only the two picked files are uploaded, never the tile.
        assertEquals(2, views.size());
        for (int i = 0; i < 2; i++) {
            try (InputStream in = new URL(views.get(i).getAsJsonObject().get("viewUrl").getAsString()).openStream()) {
                // Each uploaded file is fetched back and must match the bytes written for it, in
                // pick order.
                assertArrayEquals(i == 0 ? a : b, in.readAllBytes());
            }
        }
    }

    @Test
    public void failedUploadKeepsPageWithMessage() throws Exception {
        File a = put(Environment.DIRECTORY_PICTURES, "a.jpg", new byte[]{1, 2, 3});
        PublishActivity publish = openPublish("13860000009");
        pick(publish, 0);
        // The picked file is deleted before submitting, so the upload has no image.
        assertTrue(a.delete());
        submit(publish, "gone");
        await("message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // The failure only shows a toast, and the page stays open.
        assertFalse(publish.isFinishing());
    }

    @Test
    public void publishVideoFromLocalTab() throws Exception {
        File v = put(Environment.DIRECTORY_MOVIES, "v.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // A duration of 59500 ms must come out as videoDuration 59, whole seconds.
        ShadowMediaMetadataRetriever.addMetadata(v.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "59500");
        // The frame at time 0 becomes the cover, so the post's cover is not empty.
        ShadowMediaMetadataRetriever.addFrame(v.getPath(), 0, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String token = smsLogin("13860000010");
        MainActivity main = launch().get();
        setFix();
        // Switches to the local tab so its fragment exists for the + tap.
        main.findViewById(R.id.rb_local).performClick();
        PublishActivity publish = openPublish(main, "local");
        pick(publish, 0);
        assertEquals("v.mp4", grid(publish));
        row(publish, 0, 0).performClick();
        // Tapping the video row starts an activity with just that file's path in "paths".
        assertEquals(Arrays.asList(v.getPath()), shadowOf(publish).getNextStartedActivity().getStringArrayListExtra("paths"));
        Intent open = openPlace(publish);
        shadowOf(publish).receiveResult(open, Activity.RESULT_OK, currentCity(open));
        submit(publish, "hello video");
        await("published", publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        await("local newest list", () -> visibleTexts(main.getWindow().getDecorView()).contains("hello video"));
        JsonObject post = newest(token);
        // viewType 2 marks a video post.
        assertEquals(2, post.get("viewType").getAsInt());
        JsonObject video = post.getAsJsonObject("data").getAsJsonArray("contentViewList").get(0).getAsJsonObject();
        assertEquals(59, video.get("videoDuration").getAsInt());
        assertFalse(post.get("cover").getAsString().isEmpty());
    }

    @Test
    public void extensionDeviceNameAndCapitalizeRules() throws Exception {
        PublishActivity publish = buildActivity(PublishActivity.class).get();
        // The extension is the text after the last dot. A trailing dot or no dot returns the whole
        // input, and null returns null.
        assertEquals("mp4", publish.getExtensionName("/a/b.c/v.mp4"));
        assertEquals("/a/v.", publish.getExtensionName("/a/v."));
        assertEquals("v", publish.getExtensionName("v"));
        assertEquals(null, publish.getExtensionName(null));

        // Both methods are private, so they are called by reflection.
        Method deviceName = PublishActivity.class.getDeclaredMethod("getDeviceName");
        Method capitalize = PublishActivity.class.getDeclaredMethod("capitalize", String.class);
        deviceName.setAccessible(true);
        capitalize.setAccessible(true);
        String[][] cases = { // brand, manufacturer, model, name
                {"", "OPPO", "OPPO Reno5", "OPPO Reno5"},
                {"我的", "HUAWEI", "Mate 40", "我的"},
                {"OPPO", "OPPO", "OPPO Reno5 Pro+ 5G", "OPPO Reno5 Pro+ 5G"},
                {"HUAWEI", "HUAWEI", "LYA-AL00", "HUAWEI"},
                {"honor", "HUAWEI", "HUAWEI P40", "HUAWEI P40"},
                {"samsung-x", "Samsung", "SM-G9", "samsung-x"},
                {"redmi", "Xiaomi", "Redmi Note", "Redmi Note"},
                {"Android", "Google", "sdk", "Google"},
                {"redmi", "Xiaomi", "M2004", "Xiaomi Redmi"}};
        // Each case sets brand, manufacturer and model on the build and expects the name in its
        // fourth column.
        for (String[] c : cases) {
            ShadowBuild.setBrand(c[0]);
            ShadowBuild.setManufacturer(c[1]);
            ShadowBuild.setModel(c[2]);
            assertEquals(Arrays.toString(c), c[3], deviceName.invoke(publish));
        }
        // Null and empty input both give "". Otherwise only the first letter is uppercased, and
        // the rest is kept as is.
        assertEquals("", capitalize.invoke(publish, (String) null));
        assertEquals("", capitalize.invoke(publish, ""));
        assertEquals("Abc", capitalize.invoke(publish, "abc"));
        assertEquals("ABc", capitalize.invoke(publish, "ABc"));
    }
}
