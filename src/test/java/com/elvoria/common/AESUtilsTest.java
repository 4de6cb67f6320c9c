package com.elvoria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elvoria.common.utils.AESUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** AESUtils: both cipher pairs round-trip, and its main runs. */
@RunWith(RobolectricTestRunner.class)
public class AESUtilsTest {

    /**
     * AESUtils derives its key from the password-seeded SHA1PRNG stream, with Conscrypt's
     * providers in place as on Android (whose SHA1PRNG ignores the seed), and gives the cipher
     * text that the JDK's own SHA1PRNG key gives.
     */
    @Test
    public void aesUtilsRoundTripsAndMainRuns() throws Exception {
        String cipherText = AESUtils.AESEncode("root", "key..");
        assertEquals("em7HvErY3YwvwL7Ar6F5Gg==", cipherText);
        assertEquals("root", AESUtils.AESDecode(cipherText, "key.."));

        for (String data : new String[]{"aaa", "{\"level\":3}"}) {
            String encrypted = AESUtils.aesEncrypt(data, "key..");
            assertNotEquals(data, encrypted);
            assertEquals(encrypted, AESUtils.aesEncrypt(data, "key.."));
            assertEquals(data, AESUtils.aesDecrypt(encrypted, "key.."));
        }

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
}
