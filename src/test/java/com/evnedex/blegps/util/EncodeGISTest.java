/*
 * Checks that EncodeGIS.decodeGIS undoes encodeGIS on an ASCII GPS sentence passed as hex, and
 * that the coded hex keeps the input's length, its first 18 bytes and its closing '*'. It also
 * checks that a header with letters in place of digits makes encodeGIS throw
 * NumberFormatException, and that the hex helpers accept either letter case, write lowercase and
 * give null for empty input.
 */
package com.evnedex.blegps.util;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EncodeGISTest {

    private static final String SENTENCE = "$230321,141312.00,3545.11332,N,11324.37568,E,0.58*";

    private static String hex(String s) {
        return EncodeGIS.bytesToHexString(s.getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void decodeGISUndoesEncodeGIS() {
        String encoded = EncodeGIS.encodeGIS(hex(SENTENCE));
        assertEquals(SENTENCE, EncodeGIS.decodeGIS(encoded));
        // the first 18 bytes and the last byte are never coded
        assertEquals(hex(SENTENCE).length(), encoded.length());
        // 36 hex digits are 18 bytes, here "$230321,141312.00,": '$', six date digits, a comma,
        // "141312.00" and the comma after it.
        assertEquals(hex(SENTENCE).substring(0, 36), encoded.substring(0, 36));
        assertEquals("2a", encoded.substring(encoded.length() - 2));
    }

    @Test(expected = NumberFormatException.class)
    public void encodeGISNeedsDigitsInTheHeader() {
        // This has the same shape as SENTENCE, but letters stand where the date digits are.
        EncodeGIS.encodeGIS(hex("$ABCDEF,141312.00,3545.11332,N,11324.37568,E,0.58*"));
    }

    @Test
    public void hexConversions() {
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, EncodeGIS.hexStringToBytes("0aFF"));
        assertEquals("0aff", EncodeGIS.bytesToHexString(new byte[]{0x0a, (byte) 0xff}));
        assertNull(EncodeGIS.hexStringToBytes(""));
        assertNull(EncodeGIS.bytesToHexString(new byte[0]));
    }
}
