/*
 * Computes the MD5 digest of the value's UTF-8 bytes and writes each of the 16 digest bytes as two
 * hex digits.
 */
package com.velraria.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes device properties (such as the model) into a lowercase hex string of 32 characters.
 */
public final class DeviceHash
{
    public static String hash(String value)
    {
        try
        {
            // A null value throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest)
            {
                // The shift and the mask take the high and the low nibble, and the mask also drops
                // sign extension: byte -1 (0xFF) gives "ff", and forDigit yields lowercase
                // letters.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
