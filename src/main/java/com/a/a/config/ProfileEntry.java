/*
 * ConfigRecord subclass that adds nothing and passes code and kind to the base.
 */
package com.a.a.config;

public final class ProfileEntry extends ConfigRecord
{
    public ProfileEntry( int code, int kind )
    {
        super( code, kind );
    }
}
