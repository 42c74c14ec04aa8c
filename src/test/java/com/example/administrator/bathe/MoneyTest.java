/*
 * Drives the money screens through Robolectric against the BatheServer that ServerCase starts for
 * each test: recharge on Recharge, balance records on Balance, the monthly bill on MainActivity's
 * third tab, and the water-use bar charts on Data_Statistics, MONActivity and YEActivity. Each
 * test seeds server.moneyLogs or server.usages, logs in, and then reaches the screen the way a
 * user does, through openFromMain or follow. It then polls with waitUntil until the asynchronous
 * answers are on screen. Chart values are read out of BarChartView by reflection, and every date
 * is built with Calendar in the default time zone.
 */
package com.example.administrator.bathe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.administrator.bathe.Activity.Balance;
import com.example.administrator.bathe.Activity.Data_Statistics;
import com.example.administrator.bathe.Activity.MONActivity;
import com.example.administrator.bathe.Activity.Recharge;
import com.example.administrator.bathe.Activity.YEActivity;
import com.example.administrator.bathe.util.BarChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import stub.BatheServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge, balance records, the monthly bill and the usage charts. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends ServerCase {

    /** Logs in, opens MainActivity on the given tab, taps entry and opens the screen it starts. */
    private <T extends Activity> T openFromMain(int tab, int entry, Class<T> type) throws Exception {
        // login writes the token into the shared preferences before MainActivity is built, so the
        // screen starts already signed in.
        login();
        MainActivity main = start(MainActivity.class);
        click(main, tab);
        return follow(main, entry, type);
    }

    /**
     * Taps id on from, waits for the Intent that the tap starts, checks that it targets type, and
     * builds type from that same Intent so its extras reach the new screen; if nothing starts
     * within ten seconds, waitUntil fails the test.
     */
    private <T extends Activity> T follow(Activity from, int id, Class<T> type) throws Exception {
        click(from, id);
        Intent intent = waitStarted(from);
        // The component only holds a class name, so the names are compared rather than the
        // classes.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * Polls until the view exists and shows exactly text; a missing view counts as not ready yet
     * rather than as a failure.
     */
    private void waitText(final Activity a, final int id, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView v = (TextView) a.findViewById(id);
                return v != null && text.equals(v.getText().toString());
            }
        });
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The values a BarChartView holds (it has no getter). */
    @SuppressWarnings("unchecked")
    private List<Float> bars(Activity a, int id) throws Exception {
        // getDeclaredField together with setAccessible reaches yValues whatever its visibility;
        // the cast is unchecked, so a list of another element type would only fail once an element
        // is read as a Float.
        Field f = BarChartView.class.getDeclaredField("yValues");
        f.setAccessible(true);
        return (List<Float>) f.get(a.findViewById(id));
    }

    /**
     * An empty list sums to 0; a sum equal to the one expected bar shows that no other bar holds
     * water.
     */
    private float sum(List<Float> values) {
        float s = 0;
        for (Float v : values) {
            s += v;
        }
        return s;
    }

    /** Unix seconds of noon on the given day. */
    private long at(int year, int month, int day) {
        // clear() zeroes every field, seconds and milliseconds included, so the result is exactly
        // noon; month - 1 is needed because Calendar months start at 0, so at(2024, 3, 10) sets
        // MONTH to 2, which is 10 March at 12:00.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 12, 0);
        // Milliseconds are divided down to the Unix seconds that MoneyLog.addtime and Usage.end
        // hold.
        return c.getTimeInMillis() / 1000;
    }

    private void addLog(String money, long addtime) {
        BatheServer.MoneyLog l = new BatheServer.MoneyLog();
        // The id comes from addtime, so two logs added at the same second share an id.
        l.id = "L" + addtime;
        l.userid = "1";
        l.type = "1";
        l.title = "账户充值";
        l.money = money;
        l.paycode = "支付宝支付";
        l.addtime = addtime;
        server.moneyLogs.add(l);
    }

    /** Only this bath's water counts from now on. */
    private void onlyUsage(int litres, long end) {
        // Clearing first drops the seeded usages, so the charts only see this one; start is 300 s
        // before end, which matches minutes = 5 and the "平均每次5分钟" text checked later.
        server.usages.clear();
        BatheServer.Usage u = new BatheServer.Usage();
        u.id = "U1";
        u.userid = "1";
        u.end = end;
        u.start = end - 300;
        u.minutes = 5;
        u.litres = litres;
        server.usages.add(u);
    }

    /**
     * Depth-first, it adds root itself when it matches and keeps descending, so matches nested
     * inside a matching ViewGroup are collected too; it fills and returns the caller's list.
     */
    private <V extends View> List<V> find(View root, Class<V> type, List<V> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * A ListView's adapter count includes its header views, so those are subtracted; footers are
     * not.
     */
    private int rows(Activity a, int list) {
        ListView lv = (ListView) a.findViewById(list);
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    @Test
    public void rechargeWithAlipayFailsAndKeepsBalance() throws Exception {
        final Recharge r = openFromMain(R.id.tab_first, R.id.recharge, Recharge.class);
        final GridView grid = (GridView) r.findViewById(R.id.regrid);
        // The four amount cells and the payment labels both arrive asynchronously, so the wait
        // covers both before anything is read.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 4 && text(r, R.id.zft).equals("支付宝支付");
            }
        });
        assertEquals("微信支付", text(r, R.id.wxt));
        // "20" is the amount shown before any cell is tapped.
        assertEquals("20", text(r, R.id.recharge_text_number));
        // (tapping the own-amount field clears the amount to "0": nothing is ordered)
        click(r, R.id.recharge_edit_input);
        click(r, R.id.recharge_btn_yellow);
        waitToast("请填写充值金额");
        // An empty amount is refused on the screen, so no order reaches the server.
        assertTrue(server.orders.isEmpty());

        // The third cell (position 2) is the one that sets the amount to "100".
        grid.performItemClick(null, 2, 2);
        assertEquals("100", text(r, R.id.recharge_text_number));
        // The payment tapped here is what the order below records as "alipay".
        click(r, R.id.plin);
        click(r, R.id.recharge_btn_yellow);
        // The order dialog is recognised by its recharge_btn_cancel button, since other dialogs
        // may also be open.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.recharge_btn_cancel) != null;
            }
        });
        assertEquals(1, server.orders.size());
        assertEquals("alipay", server.orders.get(0).payment);
        assertEquals("100.00", server.orders.get(0).money);
        assertEquals("0", server.orders.get(0).status);
        // The balance stays at the seeded 48.60 because the order keeps status "0" and is never
        // paid.
        assertEquals("48.60", server.userByMobile(BatheServer.SEED_MOBILE).money.toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.recharge_btn_cancel).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void balanceRecordsByPeriod() throws Exception {
        Calendar c = Calendar.getInstance();
        // The two logs are two months and six months back (−2, then −4 more), so the periods reach
        // different numbers of them.
        c.add(Calendar.MONTH, -2);
        addLog("30.00", c.getTimeInMillis() / 1000);
        c.add(Calendar.MONTH, -4);
        addLog("20.00", c.getTimeInMillis() / 1000);
        final Balance b = openFromMain(R.id.tab_four, R.id.chakanxiangq, Balance.class);
        int[] tabs = {R.id.bal_b, R.id.bal_c, R.id.bal_a};
        // The list first shows the 3 seeded rows; bal_b adds the log from two months back (4),
        // bal_c also adds the one from six months back (5), and bal_a returns to 3.
        final int[] expected = {4, 5, 3};
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(b, R.id.lv) == 3;
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int n = expected[i];
            click(b, tabs[i]);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rows(b, R.id.lv) == n;
                }
            });
        }
        assertEquals(View.GONE, b.findViewById(R.id.balance_linear).getVisibility());
        // (no records in the period: the empty panel)
        server.moneyLogs.clear();
        click(b, R.id.bal_c);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return b.findViewById(R.id.balance_linear).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, rows(b, R.id.lv));
    }

    @Test
    public void monthlyBillAndMonthButtons() throws Exception {
        login();
        final MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_three);
        // The current month's seeded records give 50.00, 1.40 and 3 rows.
        waitText(main, R.id.three_aacount, "50.00");
        assertEquals("1.40", text(main, R.id.three_number));
        assertEquals(3, rows(main, R.id.listview));
        assertEquals(View.GONE, main.findViewById(R.id.nodata_linear).getVisibility());

        // A month before now (or one of last year, as the server reads months after the current one).
        String label = text(main, R.id.one_month);
        // The label reads like "3月", so the number before 月 is a 1-based month.
        int month = Integer.parseInt(label.substring(0, label.indexOf("月")));
        Calendar now = Calendar.getInstance();
        // now.get(MONTH) + 1 is the current 1-based month, and a label month above it belongs to
        // last year; in January, for example, a "12月" label gives year − 1.
        int year = now.get(Calendar.YEAR) - (month > now.get(Calendar.MONTH) + 1 ? 1 : 0);
        // The log lands at noon on the 10th, inside the month that the button shows.
        addLog("30.00", at(year, month, 10));
        click(main, R.id.one_month);
        waitText(main, R.id.three_aacount, "30.00");
        assertEquals("0.00", text(main, R.id.three_number));
        assertEquals(1, rows(main, R.id.listview));
        // (a month without records: the no-data panel)
        click(main, R.id.two_month);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.nodata_linear).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("0.00", text(main, R.id.three_aacount));
    }

    @Test
    public void monthPagesAfterViewRebuilt() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_three);
        waitText(main, R.id.three_aacount, "50.00");
        Fragment three = main.getSupportFragmentManager().findFragmentByTag("tab_three");
        // detach and then attach rebuild the fragment's view, commitNow applies this at once, and
        // idle runs what the rebuild posted before the page count is checked.
        main.getSupportFragmentManager().beginTransaction().detach(three).attach(three).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPage1)).getAdapter().getCount());
    }

    private Data_Statistics statistics() throws Exception {
        // The wait for "30" matches the litres that callers pass to onlyUsage, so each caller must
        // seed 30 litres first or this times out.
        Data_Statistics d = openFromMain(R.id.tab_four, R.id.data_go, Data_Statistics.class);
        waitText(d, R.id.bath_water, "30");
        return d;
    }

    @Test
    public void weekMonthYearCharts() throws Exception {
        // Ending one minute ago puts the bath in the current day, week, month and year.
        onlyUsage(30, System.currentTimeMillis() / 1000 - 60);
        Data_Statistics d = statistics();
        assertEquals("恭喜您，您秒杀了0%的同学", text(d, R.id.bathe_rank_textview));
        assertEquals("本月洗澡1次，平均每次5分钟，继续保持节约用水的好习惯", text(d, R.id.bathe_continue_habit));
        Calendar now = Calendar.getInstance();
        List<Float> week = bars(d, R.id.week);
        assertEquals(7, week.size());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Sunday's bar is index 0 and
        // Saturday's is index 6.
        assertEquals(30f, week.get(now.get(Calendar.DAY_OF_WEEK) - 1), 0f);
        assertEquals(30f, sum(week), 0f);
        List<Float> month = bars(d, R.id.month);
        // There is one bar per day of the current month, for example 29 in a leap-year February,
        // and the day's bar is at DAY_OF_MONTH − 1.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), month.size());
        assertEquals(30f, month.get(now.get(Calendar.DAY_OF_MONTH) - 1), 0f);
        List<Float> year = bars(d, R.id.year);
        assertEquals(12, year.size());
        // The twelve year bars are indexed by the zero-based Calendar.MONTH.
        assertEquals(30f, year.get(now.get(Calendar.MONTH)), 0f);
        assertEquals(30f, sum(year), 0f);
        assertEquals("秒杀0%同学", text(d, R.id.month_kill));
    }

    /** Picks year and month on the wheel dialog and confirms. */
    private void pick(MONActivity m, int year, int month) {
        // The first NumberPicker found is the year and the second the month, which callers pass
        // 1-based; every button labelled "确定" is clicked, and the dialog must then be closed.
        click(m, R.id.idat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        List<NumberPicker> wheels = find(root, NumberPicker.class, new ArrayList<NumberPicker>());
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        for (Button b : find(root, Button.class, new ArrayList<Button>())) {
            if (b.getText().toString().equals("确定")) {
                b.performClick();
            }
        }
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void monthChartAndPickedMonth() throws Exception {
        Calendar now = Calendar.getInstance();
        onlyUsage(30, System.currentTimeMillis() / 1000 - 60);
        final MONActivity m = follow(statistics(), R.id.mtxt, MONActivity.class);
        int y = now.get(Calendar.YEAR);
        int mo = now.get(Calendar.MONTH) + 1;
        waitText(m, R.id.month_stat, y + "年" + mo + "月统计");
        // The opening label is checked without zero padding, while the picked month below is
        // checked with it (March gives "-03").
        assertEquals(y + "-" + mo, text(m, R.id.Dadat_time));
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), bars(m, R.id.secondm).size());
        assertEquals(30f, sum(bars(m, R.id.secondm)), 0f);
        assertEquals("(秒杀0%同学)", text(m, R.id.month_child_kill));

        // A bath on the 3rd of last year's same month, picked on the wheel.
        BatheServer.Usage u = server.usages.get(0);
        // The usage is changed in place, so the server's next answer carries it; noon on the 3rd
        // puts its litres in bar index 2.
        u.end = at(y - 1, mo, 3);
        u.litres = 12;
        pick(m, y - 1, mo);
        waitText(m, R.id.month_stat, (y - 1) + "年" + mo + "月统计");
        assertEquals(String.format("%d-%02d", y - 1, mo), text(m, R.id.Dadat_time));
        assertEquals(12f, bars(m, R.id.secondm).get(2), 0f);
        assertEquals(12f, sum(bars(m, R.id.secondm)), 0f);
        // (a month without baths: the no-data panel)
        pick(m, y - 2, mo);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m.findViewById(R.id.nodata_linear).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, m.findViewById(R.id.scroll).getVisibility());
    }

    @Test
    public void yearChart() throws Exception {
        Calendar now = Calendar.getInstance();
        onlyUsage(30, System.currentTimeMillis() / 1000 - 60);
        Data_Statistics d = statistics();
        final YEActivity y = follow(d, R.id.ytxt, YEActivity.class);
        waitText(y, R.id.year_kill_classmate, "秒杀0%同学");
        assertEquals(now.get(Calendar.YEAR) + "年统计", text(y, R.id.txt));
        List<Float> bars = bars(y, R.id.secondm);
        assertEquals(12, bars.size());
        assertEquals(30f, bars.get(now.get(Calendar.MONTH)), 0f);
        assertEquals(30f, sum(bars), 0f);
        // (no baths this year: the no-data panel)
        server.usages.clear();
        // A new YEActivity is opened from the same Data_Statistics, so it fetches again after the
        // clear; the first one is left as it is.
        final YEActivity empty = follow(d, R.id.ytxt, YEActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.findViewById(R.id.nodata_linear).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, empty.findViewById(R.id.yscroll).getVisibility());
    }
}
