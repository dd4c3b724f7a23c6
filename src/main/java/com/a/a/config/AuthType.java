/*
 * Four fixed instances hold the codes 0 to 3. The private constructor prevents any others, so ==
 * comparison is enough.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored code to one of them.
 */
public final class AuthType {
    public static final AuthType NONE = new AuthType(0);
    public static final AuthType FIRST = new AuthType(1);
    public static final AuthType SECOND = new AuthType(2);
    public static final AuthType THIRD = new AuthType(3);
    public final int code;

    private AuthType(int code) {
        this.code = code;
    }
}
