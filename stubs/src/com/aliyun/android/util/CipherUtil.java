package com.aliyun.android.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the OSS SDK's encryption helper: encrypts with the JDK's cipher of the given
 * algorithm (DES, ECB, PKCS5 padding; the key's first 8 bytes).
 */
public class CipherUtil {

	public enum CipherAlgorithm {
		DES
	}

	public static byte[] encrypt(byte[] data, byte[] key, CipherAlgorithm algorithm) throws Exception {
		Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance(algorithm.toString()).generateSecret(new DESKeySpec(key)));
		return cipher.doFinal(data);
	}
}
