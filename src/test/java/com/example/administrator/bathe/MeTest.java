/*
 * Robolectric tests of the Me tab and the screens it opens, each run against the local
 * BatheServer. meTab logs in and waits for the Me data; follow taps a control, checks which
 * activity the started Intent names and starts it with that same Intent, so tests can chain
 * settings, notifications and about. Tests type into fields, tap, wait for a toast or dialog, then
 * read the server's records (user fields, repairs, advices) to check what was stored. Switches
 * saved by Sms_notification in app.getGd() carry over to screens started later in the same test,
 * which is how the messages and home notice tests change what is shown.
 */
package com.example.administrator.bathe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.bathe.Activity.Abou;
import com.example.administrator.bathe.Activity.CarBind;
import com.example.administrator.bathe.Activity.Complaint_proposal;
import com.example.administrator.bathe.Activity.Load;
import com.example.administrator.bathe.Activity.MNews;
import com.example.administrator.bathe.Activity.Myinfo_Set;
import com.example.administrator.bathe.Activity.Myinfo_key_repair;
import com.example.administrator.bathe.Activity.Sms_notification;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.BatheServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends ServerCase {

    /** Logs in, opens MainActivity on the Me tab and waits until the home and Me data are in. */
    private MainActivity meTab() throws Exception {
        login();
        final MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_four);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the nickname comes from the Me data, and roomid is set by the
                // home data, which the repair test later needs for its stored roomid.
                return text(main, R.id.four_nick).equals("演示用户") && app.getRoomid() != null;
            }
        });
        return main;
    }

    private <T extends Activity> T follow(Activity from, int id, Class<T> type) throws Exception {
        // The Intent waitStarted returns is the one the tap started, so extras the app put in it
        // reach the started screen.
        click(from, id);
        Intent intent = waitStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private <T extends Activity> T openFromMe(int id, Class<T> type) throws Exception {
        return follow(meTab(), id, type);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private BatheServer.User user() {
        return server.userByMobile(BatheServer.SEED_MOBILE);
    }

    private <V extends View> List<V> find(View root, Class<V> kind, List<V> found) {
        // Depth-first and in pre-order, so a parent comes before its children and the root itself
        // is included when it matches; returns the list it was given.
        if (kind.isInstance(root)) {
            found.add(kind.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), kind, found);
            }
        }
        return found;
    }

    /** Taps a CarBind row, then the confirm ("确定", the negative button) of the dialog it opens. */
    private String confirm(Activity a, int id) {
        // Expects the dialog to show as soon as the row is tapped, with no wait, and returns its
        // message so callers can tell the bind question from the unbind one.
        click(a, id);
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return message;
    }

    /** The text a message row shows: a group title (child < 0) or an item title. */
    private String row(ExpandableListView list, int group, int child) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Renders the group or child through the adapter with no convertView, so the list needs no
        // layout.
        View v = child < 0 ? a.getGroupView(group, false, null, list) : a.getChildView(group, child, false, null, list);
        return ((TextView) v.findViewById(child < 0 ? R.id.mnl_txt : R.id.ntxt)).getText().toString();
    }

    /** Whether a message group shows its "新" badge. */
    private int badge(ExpandableListView list, int group) {
        // Returns the badge's visibility constant; tests compare it with View.VISIBLE or
        // View.GONE.
        return list.getExpandableListAdapter().getGroupView(group, false, null, list).findViewById(R.id.isnew).getVisibility();
    }

    private ExpandableListView waitMessages(final Activity news) throws Exception {
        final ExpandableListView list = (ExpandableListView) news.findViewById(R.id.exlist);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits only for an adapter to exist; group and child counts are read afterwards.
                return list.getExpandableListAdapter() != null;
            }
        });
        return list;
    }

    private PopupWindow cachePopup(Activity set) {
        click(set, R.id.set_cache);
        // The popup is looked up through the application's shadow, and it must already be showing
        // when the tap returns.
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p;
    }

    @Test
    public void meTabShowsNameMoneyAndBadge() throws Exception {
        // (not logged in: the tab sends the user to Load and closes the home screen)
        MainActivity out = start(MainActivity.class);
        click(out, R.id.tab_four);
        assertEquals(Load.class.getName(), waitStarted(out).getComponent().getClassName());
        assertTrue(out.isFinishing());

        final MainActivity main = meTab();
        // The money is shown with two decimals, as the server holds it.
        assertEquals("48.60", text(main, R.id.four_number));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.four_unread).getVisibility() == View.VISIBLE;
            }
        });
        // The unread badge shows the count of messages not yet read.
        assertEquals("2", text(main, R.id.four_unread));
    }

    @Test
    public void meTabReplyAfterLeaving() throws Exception {
        login();
        user().avatar = "data:image/png;base64,"; // (a picture to load)
        // Setting up, opening the Me tab and destroying all happen while the server's lock is
        // held, so the tab's replies, the picture included, arrive after the screen is gone.
        synchronized (server) { // (the server answers once the lock is let go)
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            click(main.get(), R.id.tab_four);
            main.pause().stop().destroy();
        }
        // Passes if nothing throws while those late replies are handled.
        settle(500);
    }

    @Test
    public void messagesShowBothGroupsAndOpenWithSwitchTwoOff() throws Exception {
        ExpandableListView list = waitMessages(openFromMe(R.id.go_mnews, MNews.class));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("系统消息", row(list, 0, -1));
        assertEquals("通知消息", row(list, 1, -1));
        assertEquals("欢迎使用", row(list, 0, 0));
        assertEquals("充值优惠", row(list, 1, 0));
        // Only group 0 is checked for the badge here; after switch two is off, the same badge must
        // be GONE.
        assertEquals(View.VISIBLE, badge(list, 0));

        // (switch "two" off: the screen still opens, with both groups and no items)
        Sms_notification sms = start(Sms_notification.class);
        click(sms, R.id.stwo);
        waitToast("关闭系统通知");
        list = waitMessages(start(MNews.class));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("通知消息", row(list, 1, -1));
        // With switch two off, both group headers stay but neither group has items.
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(View.GONE, badge(list, 0));
    }

    @Test
    public void campusCardBindThenUnbind() throws Exception {
        CarBind car = openFromMe(R.id.bing, CarBind.class);
        assertEquals("绑定", text(car, R.id.bintxt));
        // (empty number: "请输入卡号", nothing bound)
        assertEquals("确定绑定用户卡？", confirm(car, R.id.csure));
        waitToast("请输入卡号");
        assertEquals("", user().cardnumber);

        type(car, R.id.carnum, "C2023001");
        confirm(car, R.id.csure);
        waitToast("绑定成功");
        assertEquals("C2023001", user().cardnumber);
        assertEquals("解绑", text(car, R.id.bintxt));
        // Once bound, the number field can no longer take focus.
        assertFalse(car.findViewById(R.id.carnum).isFocusable());

        // The same row now asks the unbind question, and confirming clears the server's card
        // number and the field.
        assertEquals("解除用户卡绑定？", confirm(car, R.id.csure));
        waitToast("解绑成功");
        assertEquals("", user().cardnumber);
        assertEquals("绑定", text(car, R.id.bintxt));
        assertEquals("", text(car, R.id.carnum));
    }

    @Test
    public void repairWithPhotoIsStored() throws Exception {
        final Myinfo_key_repair r = openFromMe(R.id.key_repair, Myinfo_key_repair.class);
        click(r, R.id.myinfo_project);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing();
            }
        });
        View wheel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Setting the first picker to 2 and pressing every button labelled "确定" picks the project;
        // the screen must then show "漏水", and the stored retype must be "3".
        find(wheel, NumberPicker.class, new ArrayList<NumberPicker>()).get(0).setValue(2);
        for (Button b : find(wheel, Button.class, new ArrayList<Button>())) {
            if (b.getText().toString().equals("确定")) {
                b.performClick();
            }
        }
        assertEquals("漏水", text(r, R.id.myinfo_project));
        type(r, R.id.editText2, "淋浴头漏水");
        type(r, R.id.myinfo_name, "演示用户");
        // (an empty phone: its own message, nothing stored)
        click(r, R.id.myinfo_btn_finish);
        waitToast("联系电话不能为空");
        assertTrue(server.repairs.isEmpty());
        type(r, R.id.myinfo_telphone, "13800000001");

        // a photo: the add tile opens the picker, whose answer is fed back
        File photo = new File(r.getFilesDir(), "leak.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        RecyclerView grid = (RecyclerView) r.findViewById(R.id.recyclerView);
        // Position 0 of the photo grid is the add tile; tapping it must start ImageGridActivity
        // for a result.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult pick = nextForResult(r);
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        items.add(item);
        // Feeds the picker answer back with result code 1004 and the items under
        // "extra_result_items".
        shadowOf(r).receiveResult(pick.intent, 1004, new Intent().putExtra("extra_result_items", items));

        click(r, R.id.myinfo_btn_finish);
        // The app's AlertDialog shows only after the repair reply, so it marks the point where the
        // server has stored the repair.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof android.support.v7.app.AlertDialog && d.isShowing();
            }
        });
        BatheServer.Repair stored = server.repairs.get(0);
        assertEquals("3", stored.retype);
        assertEquals("淋浴头漏水", stored.content);
        assertEquals("演示用户", stored.name);
        assertEquals("13800000001", stored.mobile);
        // The stored room is the roomid meTab waited for.
        assertEquals("1", stored.roomid);
        assertEquals(1, stored.images.size());
        // The one photo must reach the server as a base64 PNG data URL.
        assertTrue(stored.images.get(0).startsWith("data:image/png;base64,iVBOR"));
        android.support.v7.app.AlertDialog done = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("感谢您的反馈，我们会尽快核实处理",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // Confirming the thanks dialog must finish the repair screen.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return r.isFinishing();
            }
        });
    }

    @Test
    public void complaintIsStored() throws Exception {
        Complaint_proposal c = openFromMe(R.id.Complaint_go, Complaint_proposal.class);
        // (empty: "内容不能为空", nothing stored)
        type(c, R.id.edit_content, "   ");
        click(c, R.id.text_save);
        waitToast("内容不能为空");
        assertTrue(server.advices.isEmpty());

        type(c, R.id.edit_content, "热水来得太慢");
        click(c, R.id.text_save);
        waitToast("感谢您的反馈");
        assertEquals("热水来得太慢", server.advices.get(0).text);
        // The advice is stored under the seed user's id, "1".
        assertEquals("1", server.advices.get(0).userid);
        assertTrue(c.isFinishing());
    }

    @Test
    public void shareDialogReportsTheFailure() throws Exception {
        MainActivity main = meTab();
        click(main, R.id.share);
        // The share dialog is a framework AlertDialog, hence ShadowAlertDialog rather than the
        // support-library type used elsewhere.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.getWindow().findViewById(R.id.share_wechat_circle));
        // the share stand-in can reach no social app, so it answers onError
        dialog.getWindow().findViewById(R.id.share_qq).performClick();
        // The dialog is closed by the tap itself, before the failure toast is waited for.
        assertFalse(dialog.isShowing());
        waitToast("QQ 分享失败啦");
    }

    @Test
    public void settingsOpensNotificationAboutAndCachePopup() throws Exception {
        Myinfo_Set set = openFromMe(R.id.set_up, Myinfo_Set.class);
        click(set, R.id.set_notification);
        // The notification and about screens are only checked by the started Intent's class, not
        // started.
        assertEquals(Sms_notification.class.getName(), waitStarted(set).getComponent().getClassName());
        click(set, R.id.set_about);
        assertEquals(Abou.class.getName(), waitStarted(set).getComponent().getClassName());
        PopupWindow popup = cachePopup(set);
        // The cache popup must hold its confirm button.
        assertNotNull(popup.getContentView().findViewById(R.id.sure_btn_confirm));
        // (back closes the settings)
        click(set, R.id.set_back);
        assertTrue(set.isFinishing());
    }

    @Test
    public void switchOneOffHidesHomeNotice() throws Exception {
        MainActivity main = meTab();
        final ListView notices = (ListView) main.findViewById(R.id.list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notices.getAdapter().getCount() == 1;
            }
        });
        // Chains Me tab, settings, then notifications, each started from the Intent the tap before
        // it started.
        Sms_notification sms = follow(follow(main, R.id.set_up, Myinfo_Set.class), R.id.set_notification,
                Sms_notification.class);
        click(sms, R.id.sone);
        waitToast("关闭通知");
        // Switch one is stored in app.getGd() under "one"; read with a default of true, it must
        // now be false.
        assertFalse(app.getGd().getBoolean("one", true));

        final MainActivity home = start(MainActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The balance text fills from the home data and marks that the profile reply has
                // landed; settle then gives the notice request time to finish.
                return text(home, R.id.montext).equals("当前余额:48.60元");
            }
        });
        settle(500);
        // With switch one off, the new home screen must show no notices, though the server still
        // has one.
        assertEquals(0, ((ListView) home.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aboutLoadsTheAboutUrl() throws Exception {
        Abou about = follow(openFromMe(R.id.set_up, Myinfo_Set.class), R.id.set_about, Abou.class);
        final WebView web = (WebView) about.findViewById(R.id.aguide_text);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // The about page is served on the loopback address at the test server's port.
        assertEquals("http://127.0.0.1:" + server.port() + "/page/about", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void clearCacheEmptiesCacheFolder() throws Exception {
        Myinfo_Set set = openFromMe(R.id.set_up, Myinfo_Set.class);
        File dir = new File(set.getCacheDir(), "img");
        // mkdirs returns false when the folder already exists, hence the isDirectory check.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File inner = new File(dir, "a.png");
        File top = new File(set.getCacheDir(), "b.tmp");
        new FileOutputStream(inner).close();
        new FileOutputStream(top).close();
        // (cancel: the popup closes and the files stay)
        PopupWindow popup = cachePopup(set);
        // Cancel must close the popup and leave both files.
        popup.getContentView().findViewById(R.id.sure_btn_cancel).performClick();
        assertFalse(popup.isShowing());
        assertTrue(inner.exists() && top.exists());

        popup = cachePopup(set);
        popup.getContentView().findViewById(R.id.sure_btn_confirm).performClick();
        waitToast("缓存已清除");
        assertFalse(popup.isShowing());
        // Confirming must remove the nested file, its folder and the top-level file alike.
        assertFalse(inner.exists() || dir.exists() || top.exists());
    }
}
