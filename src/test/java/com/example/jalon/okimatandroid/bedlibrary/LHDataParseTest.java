package com.example.jalon.okimatandroid.bedlibrary;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The frames that reach the bed. */
public class LHDataParseTest {

    @Test
    public void commandFrameIsHeaderBigEndianCodeAndChecksum() {
        assertArrayEquals(bytes(0xe5, 0xfe, 0x16, 0x21, 0x00, 0x00, 0x01, 0xe4), LHDataParse.getData(0x21000001, 0));
        // The reset code -1 goes out as four 0xff bytes.
        assertArrayEquals(bytes(0xe5, 0xfe, 0x16, 0xff, 0xff, 0xff, 0xff, 0x0a), LHDataParse.getData(-1, 0));
    }

    static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
