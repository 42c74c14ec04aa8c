package com.example.administrator.bathe;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.example.administrator.bathe.Activity.Launch;
import com.example.administrator.bathe.Activity.Lead;
import com.example.administrator.bathe.Activity.Load;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch routes on the guide and login flags, behind the location permission. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerCase {

    private String route() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Launch launch = start(Launch.class);
        assertTrue(launch.isFinishing());
        return shadowOf(launch).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void routesOnGuideAndLogin() {
        assertEquals(Lead.class.getName(), route());
        app.getGd().edit().putBoolean("isinstal", true).commit();
        assertEquals(Load.class.getName(), route());
        app.getSp().edit().putBoolean("isload", true).commit();
        assertEquals(MainActivity.class.getName(), route());
    }

    @Test
    public void deniedPermissionShowsDialog() {
        ActivityController<Launch> controller = Robolectric.buildActivity(Launch.class).setup();
        Launch launch = controller.get();
        assertNotNull(shadowOf(launch).getLastRequestedPermission());
        launch.onRequestPermissionsResult(1003, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.getWindow().findViewById(R.id.go_set));
        dialog.getWindow().findViewById(R.id.exit).performClick();
        assertTrue(launch.isFinishing());
    }
}
