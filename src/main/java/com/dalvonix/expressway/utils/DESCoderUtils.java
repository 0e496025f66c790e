/*
 * Encrypts and decrypts bytes with DES in ECB mode and PKCS5 padding; the string variants add
 * UTF-8 encoding and Base64 around the same byte methods. Each call builds a new Cipher and key,
 * so no state is shared between calls.
 */
package com.dalvonix.expressway.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding）。密钥取前 8 字节；密文以 Base64 文本传输。
 */
public class DESCoderUtils {
	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private static SecretKey toKey(byte[] key) throws Exception {
		// DESKeySpec uses only the first 8 bytes of key and throws InvalidKeyException if fewer
		// are given; a null key throws before any cipher work.
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(key));
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, toKey(key));
		return cipher.doFinal(data);
	}

	public static String encryptToString(String data, byte[] key) throws Exception {
		// Output uses NO_WRAP, giving one line without breaks; the DEFAULT decode on the way back
		// also accepts text that contains line breaks.
		return Base64.encodeToString(encrypt(data.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
	}

	public static String decryptToString(String data, byte[] key) throws Exception {
		return new String(decrypt(Base64.decode(data, Base64.DEFAULT), key), StandardCharsets.UTF_8);
	}
}
