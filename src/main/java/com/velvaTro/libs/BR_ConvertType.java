/*
 * Converts between byte arrays and int, long and String values. Numbers use big-endian order, with
 * the most significant byte first, and text uses UTF-8.
 */
package com.velvaTro.libs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 数据转换
 */
public class BR_ConvertType {

    /**
     * byte转换成int
     */
    public static int Byte2Int(byte[] b, int start_index) {
        // Reads exactly four bytes starting at start_index, so the array needs at least
        // start_index+4 entries. For example, {0x00,0x00,0x01,0x02} gives 258, and a first byte of
        // 0x80 or more gives a negative result.
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i + start_index] & 0xFF) << shift;
        }
        return value;
    }

    /**
     * byte转换成long
     */
    public static long Byte2Long(byte[] b) {
        long value = 0;
        for (int i = 0;i < b.length;i ++) {
            // Folds bytes in big-endian order. An empty array gives 0, and beyond eight bytes the
            // earliest bytes shift out of the long.
            value = (value << 8) + (b[i] & 0xFF);
        }
        return value;
    }

    /**
     * byte转换成String
     */
    public static String Byte2String(byte[] b) {
        return EncodingUtils.getString(b, 0, b.length, "UTF-8");
    }

    /**
     * byte转换成String
     */
    public static String Byte2String(byte[] b,int length) {
        return EncodingUtils.getString(b, 0, length, "UTF-8");
    }

    /**
     * Int转换成byte
     */
    public static byte[] Int2Byte(int value) {
        byte[] src = new byte[4];
        // This is the inverse of Byte2Int and always returns four bytes, so 258 gives {0,0,1,2}.
        src[0] = (byte) ((value & 0xFF000000) >> 24);
        src[1] = (byte) ((value & 0x00FF0000) >> 16);
        src[2] = (byte) ((value & 0x0000FF00) >> 8);
        src[3] = (byte) (value & 0x000000FF);
        return src;
    }

    /**
     * long转换成byte
     */
    public static byte[] Long2Byte(long value) {
        List<Byte> list = new ArrayList<Byte>();
        // Emits only as many bytes as needed, so 0 gives an empty array and 258 gives {1,2}. The
        // unsigned shift makes a negative value stop after eight bytes.
        while (value != 0L) {
            list.add((byte) (value % 256L));
            value >>>= 8L;
        }
        byte[] b = new byte[list.size()];
        // Bytes were collected least significant first, so copying them in reverse gives the
        // big-endian order that Byte2Long reads back.
        for (int k = list.size() - 1, j = 0; k >= 0; k--, j++)
        {
            b[j] = list.get(k);
        }
        return b;
    }

    /**
     * String转换成byte
     */
    public static byte[] String2Byte(String value) {
        return EncodingUtils.getBytes(value,"UTF-8");
    }
}
