/*
 * Scrambles a hex-encoded text record by adding KEY_CODE bytes over its middle span, and restores
 * it by subtracting them, with the key offset derived from digit fields near the record's start.
 * encodeGIS returns hex, but decodeGIS returns plain text, so decodeGIS(encodeGIS(h)) yields the
 * text whose bytes h spells.
 */
package com.evnedex.blegps.util;

import java.util.Arrays;

public class EncodeGIS {

    // 密钥，长度150，需替换为实际密钥
    static final byte[] KEY_CODE = new byte[150];

    public static void main(String[] args) {
        byte[] data = new byte[]{0x24, 0x32, 0x33, 0x30, 0x33, 0x32, 0x31, 0x2c, 0x31, 0x34, 0x31, 0x33, 0x31,
                0x32, 0x2e, 0x30, 0x30, 0x2c, 0x33, 0x35, 0x34, 0x35, 0x2e, 0x31, 0x31, 0x33, 0x33, 0x32, 0x2c,
                0x4e, 0x2c, 0x31, 0x31, 0x33, 0x32, 0x34, 0x2e, 0x33, 0x37, 0x35, 0x36, 0x38, 0x2c, 0x45, 0x2c,
                0x30, 0x2e, 0x35, 0x38, 0x2a};
        String tmpData_1 = "243233303332312c3134313331322e30302c333534352e31313333322c4e2c31313332342e33373536382c452c302e35382a";
        System.out.println("source_data:" + new String(data));
        System.out.println("encode_data:" + EncodeGIS.encodeGIS(tmpData_1));
        // decode_data prints text, not hex like the line after it.
        System.out.println("decode_data:" + EncodeGIS.decodeGIS(EncodeGIS.encodeGIS(tmpData_1)));
        System.out.println("source_data:" + tmpData_1);
    }

    /**
     * 加密算法
     */
    public static String encodeGIS(String di) {
        byte[] data = hexStringToBytes(di);
        // Each field is two ASCII digits read as decimal, from bytes 1-2, 3-4, 5-6, 8-9, 10-11 and
        // 12-13; a non-digit there, or input under 14 bytes, throws.
        Integer indexA = Integer.parseInt(new String(Arrays.copyOfRange(data, 5, 7)));
        Integer indexB = Integer.parseInt(new String(Arrays.copyOfRange(data, 3, 5)));
        Integer rate_base = Integer.parseInt(new String(Arrays.copyOfRange(data, 1, 3)));
        Integer indexD = Integer.parseInt(new String(Arrays.copyOfRange(data, 8, 10)));
        Integer indexE = Integer.parseInt(new String(Arrays.copyOfRange(data, 10, 12)));
        Integer indexF = Integer.parseInt(new String(Arrays.copyOfRange(data, 12, 14)));

        byte[] codeData = new byte[data.length];
        // Example: rate_base 12, indexA 34, indexB 56, indexD 7, indexE 10 and indexF 5 give
        // (12*90+7)*10+5 = 10875, and 10875 % 68 = 63.
        int cur_rate = (rate_base * (indexA + indexB) + indexD) * indexE + indexF;
        int key_index = cur_rate % 68;
        for (int index = 0; index < data.length; index++) {
            // Bytes 0-17 and the last byte stay unchanged, which keeps the digit fields readable
            // so decodeGIS can rebuild the same key_index from encoded data.
            if (index >= 18 && index < data.length - 1) {
                // The largest key index is key_index + length - 20, so records up to 102 bytes fit
                // the 150-byte key for any key_index up to 67; the byte cast wraps the sum modulo
                // 256.
                codeData[index] = (byte) (data[index] + KEY_CODE[key_index + index - 18]);
            } else {
                codeData[index] = data[index];
            }
        }

        return bytesToHexString(codeData);
    }

    /**
     * 解密算法
     */
    public static String decodeGIS(String di) {
        byte[] data = hexStringToBytes(di);
        Integer indexA = Integer.parseInt(new String(Arrays.copyOfRange(data, 5, 7)));
        Integer indexB = Integer.parseInt(new String(Arrays.copyOfRange(data, 3, 5)));
        Integer rate_base = Integer.parseInt(new String(Arrays.copyOfRange(data, 1, 3)));
        Integer indexD = Integer.parseInt(new String(Arrays.copyOfRange(data, 8, 10)));
        Integer indexE = Integer.parseInt(new String(Arrays.copyOfRange(data, 10, 12)));
        Integer indexF = Integer.parseInt(new String(Arrays.copyOfRange(data, 12, 14)));

        byte[] codeData = new byte[data.length];
        int cur_rate = (rate_base * (indexA + indexB) + indexD) * indexE + indexF;
        int key_index = cur_rate % 68;
        for (int index = 0; index < data.length; index++) {
            if (index >= 18 && index < data.length - 1) {
                // Subtracting the key byte that encodeGIS added undoes the wrapped sum exactly.
                codeData[index] = (byte) (data[index] - KEY_CODE[key_index + index - 18]);
            } else {
                codeData[index] = data[index];
            }
        }
        // Text is built with the platform default charset.
        return new String(codeData);
    }

    public static void printHexString(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            System.out.print(hex.toUpperCase());
        }
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Empty or null input yields null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking stops negative bytes from sign-extending, e.g. byte -1 becomes ff rather
            // than ffffffff.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 从16进制表示的字符串转换为字节数组
     *
     * @param s 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] hexStringToBytes(String s) {
        // A null result here makes Arrays.copyOfRange in encodeGIS and decodeGIS throw.
        if (s == null || s.equals("")) return null;
        s = s.toUpperCase();
        // Rounding down drops a trailing odd character.
        int len = s.length() / 2;
        char[] chars = s.toCharArray();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // The first character gives the high nibble and the second the low one; toUpperCase
            // above lets lowercase digits through.
            bytes[i] = (byte) (charToByte(chars[pos]) << 4 | charToByte(chars[pos + 1]));
        }
        return bytes;
    }

    /**
     * 将表示16进制值的字符转换为byte
     *
     * @param c 代表16进制值的字符 A-F,0-9
     * @return byte
     */
    private static byte charToByte(char c) {
        // A character outside 0-9 and A-F yields -1, which corrupts the byte built from it without
        // any exception.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
