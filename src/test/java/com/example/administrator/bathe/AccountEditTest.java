/*
 * Robolectric tests that walk the app's profile-edit screens as a user would, against the
 * BatheServer held in server. Each test signs in, taps through to a screen, takes the Intent that
 * screen was started with from next, starts it, types and taps, and then checks the toast, the
 * server's record for user "1", and what the calling screen shows once giveBack has handed the
 * result over. Because next clears the queue of started screens, each call sees only the screens
 * started since the one before.
 */
package com.example.administrator.bathe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.bathe.Activity.ChoseHotel;
import com.example.administrator.bathe.Activity.Edit_Name;
import com.example.administrator.bathe.Activity.Load;
import com.example.administrator.bathe.Activity.Myinfo_Edit;
import com.example.administrator.bathe.Activity.Myinfo_school;
import com.example.administrator.bathe.Activity.PassEdit;
import com.example.administrator.bathe.Activity.Phone_Set;
import com.example.administrator.bathe.Activity.Phone_number;
import com.example.administrator.bathe.Activity.Snum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.BatheServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Name, student number, dorm room, phone number and password. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditTest extends ServerCase {

    /**
     * The number the phone change switches to; the test reads the code the server recorded for it
     * in smsCodes.
     */
    private static final String NEW_MOBILE = "13900000009";

    @Test
    public void changesName() throws Exception {
        Myinfo_Edit edit = openEdit().get();
        click(edit, R.id.edit_names);
        // Keeps the start request so that giveBack can later answer it with Edit_Name's result.
        Intent request = next(Edit_Name.class);
        // (created only, and both saves are tapped before the profile with the location ids has come back)
        final Edit_Name name = Robolectric.buildActivity(Edit_Name.class, request).create().get();
        name.findViewById(R.id.edit_username_save).performClick(); // (empty name)
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(name, R.id.et_Name, "李四");
        name.findViewById(R.id.edit_username_save).performClick();
        waitSent(() -> "李四".equals(server.users.get("1").username));
        // Then waits for Edit_Name to finish, which giveBack requires.
        waitUntil(name::isFinishing);
        assertEquals("姓名修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李四", server.users.get("1").username);
        assertEquals("1", server.users.get("1").roomid); // (the empty ids keep the room)
        giveBack(edit, request, name);
        // The edit screen shows the new name once the result has been delivered.
        assertEquals("李四", text(edit, R.id.my_username));
    }

    @Test
    public void setsStudentNumberOnce() throws Exception {
        // An empty student number lets the first change through; the second tap below proves the
        // number is locked once it is set.
        server.users.get("1").idnumber = "";
        Myinfo_Edit edit = openEdit().get();
        click(edit, R.id.edit_snum);
        Intent request = next(Snum.class);
        final Snum snum = Robolectric.buildActivity(Snum.class, request).create().get();
        type(snum, R.id.et_Name, "20240007");
        snum.findViewById(R.id.edit_username_save).performClick(); // (before the profile has come back)
        waitSent(() -> "20240007".equals(server.users.get("1").idnumber));
        waitUntil(snum::isFinishing);
        assertEquals("学号修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("20240007", server.users.get("1").idnumber);
        giveBack(edit, request, snum);
        assertEquals("20240007", text(edit, R.id.my_snum));
        click(edit, R.id.edit_snum); // (a second change)
        assertEquals("学号不可修改", ShadowToast.getTextOfLatestToast());
        // No screen was started, so the tap stopped at the toast.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void changesDormRoom() throws Exception {
        // Seeds an open bath for user 1 that starts now, in Unix seconds, so the app sees the user
        // as bathing.
        BatheServer.Bath bath = new BatheServer.Bath();
        bath.batchNo = "B1";
        bath.userid = "1";
        bath.number = "W1001";
        bath.start = System.currentTimeMillis() / 1000;
        bath.open = true;
        server.baths.add(bath);
        login();
        // setup runs the main screen through create, start and resume; home is kept so the screen
        // can be paused and resumed later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = home.get();
        // Waits for the dorm location from the profile to appear before tapping it.
        waitUntil(() -> "东区1号楼1层101".equals(text(main, R.id.frist_text_location)));
        click(main, R.id.frist_text_location);
        Myinfo_school school = start(Myinfo_school.class, next(Myinfo_school.class));
        assertEquals("示例大学", text(school, R.id.edit_school_name));
        assertEquals("东区1号楼1层101", text(school, R.id.edit_text_room));
        click(school, R.id.edit_linear_dormroom); // (while bathing)
        assertEquals("洗澡状态不能修改宿舍", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // After the bath is closed, the main screen is paused and resumed, and the wait ends once
        // the app reports "0" for bathing.
        bath.open = false;
        home.pause().resume();
        waitUntil(() -> "0".equals(app.getIsbath()));
        click(school, R.id.edit_linear_dormroom);
        // With no bath open, the same tap now opens the room chooser.
        Intent request = next(ChoseHotel.class);
        ChoseHotel hotel = start(ChoseHotel.class, request);
        clickRow(hotel, R.id.listview_hch, 1); // 西区
        clickRow(hotel, R.id.flgrid, 0);       // 5号楼
        clickRow(hotel, R.id.expand, 0);       // 1层 opens
        clickRow(hotel, R.id.expand, 1);       // 101
        // The room picked in the chooser comes back to Myinfo_school, which shows it and saves it,
        // toasting 修改成功.
        giveBack(school, request, hotel);
        assertEquals("西区5号楼101", text(school, R.id.edit_text_room));
        waitToast("修改成功");
        BatheServer.User u = server.users.get("1");
        // All six location ids are joined into one string, so a failure shows the whole saved
        // chain at once.
        assertEquals("1|1|2|3|4|6", u.cityid + "|" + u.schoolid + "|" + u.flatid + "|" + u.buildingid
                + "|" + u.floorid + "|" + u.roomid);
    }

    @Test
    public void changesPhoneNumber() throws Exception {
        ActivityController<Myinfo_Edit> controller = openEdit();
        Myinfo_Edit edit = controller.get();
        click(edit, R.id.go_phone);
        // Tapping the phone row shows a confirm dialog; its 确定 label sits on the negative button,
        // so that is the button tapped.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click's queued work so that Phone_number gets started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = next(Phone_number.class);
        // The current number is handed to Phone_number as the number extra, and the screen sends a
        // code to it when it opens.
        assertEquals(BatheServer.SEED_MOBILE, intent.getStringExtra("number"));
        Phone_number old = start(Phone_number.class, intent);
        assertEquals("我们已给" + BatheServer.SEED_MOBILE + "发送了一条验证码", text(old, R.id.textView2));
        waitToast("验证码已发送");
        String code = server.smsCodes.get(BatheServer.SEED_MOBILE);
        // Picks a code that must differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        type(old, R.id.get_edit_code, code.equals("000000") ? "111111" : "000000"); // (a wrong code)
        click(old, R.id.next_step);
        waitToast("验证码错误");
        type(old, R.id.get_edit_code, code);
        click(old, R.id.next_step);
        // A correct code moves on to Phone_Set and closes Phone_number.
        Phone_Set set = start(Phone_Set.class, next(Phone_Set.class));
        assertTrue(old.isFinishing());

        type(set, R.id.phone_edit_number, NEW_MOBILE);
        click(set, R.id.button);
        waitToast("验证码已发送");
        // This is the code the server recorded for the new number.
        type(set, R.id.phone_edit_code, server.smsCodes.get(NEW_MOBILE));
        click(set, R.id.next_step);
        waitToast("更换手机成功");
        assertTrue(set.isFinishing());
        assertEquals(NEW_MOBILE, server.users.get("1").mobile);
        // Pausing and resuming make the edit screen show the profile again, now with the new
        // number.
        controller.pause().resume();
        waitUntil(() -> NEW_MOBILE.equals(text(edit, R.id.My_number)));
    }

    @Test
    public void changesPassword() throws Exception {
        ActivityController<Myinfo_Edit> controller = openEdit();
        click(controller.get(), R.id.mypassed);
        PassEdit pass = start(PassEdit.class, next(PassEdit.class));
        type(pass, R.id.oldpass, BatheServer.SEED_PASSWORD);
        type(pass, R.id.newpass, "654321");
        click(pass, R.id.sureps); // (the repeat left empty)
        assertEquals("信息不全", ShadowToast.getTextOfLatestToast());
        type(pass, R.id.snpass, "654321");
        click(pass, R.id.sureps);
        waitToast("密码修改成功");
        assertTrue(pass.isFinishing());
        assertEquals("654321", server.users.get("1").password);
        // A changed password signs the user out: the token is removed and isload is cleared.
        assertNull(app.getSp().getString("token", null));
        assertFalse(app.getSp().getBoolean("isload", false));
        controller.pause().resume();
        // On resume the edit screen, now signed out, closes itself.
        assertTrue(controller.get().isFinishing());

        // The new password signs in again and reaches the main screen.
        Load load = start(Load.class);
        type(load, R.id.phone, BatheServer.SEED_MOBILE);
        type(load, R.id.psw, "654321");
        click(load, R.id.load);
        next(MainActivity.class);
        assertTrue(app.getSp().getBoolean("isload", false));
    }

    // ------------------------------------------------------------------ helpers

    /** From the 我的 tab's edit row, as the user goes; waits until the profile is shown. */
    private ActivityController<Myinfo_Edit> openEdit() throws Exception {
        // Signs in, opens the main screen, then taps the 我的 tab and its edit row.
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_four);
        click(main, R.id.edtext_go);
        Intent intent = next(Myinfo_Edit.class);
        final ActivityController<Myinfo_Edit> controller = Robolectric.buildActivity(Myinfo_Edit.class, intent).setup();
        // The seeded number showing in My_number is the sign that the profile has arrived.
        waitUntil(() -> BatheServer.SEED_MOBILE.equals(text(controller.get(), R.id.My_number)));
        return controller;
    }

    /**
     * Waits up to five seconds, without running the main looper, until the server holds what was
     * sent; so the profile that the screen asked for on open is not handed to it meanwhile.
     */
    private static void waitSent(Callable<Boolean> sent) throws Exception {
        // After five seconds it returns without failing, and the caller's asserts then report what
        // was not sent.
        long end = System.currentTimeMillis() + 5000;
        while (!sent.call() && System.currentTimeMillis() < end) {
            // Sleeps on this thread, so queued main-thread work such as the profile reply stays
            // undelivered.
            Thread.sleep(20);
        }
    }

    /**
     * Waits until a screen is started, checks that it is the only one and of this class, and
     * forgets it, so that the next check starts afresh.
     */
    private Intent next(Class<? extends Activity> type) throws Exception {
        // Waits for any start first, then checks its class.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A second queued start would mean the tap opened more than one screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Clearing keeps this start out of the next call's check.
        shadowOf(app).clearNextStartedActivities();
        return intent;
    }

    /** Hands the finished screen's result back to caller, for the request that started it. */
    private void giveBack(Activity caller, Intent request, Activity done) {
        // Only a finishing screen has a final result to hand back.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // Runs what the caller posted while it handled the result, so its views are updated before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list with this id has the row, then taps it. */
    private void clickRow(final Activity activity, final int id, final int row) throws Exception {
        // The list may fill in only after a server reply; row 1 needs at least two items.
        waitUntil(() -> {
            AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > row;
        });
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
        // Builds the row's view from the adapter for the click, since the list may not have laid
        // that row out.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView (an EditText counts); its text is read as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
