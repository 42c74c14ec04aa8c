/*
 * Robolectric tests that drive the home tab, the notice and guide screens, and both ways of
 * starting and stopping a bath against the local BatheServer, checking the views and then the
 * server's own records. home() logs in and starts MainActivity before any test reads the tab,
 * waiting for the room text as the sign that the profile reply has landed. waitDialog and answer
 * find a confirmation by its exact message and press one of its buttons. Tests change server
 * records between steps, such as the seed user's roomid, the notice list or a bath's open flag, so
 * the app's next request gets a different answer.
 */
package com.example.administrator.bathe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.administrator.bathe.Activity.Bathe;
import com.example.administrator.bathe.Activity.Bathed;
import com.example.administrator.bathe.Activity.Detail;
import com.example.administrator.bathe.Activity.Guide;
import com.example.administrator.bathe.Activity.Load;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import stub.BatheServer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab (balance, room, banner, notice), the notice detail, the beginner guide,
 * a bath on the room's meter (start and stop), and a bath in a bath house (TwoF or Bathed → Bathe,
 * and stop at Bathe). The buttons that act in the app's dialogs are the negative ones ("确定").
 */
@RunWith(RobolectricTestRunner.class)
public class BathTest extends ServerCase {

    /**
     * Looks the user up again on each call, so fields read after a request show what the server
     * changed. Writes to the returned object, as roomid in startBathOnRoomMeter, change what the
     * server answers next.
     */
    private BatheServer.User seed() {
        return server.userByMobile(BatheServer.SEED_MOBILE);
    }

    /** Logs in and opens MainActivity; returns once the home tab has loaded the profile. */
    private MainActivity home() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        final TextView room = (TextView) main.findViewById(R.id.frist_text_location);
        // The room text is filled only from the profile reply, so once it is non-empty the balance
        // and money fields the tests read are in place too.
        waitUntil(() -> room.getText().length() > 0);
        return main;
    }

    /** Waits for a shown AlertDialog with this message. */
    private AlertDialog waitDialog(final String message) throws Exception {
        // Checks the dialog type and that it is showing, because the latest dialog can be an
        // earlier dismissed one or the plain meter chooser. Matching the message tells the start
        // confirmation from the stop one.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof AlertDialog) || !d.isShowing()) {
                return false;
            }
            TextView m = (TextView) d.findViewById(android.R.id.message);
            return m != null && message.equals(m.getText().toString());
        });
        // The cast holds because the wait above only ends when the latest dialog is an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void answer(String message, int button) throws Exception {
        // Tests pass BUTTON_POSITIVE to take the cancel path and BUTTON_NEGATIVE to confirm.
        waitDialog(message).getButton(button).performClick();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean shown(Activity a, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Home tab: tap the start button with the room's one meter and confirm. */
    private void startMeterBath(final MainActivity main) throws Exception {
        // This path only reaches the confirmation when the user's room has exactly one meter; two
        // meters open a chooser instead, and none gives a toast.
        click(main, R.id.off);
        answer("确定现在开始洗澡吗？", BUTTON_NEGATIVE);
        // The stop button (R.id.on) appears only after the start reply is handled, so waiting for
        // it orders the test after the server call.
        waitUntil(() -> shown(main, R.id.on));
    }

    /** In the host's bath-house pages: tap a house, then its first room, then start and confirm. */
    private void bathAt(Activity host, int house) throws Exception {
        final ListView houses = (ListView) host.findViewById(R.id.bflist);
        // Waits for exactly two houses, the count the server lists, so house must be 0 or 1.
        waitUntil(() -> houses.getAdapter() != null && houses.getAdapter().getCount() == 2);
        houses.performItemClick(null, house, 0);
        final GridView rooms = (GridView) host.findViewById(R.id.flgrid);
        waitUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0);
        // Renders cell 0 through the adapter, which needs no laid-out grid, and requires the room
        // to be free before it is picked.
        View cell = rooms.getAdapter().getView(0, null, rooms);
        assertEquals("空闲", ((TextView) cell.findViewById(R.id.fl_status)).getText().toString());
        rooms.performItemClick(null, 0, 0);
        // The bottom bar with the start button appears as soon as a room is picked, with no wait.
        assertTrue(shown(host, R.id.bottom_linear));
        click(host, R.id.both_btn);
        // Returns right after confirming; callers wait for the outcome, either a started Bathe
        // screen or the server's toast.
        answer("确认洗澡去洗澡吗？", BUTTON_NEGATIVE);
    }

    @Test
    public void homeTabShowsBalanceRoomBannerAndNotice() throws Exception {
        // (mistake: an expired session → toast, back to Load)
        app.getSp().edit().putString("token", "old").putBoolean("isload", true).commit();
        MainActivity stale = start(MainActivity.class);
        waitToast("登录超时,请重新登录");
        assertEquals(Load.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stale.isFinishing());

        // A proper login follows, so the same test also checks the normal home tab.
        final MainActivity main = home();
        assertEquals("东区1号楼1层101", text(main, R.id.frist_text_location));
        // The litre count is computed by BatheServer.balance from the same user record the server
        // answers with, and money is shown as a separate balance line.
        assertEquals(BatheServer.balance(seed()) + "升", text(main, R.id.frist_count));
        assertEquals("当前余额:" + seed().money + "元", text(main, R.id.montext));
        assertTrue(shown(main, R.id.off));
        assertFalse(shown(main, R.id.on));
        ConvenientBanner banner = (ConvenientBanner) main.findViewById(R.id.convenientBanner);
        // The banner's first child is its ViewPager; the wait ends when both banner pages are in
        // the adapter.
        final ViewPager pages = (ViewPager) banner.getChildAt(0);
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        final ListView notices = (ListView) main.findViewById(R.id.list);
        waitUntil(() -> notices.getAdapter().getCount() == 1);
        View row = notices.getAdapter().getView(0, null, notices);
        assertEquals("热水系统维护通知", ((TextView) row.findViewById(R.id.fml_title)).getText().toString());
    }

    @Test
    public void noticeRowOpensDetail() throws Exception {
        MainActivity main = home();
        final ListView notices = (ListView) main.findViewById(R.id.list);
        waitUntil(() -> notices.getAdapter().getCount() == 1);
        // Passes the rendered row as the clicked view; the started Intent is then reused to start
        // Detail by hand.
        notices.performItemClick(notices.getAdapter().getView(0, null, notices), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Detail.class.getName(), intent.getComponent().getClassName());

        BatheServer.Notice n = server.sysNotices.get(0);
        // The content is edited before Detail starts, so Detail's request returns it; the '#' and
        // '%' in it must reach the WebView unchanged.
        n.content = "<p>#2 楼热水 100% 恢复</p>";
        Detail detail = start(Detail.class, intent);
        final TextView time = (TextView) detail.findViewById(R.id.btxt);
        waitUntil(() -> time.getText().length() > 0);
        // addtime is in seconds and Date takes milliseconds, hence the times 1000; the pattern
        // puts two spaces between the date and the time.
        String day = new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(new Date(n.addtime * 1000L));
        assertEquals("发布时间：" + day, time.getText().toString());
        WebView content = (WebView) detail.findViewById(R.id.decontent);
        assertEquals(n.content, shadowOf(content).getLastLoadDataWithBaseURL().data);

        // (mistake: the server has no notice → its message)
        server.sysNotices.clear();
        // The same Intent is reused, now with the server's notice list empty.
        start(Detail.class, intent);
        waitToast("暂无通知");
    }

    @Test
    public void guideLoadsGuidePage() throws Exception {
        MainActivity main = home();
        click(main, R.id.guide);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Guide.class.getName(), intent.getComponent().getClassName());
        Guide guide = start(Guide.class, intent);
        final WebView web = (WebView) guide.findViewById(R.id.guide_text);
        // The guide page is served on the loopback address at the test server's port.
        final String url = "http://127.0.0.1:" + server.port() + "/page/guide";
        waitUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void startBathOnRoomMeter() throws Exception {
        MainActivity main = home();
        // (mistake: a room with no meter → toast)
        seed().roomid = "3";
        click(main, R.id.off);
        waitToast("暂无水表");

        // two meters → the chooser with one cell per meter
        seed().roomid = "2";
        click(main, R.id.off);
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.lay) != null;
        });
        Dialog chooser = ShadowDialog.getLatestDialog();
        ViewGroup cells = (ViewGroup) chooser.findViewById(R.id.lay);
        assertEquals(2, cells.getChildCount());
        // The chooser holds one cell per meter; the second child of the second cell shows that
        // meter's number.
        assertEquals("W1022", ((TextView) ((ViewGroup) cells.getChildAt(1)).getChildAt(1)).getText().toString());
        chooser.dismiss();
        // Dismissing the chooser without a pick must leave no open bath on the server.
        assertNull(server.openBath("1"));

        // one meter → confirm → the stop button shows
        seed().roomid = "1";
        startMeterBath(main);
        assertFalse(shown(main, R.id.off));
        assertTrue(shown(main, R.id.montext));
        assertEquals("W1001", server.openBath("1").number);
        // The batch number the app keeps must equal the one the server gave the open bath.
        assertEquals(server.openBath("1").batchNo, app.getBatch_no());
    }

    @Test
    public void stopBathOnRoomMeter() throws Exception {
        final MainActivity main = home();
        startMeterBath(main);
        BatheServer.Bath bath = server.openBath("1");
        BigDecimal before = seed().money;
        // (mistake: "取消" in the stop dialog → still bathing)
        click(main, R.id.on);
        // Cancelling must keep both the stop button and the server's bath open.
        answer("确定现在结束洗澡吗？", BUTTON_POSITIVE);
        assertTrue(shown(main, R.id.on));
        assertTrue(bath.open);

        click(main, R.id.on);
        answer("确定现在结束洗澡吗？", BUTTON_NEGATIVE);
        waitUntil(() -> shown(main, R.id.off));
        assertFalse(shown(main, R.id.on));
        assertFalse(bath.open);
        // BigDecimal.equals also compares scale, so the server's money must keep the same scale as
        // before minus exactly 0.10; for example 48.60 minus 0.10 must be 48.50, not 48.5.
        assertEquals(before.subtract(new BigDecimal("0.10")), seed().money);
        BatheServer.MoneyLog log = server.moneyLogs.get(server.moneyLogs.size() - 1);
        assertEquals("洗澡消费", log.title);
        assertEquals("-0.10", log.money);
        assertEquals("0", app.getIsbath());
    }

    @Test
    public void startBathInBathHouse() throws Exception {
        // under TwoF in MainActivity
        MainActivity main = home();
        click(main, R.id.tab_two);
        bathAt(main, 0);
        // Starting in a bath house opens Bathe and closes MainActivity, and house 0's first room
        // is H101.
        Intent bathe = waitStarted(main);
        assertEquals(Bathe.class.getName(), bathe.getComponent().getClassName());
        assertTrue(main.isFinishing());
        BatheServer.Bath bath = server.openBath("1");
        assertEquals("H101", bath.number);
        assertEquals(bath.batchNo, app.getBatch_no());

        // under Bathed (mistake: a bath is still running → the server's message)
        Bathed bathed = start(Bathed.class);
        // The bath from the first part is still open on the server, so this start is refused with
        // the server's message.
        bathAt(bathed, 1);
        waitToast("正在使用");
        // Closing the bath on the server lets a retry succeed; the room picked in house 1 stays
        // selected, so only the start button is tapped again.
        bath.open = false;
        click(bathed, R.id.both_btn);
        answer("确认洗澡去洗澡吗？", BUTTON_NEGATIVE);
        assertEquals(Bathe.class.getName(), waitStarted(bathed).getComponent().getClassName());
        assertTrue(bathed.isFinishing());
        assertEquals("H201", server.openBath("1").number);
    }

    @Test
    public void stopBathAtBathe() throws Exception {
        MainActivity main = home();
        click(main, R.id.tab_two);
        bathAt(main, 0);
        Bathe bathe = start(Bathe.class, waitStarted(main));
        // Bathe shows the balance as a bare number, without the unit the home tab adds.
        assertEquals(String.valueOf(BatheServer.balance(seed())), text(bathe, R.id.bathe_number_textview));
        BatheServer.Bath bath = server.openBath("1");
        assertNotNull(bath);
        // (mistake: "取消" → still bathing)
        click(bathe, R.id.bathe_btn);
        answer("确定结束洗澡吗？", BUTTON_POSITIVE);
        assertTrue(bath.open);

        click(bathe, R.id.bathe_btn);
        answer("确定结束洗澡吗？", BUTTON_NEGATIVE);
        // Confirming the stop leads from Bathe back to Bathed and closes the bath on the server.
        assertEquals(Bathed.class.getName(), waitStarted(bathe).getComponent().getClassName());
        assertTrue(bathe.isFinishing());
        assertFalse(bath.open);
        assertNull(server.openBath("1"));
        assertEquals("-0.10", server.moneyLogs.get(server.moneyLogs.size() - 1).money);
    }

    @Test
    public void repliesAfterLeavingAreDropped() throws Exception {
        // the home tab's profile reply (an expired session) after the screen has gone
        app.getSp().edit().putString("token", "old").putBoolean("isload", true).commit();
        synchronized (server) { // (the server answers once the lock is let go)
            // The activity is set up and destroyed while the lock is held, so its profile reply
            // can only arrive after the screen has gone.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // The test passes only if the late reply lands without throwing.
        settle(1000);
        // a bath house's start reply after Bathed has gone
        home();
        ActivityController<Bathed> bathed = Robolectric.buildActivity(Bathed.class).setup();
        bathAt(bathed.get(), 0);
        // Destroys Bathed right after the start is confirmed, before the reply can be handled.
        bathed.pause().stop().destroy();
        // Waiting for the server's open bath shows the start request was answered, so the reply
        // has had its chance to start Bathe.
        waitUntil(() -> server.openBath("1") != null);
        settle(1000);
        // No screen may be started from the destroyed activity.
        assertNull(shadowOf(bathed.get()).getNextStartedActivity());
    }
}
