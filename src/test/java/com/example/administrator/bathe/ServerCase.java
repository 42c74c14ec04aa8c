package com.example.administrator.bathe;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.administrator.bathe.View.BaseUrl;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import stub.BatheServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app tests: a fresh server stand-in for each test, BaseUrl pointed at it, and the
 * waits and lookups that the tests share.
 */
public abstract class ServerCase {
    protected BatheServer server;
    protected MyApplication app;

    @Before
    public void startServer() throws Exception {
        server = BatheServer.start(0);
        String base = "http://127.0.0.1:" + server.port() + "/";
        String old = BaseUrl.all;
        for (Field f : BaseUrl.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                String v = (String) f.get(null);
                if (v != null && v.startsWith(old)) {
                    f.set(null, base + v.substring(old.length()));
                }
            }
        }
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Keeps the main looper running for this long, so late answers arrive. */
    protected void settle(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Waits until the latest toast reads text. */
    protected void waitToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the activity starts another one, and returns that intent. */
    protected Intent waitStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Takes the next screen that the activity started for a result off both of Robolectric's lists. */
    protected ShadowActivity.IntentForResult nextForResult(Activity activity) {
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Logs the seed account in, as Load leaves the session. */
    protected String login() {
        String token = "test-token";
        server.tokens.put(token, server.userByMobile(BatheServer.SEED_MOBILE).id);
        app.getSp().edit().putString("token", token).putBoolean("isload", true).commit();
        return token;
    }

    protected <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
