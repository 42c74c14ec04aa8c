/*
 * Robolectric tests for the signed-out flows: the three-page guide, signing in by password, SMS
 * code and WeChat, binding a phone to a WeChat sign-in, registering, resetting a forgotten
 * password, and opening the user agreement. Each test starts a screen, types and taps, and then
 * checks the toast, the screen it starts, the server's records (users, tokens, smsCodes,
 * authLinks) and the app's shared preferences. A full sign-in is asserted as a saved token that
 * the server maps to the user plus isload set to true; an incomplete profile stops at PersonMsg
 * instead.
 */
package com.example.administrator.bathe;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.administrator.bathe.Activity.BindActivity;
import com.example.administrator.bathe.Activity.ForgotPass;
import com.example.administrator.bathe.Activity.Lead;
import com.example.administrator.bathe.Activity.Load;
import com.example.administrator.bathe.Activity.PersonMsg;
import com.example.administrator.bathe.Activity.PhoneLoad;
import com.example.administrator.bathe.Activity.RegistNext;
import com.example.administrator.bathe.Activity.Register;
import com.example.administrator.bathe.Activity.UserAgreement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.BatheServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide, the four ways to sign in, registration, the password reset and the agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerCase {

    /**
     * A number the server has not registered, used for the new account in both the bind test and
     * the registration test.
     */
    private static final String NEW_MOBILE = "13900000002";

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads a string from the app's sign-in preferences, or null when it is unset.
     */
    private String sp(String key) {
        return app.getSp().getString(key, null);
    }

    private void assertOpens(Class<?> type, Intent intent) {
        // Compares class names, because the Intents carry components rather than classes.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** Sends a one-finger horizontal drag from the first x through the others to the view. */
    private void drag(View view, float... xs) {
        // Events are timed 50ms apart from now, at a fixed y of 100. For drag(v, 200, 150, 100):
        // DOWN at x 200, MOVEs at 150 and 100, and UP at 100 at t+150.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 100, 0));
        for (int i = 1; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, xs[i], 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], 100, 0));
        // Runs the work the gesture queued, such as a page change or a screen start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pager's page that shows the text. */
    private View page(ViewPager pager, String text) {
        // Only the pages the pager has attached are searched; the result is null if none of them
        // shows the text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) pager.getChildAt(i);
            // Each page is expected to be a ViewGroup whose first child is a TextView.
            if (text.equals(((TextView) child.getChildAt(0)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /** The user taps WeChat on the login screen; returns the screen that the server's check opens. */
    private Intent wechat() throws Exception {
        Load load = start(Load.class);
        click(load, R.id.Load_wechat);
        // The WeChat step ends after a server check, so the test waits for the started screen.
        return waitStarted(load);
    }

    @Test
    public void guideSwipePastLastPageOpensLogin() {
        Lead lead = start(Lead.class);
        ViewPager pager = (ViewPager) lead.findViewById(R.id.vpager);
        // The guide has three pages; index 2 is the last one, and its third radio indicator is
        // checked.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) lead.findViewById(R.id.three)).isChecked());
        View last = page(pager, "开始体验");
        // (a swipe back to the right leaves the guide open)
        drag(last, 100, 200);
        // Nothing was started, and below, the isinstal flag stays unset.
        assertNull(shadowOf(lead).getNextStartedActivity());
        assertFalse(app.getGd().getBoolean("isinstal", false));
        // (one drag gives several scroll steps, and only the first opens the login screen)
        drag(last, 200, 150, 100);
        // The isinstal flag in the guide preferences is now set.
        assertTrue(app.getGd().getBoolean("isinstal", false));
        assertOpens(Load.class, shadowOf(lead).getNextStartedActivity());
        // No second start is queued, so the extra scroll steps did not open Load again.
        assertNull(shadowOf(lead).getNextStartedActivity());
        assertTrue(lead.isFinishing());
    }

    @Test
    public void guideTapOnLastPageOpensLoginForGood() {
        Lead lead = start(Lead.class);
        ViewPager pager = (ViewPager) lead.findViewById(R.id.vpager);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // DOWN and UP at one x with one move of zero length, which acts as a tap.
        drag(page(pager, "开始体验"), 100, 100);
        assertTrue(app.getGd().getBoolean("isinstal", false));
        assertOpens(Load.class, shadowOf(lead).getNextStartedActivity());
    }

    @Test
    public void passwordLogin() throws Exception {
        // The seeded user, changed in place below to make the profile incomplete and then
        // complete.
        BatheServer.User user = server.userByMobile(BatheServer.SEED_MOBILE);
        // (a wrong password: the server's message)
        Load load = start(Load.class);
        type(load, R.id.phone, BatheServer.SEED_MOBILE);
        type(load, R.id.psw, "000000");
        click(load, R.id.load);
        waitToast("密码错误");
        // A failed sign-in saves no token.
        assertNull(sp("token"));
        // an incomplete profile goes on to PersonMsg
        user.roomid = "";
        type(load, R.id.psw, BatheServer.SEED_PASSWORD);
        click(load, R.id.load);
        assertOpens(PersonMsg.class, waitStarted(load));
        // Even the incomplete-profile path stores a token that the server maps to this user, but
        // isload stays false.
        assertEquals(user.id, server.tokens.get(sp("token")));
        assertFalse(app.getSp().getBoolean("isload", false));
        // a complete profile goes to the main screen, logged in
        user.roomid = "1";
        // A fresh login screen, because the first one started PersonMsg.
        load = start(Load.class);
        type(load, R.id.phone, BatheServer.SEED_MOBILE);
        type(load, R.id.psw, BatheServer.SEED_PASSWORD);
        click(load, R.id.load);
        Intent main = waitStarted(load);
        assertOpens(MainActivity.class, main);
        assertEquals("99", main.getStringExtra("goschool"));
        // A complete profile closes the login screen, sets isload, and saves the token and the
        // mobile number.
        assertTrue(load.isFinishing());
        assertTrue(app.getSp().getBoolean("isload", false));
        assertEquals(user.id, server.tokens.get(sp("token")));
        assertEquals(BatheServer.SEED_MOBILE, sp("mobile"));
    }

    @Test
    public void smsLogin() throws Exception {
        Load load = start(Load.class);
        click(load, R.id.pload);
        Intent intent = shadowOf(load).getNextStartedActivity();
        assertOpens(PhoneLoad.class, intent);
        PhoneLoad phoneLoad = start(PhoneLoad.class, intent);
        // (a bad number)
        type(phoneLoad, R.id.num, "1380000");
        click(phoneLoad, R.id.getps);
        assertEquals("手机号码错误或为空", ShadowToast.getTextOfLatestToast());
        // The bad number is refused before any code is sent.
        assertTrue(server.smsCodes.isEmpty());
        type(phoneLoad, R.id.num, BatheServer.SEED_MOBILE);
        click(phoneLoad, R.id.getps);
        waitToast("验证码已发送");
        // The send button is disabled once a code has been sent.
        assertFalse(phoneLoad.findViewById(R.id.getps).isEnabled());
        // This is the code the server recorded for the number.
        type(phoneLoad, R.id.code, server.smsCodes.get(BatheServer.SEED_MOBILE));
        click(phoneLoad, R.id.load);
        assertOpens(MainActivity.class, waitStarted(phoneLoad));
        assertTrue(app.getSp().getBoolean("isload", false));
        assertEquals(server.userByMobile(BatheServer.SEED_MOBILE).id, server.tokens.get(sp("token")));
    }

    @Test
    public void wechatLoginNotLinkedAsksToBind() throws Exception {
        // An openid with no linked account goes to BindActivity with the openid and platform as
        // extras, and no token is saved.
        Intent bind = wechat();
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertOpens(BindActivity.class, bind);
        assertTrue(bind.getStringExtra("openid").startsWith("WEIXIN_"));
        assertEquals("1", bind.getStringExtra("platform"));
        assertNull(sp("token"));
    }

    @Test
    public void bindPhoneThenSignInGoesStraightIn() throws Exception {
        Intent intent = wechat();
        String openid = intent.getStringExtra("openid");
        BindActivity bind = start(BindActivity.class, intent);
        // (a short number)
        type(bind, R.id.bphone, "1390000");
        click(bind, R.id.getbps);
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.bphone, NEW_MOBILE);
        click(bind, R.id.getbps);
        waitToast("验证码已发送");
        type(bind, R.id.checode, server.smsCodes.get(NEW_MOBILE));
        click(bind, R.id.sure);
        assertOpens(PersonMsg.class, waitStarted(bind));
        // Binding closes BindActivity and, since the new account's profile is incomplete, opens
        // PersonMsg.
        assertTrue(bind.isFinishing());
        BatheServer.User user = server.userByMobile(NEW_MOBILE);
        // The link is stored under platform:openid, with platform 1 as it was sent to
        // BindActivity.
        assertEquals(user.id, server.authLinks.get("1:" + openid));
        assertEquals(user.id, server.tokens.get(sp("token")));
        // once the profile is complete, the same WeChat sign-in opens the main screen
        user.schoolid = "1";
        user.roomid = "1";
        // Clearing the preferences signs the app out, so the second WeChat sign-in starts from
        // scratch.
        app.getSp().edit().clear().commit();
        assertOpens(MainActivity.class, wechat());
        assertTrue(app.getSp().getBoolean("isload", false));
        assertEquals(user.id, server.tokens.get(sp("token")));
    }

    @Test
    public void registerWithCodeAndPassword() throws Exception {
        Load load = start(Load.class);
        click(load, R.id.regist);
        Register register = start(Register.class, shadowOf(load).getNextStartedActivity());
        // (an already registered number: the server's message)
        type(register, R.id.editText, BatheServer.SEED_MOBILE);
        click(register, R.id.next);
        waitToast("该手机号已注册");
        // The rejected number keeps the registration screen open.
        assertFalse(register.isFinishing());
        type(register, R.id.editText, NEW_MOBILE);
        click(register, R.id.next);
        Intent intent = waitStarted(register);
        assertOpens(RegistNext.class, intent);
        assertEquals(NEW_MOBILE, intent.getStringExtra("phone"));
        RegistNext next = start(RegistNext.class, intent);
        // RegistNext sends the code by itself when it opens, with no tap needed.
        waitToast("验证码已发送");
        assertEquals(NEW_MOBILE, ((TextView) next.findViewById(R.id.txt)).getText().toString());
        type(next, R.id.vrecode, server.smsCodes.get(NEW_MOBILE));
        type(next, R.id.pass, "abc123");
        click(next, R.id.sure);
        // The new account has no profile yet, so registration ends at PersonMsg.
        assertOpens(PersonMsg.class, waitStarted(next));
        BatheServer.User user = server.userByMobile(NEW_MOBILE);
        assertEquals("abc123", user.password);
        assertEquals(user.id, server.tokens.get(sp("token")));
    }

    @Test
    public void forgottenPasswordReset() throws Exception {
        Load load = start(Load.class);
        click(load, R.id.forgotps);
        // Load starts ForgotPass for a result, so its request is kept to hand the result back
        // below.
        ShadowActivity.IntentForResult request = nextForResult(load);
        assertOpens(ForgotPass.class, request.intent);
        ForgotPass forgot = start(ForgotPass.class, request.intent);
        type(forgot, R.id.forgot_telphone, BatheServer.SEED_MOBILE);
        click(forgot, R.id.getpass);
        waitToast("验证码已发送");
        type(forgot, R.id.forgot_input_new, "654321");
        // (an empty code)
        click(forgot, R.id.sure);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.forgot_input_code, server.smsCodes.get(BatheServer.SEED_MOBILE));
        click(forgot, R.id.sure);
        waitToast("密码修改成功请重新登录");
        // A successful reset closes ForgotPass.
        assertTrue(forgot.isFinishing());
        assertEquals("654321", server.userByMobile(BatheServer.SEED_MOBILE).password);
        // Load gets the phone back, and the new password logs in
        shadowOf(load).receiveResult(request.intent, shadowOf(forgot).getResultCode(),
                shadowOf(forgot).getResultIntent());
        // Load fills its phone field from the returned result.
        assertEquals(BatheServer.SEED_MOBILE, ((EditText) load.findViewById(R.id.phone)).getText().toString());
        type(load, R.id.psw, "654321");
        click(load, R.id.load);
        assertOpens(MainActivity.class, waitStarted(load));
        assertTrue(app.getSp().getBoolean("isload", false));
    }

    @Test
    public void userAgreementShowsServerPage() throws Exception {
        Load load = start(Load.class);
        click(load, R.id.load_smart_school);
        UserAgreement agreement = start(UserAgreement.class, shadowOf(load).getNextStartedActivity());
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.mid_txt)).getText().toString());
        final WebView web = (WebView) agreement.findViewById(R.id.guide_content);
        // The agreement page loads after a wait, so the test waits until the WebView has loaded
        // any URL.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is passed as the assertion message so a mismatch shows it; it must point at the
        // server's agreement page on this port.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/page/agreement"));
    }
}
