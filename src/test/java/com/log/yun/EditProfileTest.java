/*
 * Drives the profile editor end to end under Robolectric, checking each change both on screen and
 * in the value MineTest.stored reads back for the account. A test logs a phone number in and opens
 * EditProfileActivity. Tapping a row makes editor record the intent the screen started for result,
 * and the sub-editor activity is built from that same intent. The test then fills it in and saves,
 * and back replays its result code and intent into the profile screen. editor has to come before
 * back, because back answers the request that editor stored. Gender, birthday and avatar are
 * changed in place through a dialog or picker instead of a sub-activity.
 */
package com.log.yun;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.log.yun.activity.MainActivity;
import com.log.yun.activity.mine.*;
import com.log.yun.app.ProjectApplication;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.log.yun.MineTest.row;
import static com.log.yun.MineTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileTest extends AppTestBase {
    /**
     * Intent of the most recent sub-editor started through editor. back needs it so receiveResult
     * matches the answer to that request. Each editor call overwrites it, so one round trip must
     * end before the next begins.
     */
    private Intent request;

    /**
     * Waits until the account-number field has text, which is taken as the point where loaded
     * values are on screen. Callers assert on the texts right after.
     */
    static EditProfileActivity open(Intent intent) {
        EditProfileActivity edit = buildActivity(EditProfileActivity.class, intent).setup().get();
        await("values", () -> text(edit, R.id.tv_logid).length() > 0);
        return edit;
    }

    /** Taps the row and starts the editor that it asks for. */
    <T extends Activity> T editor(EditProfileActivity edit, int row, Class<T> editor) {
        edit.findViewById(row).performClick();
        // Reads only a start-for-result, because the editor's answer comes back through
        // receiveResult with this same intent.
        request = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(editor.getName(), request.getComponent().getClassName());
        // Builds the editor from the exact intent the screen sent, so extras such as the current
        // value arrive as the app passed them.
        return buildActivity(editor, request).setup().get();
    }

    /** Waits for the editor to close and hands its result back. */
    void back(EditProfileActivity edit, Activity editor) {
        // Saving goes over the network, so the result code and intent are read only after the
        // editor has called finish; before that they may not be set.
        await("closed", editor::isFinishing);
        shadowOf(edit).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * The name, sign and account editors share the et_name input and tv_save button ids, so this
     * one helper serves all three.
     */
    static void save(Activity editor, String value) {
        ((EditText) editor.findViewById(R.id.et_name)).setText(value);
        editor.findViewById(R.id.tv_save).performClick();
    }

    /**
     * Goes from the mine tab's edit link into the profile screen and changes the nickname. The new
     * name must show on the profile screen, in the stored account and on the mine tab.
     */
    @Test
    public void nameEditedFromTheMineTabShowsOnReturnAndOnTheTab() throws Exception {
        String me = smsLogin("13890000001");
        ActivityController<MainActivity> app = launch();
        View mine = MineTest.mineTab(app.get());
        mine.findViewById(R.id.tv_edit_info).performClick();
        EditProfileActivity edit = open(MineTest.opened(EditProfileActivity.class));
        EditNameActivity name = editor(edit, R.id.ll_name, EditNameActivity.class);
        // The name editor opens prefilled with the stored nickname, which reaches it through the
        // request intent.
        assertEquals(stored(me, "nickname"), text(name, R.id.et_name));
        save(name, "编辑丁");
        back(edit, name);
        assertEquals("编辑丁", text(edit, R.id.tv_name));
        assertEquals("编辑丁", stored(me, "nickname"));
        // A pause and resume of the main activity is what prompts the mine tab here. The await
        // polls because the tab's update is not immediate.
        app.pause().resume();
        await("mine tab", () -> text(mine, R.id.tv_name).equals("编辑丁"));
    }

    /**
     * Gender, birthday, address and signature are set through the API before the screen opens, so
     * the first rendering must show them, with male displayed as 男.
     */
    @Test
    public void currentValuesShowAndSignGenderBirthdayAndAvatarSave() throws Exception {
        String me = smsLogin("13890000011");
        api("user/update-gender", me, "gender", "male");
        api("user/update-birthday", me, "birthday", "1990-05-01");
        api("user/update-address", me, "address", "浙江省·杭州市");
        api("user/update-signature", me, "signature", "旧签名");
        EditProfileActivity edit = open(new Intent());
        // Compares every visible text of the window in order, so a missing, added or reordered
        // label also fails this check.
        assertEquals(Arrays.asList("编辑资料", "头像", "昵称", stored(me, "nickname"), "云log号", stored(me, "customAccount"), "性别", "男",
                "生日", "1990-05-01", "地区", "浙江省·杭州市", "签名", "旧签名"), visibleTexts(edit.getWindow().getDecorView()));

        EditSignActivity sign = editor(edit, R.id.ll_sign, EditSignActivity.class);
        assertEquals("旧签名", text(sign, R.id.et_name));
        save(sign, "新签名");
        back(edit, sign);
        assertEquals("新签名", text(edit, R.id.tv_sign));
        assertEquals("新签名", stored(me, "signature"));

        edit.findViewById(R.id.ll_gender).performClick();
        // The gender dialog's choice uses the choose_picture id. Tapping it changes 男 to 女 on
        // screen and, a little later, the stored value to female.
        latestDialog().findViewById(R.id.choose_picture).performClick();
        assertEquals("女", text(edit, R.id.tv_gender));
        await("gender", () -> stored(me, "gender").equals("female"));

        edit.findViewById(R.id.ll_birth).performClick();
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        // DatePickerDialog months are zero-based, so (2000, 0, 2) must appear and be stored as
        // 2000-01-02.
        date.updateDate(2000, 0, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("birthday", () -> text(edit, R.id.tv_birth).equals("2000-01-02") && stored(me, "birthday").equals("2000-01-02"));

        edit.findViewById(R.id.ll_head).performClick();
        // MineTest.pickPicture answers the picker the avatar row opens. The stored avatar is then
        // expected to end with .png.
        MineTest.pickPicture();
        await("avatar", () -> stored(me, "avatar").endsWith(".png"));
    }

    /**
     * Opens the name and account editors directly and checks their length, character and
     * uniqueness rules. Each refusal shows a toast and keeps the editor open; only an acceptable
     * account closes it with a result.
     */
    @Test
    public void nameAndAccountChecksRefuseShortOddAndTakenValues() throws Exception {
        String me = smsLogin("13890000021");
        String other = otherUser("13890000022");
        api("user/update-nickname", other, "nickname", "已占用戊");
        // An empty data extra starts each editor with no current value.
        Intent empty = new Intent().putExtra("data", "");
        EditNameActivity name = buildActivity(EditNameActivity.class, empty).setup().get();
        save(name, "甲");
        // The counter reads current length over the 20-character limit. One character is below the
        // two-character minimum, so the refusal toast is already there without waiting.
        assertEquals("1/20", text(name, R.id.tv_count));
        assertEquals("昵称不能少于2个字符", ShadowToast.getTextOfLatestToast());
        save(name, "已占用戊");
        // A taken name can only be found out from the server, so the toast is polled for instead
        // of read at once.
        await("name refused", () -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(name.isFinishing());

        EditAccountActivity account = buildActivity(EditAccountActivity.class, empty).setup().get();
        save(account, "abc");
        assertEquals("账号不能少于4个字符", ShadowToast.getTextOfLatestToast());
        // ab-12 meets the four-character minimum but has a hyphen, which is outside letters,
        // digits, underscore and dot.
        save(account, "ab-12");
        assertEquals("只允许包含字母、数字、下划线和点", ShadowToast.getTextOfLatestToast());
        save(account, stored(other, "customAccount"));
        await("account refused", () -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(account.isFinishing());
        // new_acct.21 uses only allowed characters and is not taken, so the editor finishes and
        // returns it in the data extra.
        save(account, "new_acct.21");
        await("saved", account::isFinishing);
        assertEquals("new_acct.21", shadowOf(account).getResultIntent().getStringExtra("data"));
        assertEquals("new_acct.21", stored(me, "customAccount"));
    }

    /**
     * Puts 浙江省 and 杭州市 into the app's cached location, which the picker's header shows. The test
     * then walks from province to city, backs out, and uses the header as a shortcut.
     */
    @Test
    public void addressStepsFromProvinceToCityBackAndFromTheLocationHeader() throws Exception {
        String me = smsLogin("13890000041");
        AMapLocation here = new AMapLocation("");
        here.setProvince("浙江省");
        here.setCity("杭州市");
        ProjectApplication.getInstance().setaMapLocation(here);
        EditProfileActivity edit = open(new Intent());
        ChooseAddressActivity choose = editor(edit, R.id.ll_address, ChooseAddressActivity.class);
        RecyclerView rv = choose.findViewById(R.id.rv_data);
        // The header joins province and city with a middle dot, the same form the stored address
        // takes.
        assertEquals("浙江省·杭州市", text(choose, R.id.text1));
        // Data index 2 is 广东省 and is tapped as RecyclerView row 3, so the header takes row 0 and
        // shifts data rows by one.
        assertEquals("广东省", choose.adapter.getData().get(2));
        row(rv, 3).performClick();
        // Choosing a province replaces the adapter data with that province's cities and hides the
        // header.
        assertEquals(Arrays.asList("广州市", "深圳市", "珠海市", "佛山市"), choose.adapter.getData());
        assertEquals(View.GONE, choose.headerView.getVisibility());
        // Back at the city level returns to the provinces and header instead of closing the
        // picker.
        choose.onBackPressed();
        assertFalse(choose.isFinishing());
        assertEquals("广东省", choose.adapter.getData().get(2));
        assertEquals(View.VISIBLE, choose.headerView.getVisibility());
        row(rv, 3).performClick();
        // Row 2 is data index 1, 深圳市, which gives 广东省·深圳市.
        row(rv, 2).performClick();
        back(edit, choose);
        assertEquals("广东省·深圳市", text(edit, R.id.tv_address));
        assertEquals("广东省·深圳市", stored(me, "address"));

        choose = editor(edit, R.id.ll_address, ChooseAddressActivity.class);
        // Tapping the header picks the located address in one step, bringing back 浙江省·杭州市.
        choose.headerView.performClick();
        back(edit, choose);
        assertEquals("浙江省·杭州市", text(edit, R.id.tv_address));
        choose = editor(edit, R.id.ll_address, ChooseAddressActivity.class);
        // At the province level back closes the picker.
        choose.onBackPressed();
        assertTrue(choose.isFinishing());
    }
}
