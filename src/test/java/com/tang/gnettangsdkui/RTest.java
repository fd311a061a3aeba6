package com.tang.gnettangsdkui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Field;

/** The fixed numbers of com.tang.gnettangsdkui.R must name the same resources in the app's resource table. */
public class RTest {

    @Test
    public void everyFixedIdIsTheAppsId() throws Exception {
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // styleable holds int arrays, which getInt cannot read.
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            Class<?> appType = Class.forName("com.teldanix.ddcloud.R$" + type.getSimpleName());
            for (Field field : type.getDeclaredFields()) {
                assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null),
                        appType.getDeclaredField(field.getName()).getInt(null));
                checked++;
            }
        }
        // The total pins how many ids are checked, so an added or dropped field is noticed.
        assertEquals(434, checked);
    }
}
