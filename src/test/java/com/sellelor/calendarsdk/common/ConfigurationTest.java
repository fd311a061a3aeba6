package com.sellelor.calendarsdk.common;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sellelor.calendarsdk.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Moving the app's data from internal storage to the SD card. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    @Test
    public void dataStaysWhenTheCardCannotTakeIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File download = new File(Configuration.getInternalROOTPath(context), "download");
        assertTrue(download.mkdirs());
        File report = new File(download, "report.txt");
        FileOutputStream out = new FileOutputStream(report);
        out.write("minutes".getBytes("UTF-8"));
        out.close();
        // a file stands where the card's data folder would go, so nothing can be written there
        assertTrue(new File(DeviceUtil.getExternalStorage(), "G-Net").createNewFile());

        Configuration.cutInternalDataToExternal(context);
        assertTrue(report.exists());
    }
}
