/*
 * Encrypts strings with AES-CBC, using a fresh random IV for each message. encode puts the 16-byte
 * IV before the cipher text and Base64-encodes both; decode splits them again. toKey turns the
 * stored Base64 key into the SecretKey that both methods take.
 */
package com.pelvatix.wi_fi;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the portal's messages with the key the portal hands out (SET_EncryptionString, a
 * Base64 AES key): AES/CBC/PKCS5Padding, the random IV before the cipher text, all in Base64.
 */
public final class SoapCipher {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	public static SecretKey toKey(String key) {
		// The decoded length chooses the key size: 16, 24 or 32 bytes give AES-128, 192 or 256,
		// and any other length fails when the cipher is initialized.
		return new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES");
	}

	public String encode(String text, SecretKey key) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		// PKCS5 padding rounds the body up to whole 16-byte blocks, e.g. 20 UTF-8 bytes become 32.
		byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
		byte[] all = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, all, 0, iv.length);
		System.arraycopy(body, 0, all, iv.length, body.length);
		// NO_WRAP keeps the Base64 output on a single line.
		return Base64.encodeToString(all, Base64.NO_WRAP);
	}

	public String decode(String text, SecretKey key) throws Exception {
		byte[] all = Base64.decode(text, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The first 16 bytes are the IV that encode wrote; input shorter than that fails here.
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, 16));
		return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
	}
}
