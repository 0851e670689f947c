/*
 * Checks that a boot-completed broadcast starts the app only when the run_on_reboot preference is
 * true. The broadcast starts StartActivity, and StartActivity in turn opens BrowserActivity.
 */
package com.dordedex.recubiktactil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Sends the broadcast, idles the main looper so the receiver runs, then takes the next started
     * activity, or null if none was started.
     */
    private Intent boot() {
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void bootStartsTheAppOnlyWhenRunOnRebootIsSet() {
        // The first call runs with run_on_reboot unset, so an unset value acts like false.
        assertNull(boot());
        AppPreferences.setBooleanPreference(application, "run_on_reboot", false);
        assertNull(boot());

        AppPreferences.setBooleanPreference(application, "run_on_reboot", true);
        Intent started = boot();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        // The receiver starts the activity from outside any activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(started.getBooleanExtra("start", false));

        // Feeds the receiver's intent straight to StartActivity to check that it goes on to
        // BrowserActivity.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, started).setup().get();
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
