/*
 * Checks how AppPreferences reads stored values back. Integers and booleans saved as strings are
 * parsed when the last argument is true. A missing key falls back to the default given.
 */
package com.dordedex.recubiktactil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void integersAreReadFromStrings() {
        // "42" is stored as text and comes back as the Integer 42, not the default of 15.
        AppPreferences.setStringPreference(context, "start_after", "42");
        assertEquals(Integer.valueOf(42), AppPreferences.getIntegerPreference(context, "start_after", 15, true));
        assertEquals(AppPreferences.DEFAULT_START_AFTER_SECONDS,
                AppPreferences.getIntegerPreference(context, "missing", AppPreferences.DEFAULT_START_AFTER_SECONDS, true));

        // Text that is not a number is not swapped for the default; the NumberFormatException
        // reaches the caller.
        AppPreferences.setStringPreference(context, "start_after", "abc");
        assertThrows(NumberFormatException.class, () -> AppPreferences.getIntegerPreference(context, "start_after", 15, true));

        // Values saved with setIntegerPreference are read by the three-argument overload with no
        // parsing.
        AppPreferences.setIntegerPreference(context, "start_after_int", 7);
        assertEquals(Integer.valueOf(7), AppPreferences.getIntegerPreference(context, "start_after_int", 15));
    }

    @Test
    public void booleansAreReadFromStrings() {
        // "yes" reads as true even though the default is false.
        AppPreferences.setStringPreference(context, "flag", "yes");
        assertTrue(AppPreferences.getBooleanPreference(context, "flag", false, true));
        // "TRUE" reads as false even with a default of true, so this spelling is not treated as
        // true.
        AppPreferences.setStringPreference(context, "flag", "TRUE");
        assertFalse(AppPreferences.getBooleanPreference(context, "flag", true, true));
        assertTrue(AppPreferences.getBooleanPreference(context, "missing", true, true));
    }
}
