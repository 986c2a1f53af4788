/*
 * Checks that Md5Util.md5 gives a 32-character lowercase hex digest, with leading zero digits
 * kept, in the form the password is sent.
 */
package com.taltato.appstore.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Md5UtilTest {

    @Test
    public void passwordIsSentAsZeroPaddedLowerHexMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.md5("123456"));
        // a digest whose bytes include values below 0x10 keeps its leading zeros
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Util.md5("a"));
    }
}
