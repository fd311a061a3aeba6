/*
 * Checks that PreferenceMgr stores a string list and that a later empty list replaces it.
 */
package com.sellelor.calendarsdk.util;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The calendar's stored settings. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceMgrTest {

    @Test
    public void aListEmptiedByTheUserStaysEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceMgr prefs = PreferenceMgr.getInstance(context);
        prefs.putStringArrayList(PreferenceMgr.CALL_PHONE_NUM_LIST, new ArrayList<>(Arrays.asList("010-1234", "020-5678")));
        // Overwriting with an empty list must clear the stored numbers rather than leave the two
        // earlier ones in place.
        prefs.putStringArrayList(PreferenceMgr.CALL_PHONE_NUM_LIST, new ArrayList<String>());
        assertTrue(prefs.getStringArrayList(context, PreferenceMgr.CALL_PHONE_NUM_LIST).isEmpty());
    }
}
