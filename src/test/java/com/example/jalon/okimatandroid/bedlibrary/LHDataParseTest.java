/*
 * Checks the byte frames LHDataParse builds against fixed arrays: getData gives a three-byte
 * header, the four-byte code big-endian and a checksum, and getClockData gives a 13-byte frame
 * with the current hour, the alarm minute and hour, a mode and a memory flag. Both checksums are
 * the bitwise NOT of the byte sum, kept to one byte.
 */
package com.example.jalon.okimatandroid.bedlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

/** The frames that reach the bed. */
public class LHDataParseTest {

    @Test
    public void commandFrameIsHeaderBigEndianCodeAndChecksum() {
        // Worked checksum: e5+fe+16+21+00+00+01 is 0x21B, whose NOT in the low byte is 0xe4; for
        // -1 below, the sum 0x5F5 gives 0x0a.
        assertArrayEquals(bytes(0xe5, 0xfe, 0x16, 0x21, 0x00, 0x00, 0x01, 0xe4), LHDataParse.getData(0x21000001, 0));
        // The reset code -1 goes out as four 0xff bytes.
        assertArrayEquals(bytes(0xe5, 0xfe, 0x16, 0xff, 0xff, 0xff, 0xff, 0x0a), LHDataParse.getData(-1, 0));
    }

    @Test
    public void clockFrameCarriesNowTheAlarmTimeModeAndMemoryFlag() {
        for (int memory : new int[]{0, 1}) {
            byte[] frame = LHDataParse.getClockData(7, 30, 0x32, memory);
            Calendar now = Calendar.getInstance();
            assertEquals(13, frame.length);
            assertArrayEquals(bytes(0xea, 0xfe, 0x16), Arrays.copyOfRange(frame, 0, 3));
            assertEquals(now.get(Calendar.HOUR_OF_DAY), frame[5]);
            // Bytes 6 to 11 hold the minute before the hour, then two fixed bytes, the mode, and
            // 0xff for memory 0 or 0x04 otherwise.
            assertArrayEquals(bytes(30, 7, 0x11, 0x22, 0x32, memory == 0 ? 0xff : 0x04), Arrays.copyOfRange(frame, 6, 12));
            int sum = 0;
            for (int i = 0; i < 12; i++) {
                sum += frame[i] & 0xff;
            }
            assertEquals((byte) ~sum, frame[12]);
        }
    }

    static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
