package com.taltato.appstore.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoredSettingsTest {

    @Test
    public void passwordIsSentAsZeroPaddedLowerHexMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.md5("123456"));
        // a digest whose bytes include values below 0x10 keeps its leading zeros
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Util.md5("a"));
    }

    @Test
    public void settingsKeepTheirTypeAndFallBackToTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtil.put(context, "LOGINKEY", "key-1");
        SpUtil.put(context, "APPREPORT", 7);
        SpUtil.put(context, "ISSUCCESS", false);
        assertEquals("key-1", SpUtil.get(context, "LOGINKEY", ""));
        assertEquals(7, SpUtil.get(context, "APPREPORT", -1));
        assertEquals(false, SpUtil.get(context, "ISSUCCESS", true));
        assertEquals("", SpUtil.get(context, "PHONE", ""));
    }
}
