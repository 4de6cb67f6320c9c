package com.elvoria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvoria.common.constants.Retention;
import com.elvoria.common.utils.AESUtils;
import com.elvoria.common.utils.CommonMD5;
import com.elvoria.common.utils.MapCacher;
import com.elvoria.common.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Rules of the common utilities: ciphers, cache expiry, calendar days, retention buckets. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    /**
     * AESUtils derives its key from a password-seeded SHA1PRNG, which is repeatable only with the
     * JDK's own provider (its main is a JVM program); Conscrypt's, as on Android, is not.
     */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void aesUtilsRoundTripsAndMainRuns() throws Exception {
        String cipherText = AESUtils.AESEncode("root", "key..");
        assertNotEquals("root", cipherText);
        assertEquals("root", AESUtils.AESDecode(cipherText, "key.."));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            AESUtils.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String[] lines = out.toString("UTF-8").trim().split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[1].startsWith("key:aaa") && lines[1].endsWith(":aaa"));
        assertTrue(lines[2].startsWith("key:root") && lines[2].endsWith(":root"));
    }

    @Test
    public void messageAesIsEcbWithTheKeyBytes() throws Exception {
        String data = "{\"appid\":\"jc1001\"}";
        String sent = CommonMD5.aesEncrypt(data, Const.DEFAULT_SDK_KEY.AES_KEY);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                Const.DEFAULT_SDK_KEY.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(java.util.Base64.getDecoder().decode(sent));
        assertEquals(data, new String(plain, StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonMD5.getLowerMd5("abc"));
    }

    @Test
    public void mapCacherGivesValueOnlyUntilExpiryUnlessAskedAnyway() {
        MapCacher<String> cacher = new MapCacher<>();
        cacher.add("area", "agent", 30000L);
        cacher.add("other", "agent2", 30000L);
        assertEquals("agent", cacher.getByExpiry("area"));
        cacher.expiry("other");
        assertNull(cacher.getByExpiry("other"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(cacher.getByExpiry("area"));
        assertEquals("agent", cacher.getByAnyway("area"));
        cacher.remove("area");
        assertNull(cacher.getByAnyway("area"));
    }

    @Test
    public void timeUtilsCountCalendarDays() {
        Calendar late = Calendar.getInstance();
        late.set(2024, Calendar.MARCH, 4, 23, 0);
        Calendar early = (Calendar) late.clone();
        early.set(2024, Calendar.MARCH, 5, 1, 0);
        assertEquals(1, TimeUtils.differentStamp(late.getTimeInMillis(), early.getTimeInMillis()));
        early.set(2024, Calendar.MARCH, 4, 0, 10);
        assertEquals(0, TimeUtils.differentStamp(early.getTimeInMillis(), late.getTimeInMillis()));
        long now = System.currentTimeMillis();
        assertTrue(TimeUtils.isToday(now));
        assertFalse(TimeUtils.isToday(now - 24L * 60 * 60 * 1000));
    }

    @Test
    public void retentionBucketsSplitTheDaysSDKContextCompares() {
        // 0 (nothing stored) must differ from day 1, or the first start would store nothing.
        assertNotEquals(Retention.getRetention(0), Retention.getRetention(1));
        assertNotEquals(Retention.getRetention(1), Retention.getRetention(2));
        assertEquals(Retention.getRetention(3), Retention.getRetention(6));
        assertNotEquals(Retention.getRetention(6), Retention.getRetention(7));
        assertEquals(Retention.getRetention(30), Retention.getRetention(400));
    }
}
