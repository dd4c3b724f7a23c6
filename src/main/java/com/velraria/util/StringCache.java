/*
 * Has no fields or methods, only a public no-argument constructor.
 */
package com.velraria.util;

/**
 * Per-resolver cache object held by the script value resolver; it keeps no entries.
 */
public final class StringCache
{
    public StringCache()
    {
    }
}
