/*
 * Converts between ints and the 4-byte big-endian arrays used as packet length prefixes.
 */
package com.fenrinor.client.protocol;

public class Converter {
	public static int byteArrayToInt(byte[] bArr) {
        int ret = 0;
        // Most significant byte first: {0,0,1,0x2C} gives 256+44 = 300.
        for (int i = 0; i < 4; i++) {
            int siz = (3 - i) * 8;
            ret +=(bArr[i] & 0xFF) << siz;
        }
        return ret;
    }
	
	public static byte[] intToByteArray(int n) {
		// 负数按取反后的值计算所需字节数
		int magnitude = n < 0 ? ~n : n;
        // Counts the bytes needed to hold the value. For 300 there are 23 leading zeros, so
        // (40-23)/8 = 2 bytes are written.
        int zeroBitNum = 32 + 8 - Integer.numberOfLeadingZeros(magnitude);
        int byteNum = zeroBitNum / 8;
        byte[] b = new byte[4];
        // Prefilling with 0xFF sign-extends negatives: for -1 only b[3] is written and all four
        // bytes are 0xFF. The result always round-trips through byteArrayToInt.
        if (n < 0)
            java.util.Arrays.fill(b, (byte) 0xFF);
        for (int i = 0; i < byteNum; i++)
            b[3 - i] = (byte) (n>>>(i * 8));
        return b;
    }
}
