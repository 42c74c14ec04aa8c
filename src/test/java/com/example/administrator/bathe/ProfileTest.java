/*
 * Exercises profile completion and editing against BatheServer: an account with no school data
 * signs in through Load and lands on PersonMsg, which is filled through CityPickerActivity, a
 * school dialog and ChoseHotel, while Myinfo_Edit changes the avatar, birthday and gender and each
 * change is checked on the server's user record. Screens started for a result are driven by hand:
 * answer builds the started screen from the caller's recorded intent, the test taps rows there,
 * and giveBack hands the finished screen's result code and intent back to the caller. The HTTP
 * helpers at the end read back what the server stores.
 */
package com.example.administrator.bathe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.bathe.Activity.ChoseHotel;
import com.example.administrator.bathe.Activity.CityPickerActivity;
import com.example.administrator.bathe.Activity.Load;
import com.example.administrator.bathe.Activity.Myinfo_Edit;
import com.example.administrator.bathe.Activity.PersonMsg;
import com.example.administrator.bathe.Activity.SetSchool;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stub.BatheServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Complete the profile (PersonMsg), and the avatar, birthday and gender (Myinfo_Edit). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerCase {

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void completesProfile() throws Exception {
        // User "2" has only a mobile and a password, so its login leads to PersonMsg with the
        // "请完善个人信息" toast.
        BatheServer.User u = new BatheServer.User();
        u.id = "2";
        u.mobile = "13800000002";
        u.password = "123456";
        server.users.put(u.id, u);
        // Signing in goes through Load's own form rather than login(), because the server's login
        // answer decides which screen opens.
        Load load = start(Load.class);
        ((EditText) load.findViewById(R.id.phone)).setText(u.mobile);
        ((EditText) load.findViewById(R.id.psw)).setText(u.password);
        click(load, R.id.load);
        final PersonMsg msg = start(PersonMsg.class, waitStarted(load));
        assertEquals("请完善个人信息", ShadowToast.getTextOfLatestToast());

        // With no school set, both sure and setroom refuse with the same toast and start nothing.
        click(msg, R.id.sure); // (no school chosen)
        assertEquals("请填写正确学校信息", ShadowToast.getTextOfLatestToast());
        click(msg, R.id.setroom);
        assertEquals("请填写正确学校信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(msg).getNextStartedActivity());

        click(msg, R.id.loca);
        // Row 0 of the city list is "示例市", which giveBack writes into R.id.city.
        CityPickerActivity city = (CityPickerActivity) answer(msg, CityPickerActivity.class);
        clickRow(city, R.id.city_list, 0);
        giveBack(msg, city);
        assertEquals("示例市", text(msg, R.id.city));

        click(msg, R.id.setchool);
        // Confirming the school dialog without turning it keeps its first entry, "示例大学".
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        button(ShadowDialog.getLatestDialog(), "确定").performClick();
        assertEquals("示例大学", text(msg, R.id.school));

        click(msg, R.id.setroom);
        // Flat, building and floor are tapped in turn; the room tap is the one that finishes
        // ChoseHotel.
        ChoseHotel hotel = (ChoseHotel) answer(msg, ChoseHotel.class);
        clickRow(hotel, R.id.listview_hch, 0); // 东区
        clickRow(hotel, R.id.flgrid, 0);       // 1号楼
        clickRow(hotel, R.id.expand, 1);       // 2层 opens
        clickRow(hotel, R.id.expand, 2);       // 201
        assertTrue(hotel.isFinishing());
        giveBack(msg, hotel);
        assertEquals("东区1号楼201", text(msg, R.id.room));

        click(msg, R.id.gbtn);
        assertEquals("您选择了女生", ShadowToast.getTextOfLatestToast());
        ((EditText) msg.findViewById(R.id.snum)).setText("20240002");
        click(msg, R.id.sure);
        assertEquals(MainActivity.class.getName(), waitStarted(msg).getComponent().getClassName());
        assertTrue(msg.isFinishing());
        assertTrue(app.getSp().getBoolean("isload", false));
        // All eight stored ids are joined with "|" so one assertion checks them; gender "1"
        // follows the gbtn tap that chose 女生.
        assertEquals("1|1|1|1|2|3|1|20240002", u.cityid + "|" + u.schoolid + "|" + u.flatid + "|" + u.buildingid
                + "|" + u.floorid + "|" + u.roomid + "|" + u.gender + "|" + u.idnumber);
    }

    @Test
    public void schoolPickerReturnsTheSchool() throws Exception {
        SetSchool set = start(SetSchool.class);
        // Position 0 expands the first group, so its first school is at flat position 1; element 1
        // of the "school" array holds the school's name.
        clickRow(set, R.id.expand, 0); // 高新技术开发区 opens
        clickRow(set, R.id.expand, 1); // its first school
        assertTrue(set.isFinishing());
        assertEquals("郑州大学（新校区）", shadowOf(set).getResultIntent().getStringArrayExtra("school")[1]);
    }

    @Test
    public void flatTapWhileFlatsReload() throws Exception {
        // The school id is set before ChoseHotel is built, so its flats are loaded for school "1".
        app.setSchoolid("1");
        ActivityController<ChoseHotel> hotel = Robolectric.buildActivity(ChoseHotel.class).setup();
        final ListView flats = (ListView) hotel.get().findViewById(R.id.listview_hch);
        waitUntil(() -> flats.getCount() == 2);
        // pause and resume make the screen ask for the flats again, and the tap below comes before
        // that answer is handled.
        hotel.pause().resume(); // (back on the screen, the flats are asked for again; a tap comes first)
        flats.performItemClick(null, 0, 0);
        assertEquals("1", MyApplication.Id);
    }

    @Test
    public void uploadsAvatar() throws Exception {
        // The PNG is written into the public Pictures folder so that the image picker has a
        // picture to list.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, "me.png"));
        out.write(Base64.getDecoder().decode(PNG));
        out.close();
        Myinfo_Edit edit = openEdit();

        click(edit, R.id.my_info_head);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Without camera permission the camera choice only shows a toast and asks for the
        // permission with request code 1002.
        popup.getContentView().findViewById(R.id.file_photo).performClick(); // (camera without permission)
        assertEquals("请先开启相机相关权限", ShadowToast.getTextOfLatestToast());
        assertEquals(1002, shadowOf(edit).getLastRequestedPermission().requestCode);
        // Taking the started permission screen off the list lets answer find the picker next.
        shadowOf(edit).getNextStartedActivity(); // the permission screen, left unanswered
        popup.getContentView().findViewById(R.id.file_image).performClick();
        ImageGridActivity grid = (ImageGridActivity) answer(edit, ImageGridActivity.class);
        ListView list = views(grid.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        giveBack(edit, grid);
        waitToast("数据更新成功");

        String sent = server.users.get("1").avatar;
        // The server receives a JPEG data URI; substring(23) drops the 23-character
        // "data:image/jpeg;base64," prefix, and the MIME decoder allows line breaks in the Base64.
        assertTrue(sent.startsWith("data:image/jpeg;base64,"));
        JSONObject info = post("user.info.get", "token", app.getSp().getString("token", ""))
                .getJSONObject("value").getJSONObject("info");
        byte[] served = get(info.getString("picurl"));
        assertArrayEquals(Base64.getMimeDecoder().decode(sent.substring(23)), served);
        // The served bytes begin with FF D8, the JPEG start-of-image marker.
        assertEquals(0xFF, served[0] & 0xFF);
        assertEquals(0xD8, served[1] & 0xFF);

        // (the user grants what the camera asked for, and taps it again)
        shadowOf(app).grantPermissions(shadowOf(edit).getLastRequestedPermission().requestedPermissions);
        click(edit, R.id.my_info_head);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.file_photo).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, false));
    }

    @Test
    public void setsBirthday() throws Exception {
        final Myinfo_Edit edit = openEdit();
        click(edit, R.id.myinfo_linear_bith);
        button(ShadowDialog.getLatestDialog(), "取消").performClick(); // (the wheel cancelled)
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancelling the wheel leaves the stored birthday unchanged as "".
        assertEquals("", server.users.get("1").birthday);

        click(edit, R.id.myinfo_linear_bith);
        Dialog wheel = ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = views(wheel.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(3, pickers.size());
        pickers.get(0).setValue(2000);
        pickers.get(1).setValue(5);
        pickers.get(2).setValue(17);
        button(wheel, "确定").performClick();
        assertEquals("2000-05-17", text(edit, R.id.info_textview_born));
        waitToast("数据更新成功");
        // The server stores the Unix seconds of midnight on that date in the default time zone, as
        // SimpleDateFormat parses it.
        long secs = new SimpleDateFormat("yyyy-MM-dd").parse("2000-05-17").getTime() / 1000;
        assertEquals(String.valueOf(secs), server.users.get("1").birthday);
    }

    @Test
    public void setsGender() throws Exception {
        final Myinfo_Edit edit = openEdit();
        assertEquals("男", text(edit, R.id.sextxt));
        // With the token gone the save is refused with a timeout toast and the stored gender stays
        // "0"; login() puts "test-token" back, so the retry is saved.
        server.tokens.clear(); // (the session has run out)
        pickGender(edit, 1);
        waitToast("登录超时,请重新登录");
        assertEquals("0", server.users.get("1").gender);

        login();
        pickGender(edit, 1);
        assertEquals("女", text(edit, R.id.sextxt));
        waitToast("数据更新成功");
        assertEquals("1", server.users.get("1").gender);
    }

    // ------------------------------------------------------------------ helpers

    /** From the 我的 tab's edit row, as the user goes; waits until the profile is shown. */
    private Myinfo_Edit openEdit() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_four);
        click(main, R.id.edtext_go);
        Intent intent = waitStarted(main);
        assertEquals(Myinfo_Edit.class.getName(), intent.getComponent().getClassName());
        final Myinfo_Edit edit = start(Myinfo_Edit.class, intent);
        waitUntil(() -> BatheServer.SEED_MOBILE.equals(text(edit, R.id.My_number)));
        return edit;
    }

    private void pickGender(Myinfo_Edit edit, int index) {
        // Resetting the toasts keeps waitToast from matching a toast left over from an earlier
        // step.
        ShadowToast.reset();
        click(edit, R.id.myinfo_linear_sex);
        Dialog wheel = ShadowDialog.getLatestDialog();
        views(wheel.getWindow().getDecorView(), NumberPicker.class).get(0).setValue(index);
        button(wheel, "确定").performClick();
    }

    /** Starts the screen that caller asked a result of, checking its class. */
    private Activity answer(Activity caller, Class<? extends Activity> type) {
        // The request is only peeked at, so giveBack can still take it later through
        // nextForResult.
        ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return start(type, started.intent);
    }

    /** Hands the finished screen's result back to caller, for the request that started it. */
    private void giveBack(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        Intent request = nextForResult(caller).intent;
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // Idling runs the caller's result handling before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list with this id has the row, then taps it. */
    private void clickRow(final Activity activity, final int id, final int row) throws Exception {
        // Rows can arrive asynchronously, so the wait lasts until the row exists; getView builds a
        // fresh row view to pass as the clicked view.
        waitUntil(() -> {
            AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > row;
        });
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Button button(Dialog dialog, String label) {
        for (Button b : views(dialog.getWindow().getDecorView(), Button.class)) {
            if (label.equals(b.getText().toString())) {
                return b;
            }
        }
        // A missing label fails the test right away instead of returning null.
        throw new AssertionError("no button " + label);
    }

    /**
     * Unlike MoneyTest's find, it stops at a matching view, so matches nested inside a match are
     * not collected; each level builds a new list.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(views(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** A form POST to the server stand-in, as the app sends it. */
    private JSONObject post(String endpoint, String key, String value) throws Exception {
        // setDoOutput turns the request into a POST whose body is the single URL-encoded form
        // field.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write((key + "=" + URLEncoder.encode(value, "UTF-8")).getBytes("UTF-8"));
        return new JSONObject(new String(read(c.getInputStream()), "UTF-8"));
    }

    private static byte[] get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    /**
     * Reads 4096-byte chunks until read returns −1 at end of stream, then closes the stream.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }
}
