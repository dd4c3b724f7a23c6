package com.a.a.error;

/**
 * Fixed security constants compared by identity; the private constructor prevents other instances.
 * Codes are 0 to 9, and WPAPSK is 5. WPA_ENTERPRISE and WPA2_ENTERPRISE are other names of
 * WPA8021X and WPA28021X; OTHER (3) is any type not listed.
 */
public final class SecurityType {
    public static final SecurityType NONE = new SecurityType(0);
    public static final SecurityType OPEN = new SecurityType(1);
    public static final SecurityType WEP = new SecurityType(2);
    public static final SecurityType WPA = new SecurityType(4);
    public static final SecurityType WPA2 = new SecurityType(6);
    public static final SecurityType WPA2PSK = new SecurityType(7);
    public static final SecurityType WPA8021X = new SecurityType(8);
    public static final SecurityType WPA28021X = new SecurityType(9);
    public static final SecurityType WPAPSK = new SecurityType(5);
    public static final SecurityType OTHER = new SecurityType(3);
    public static final SecurityType WPA_ENTERPRISE = WPA8021X;
    public static final SecurityType WPA2_ENTERPRISE = WPA28021X;
    public final int code;

    private SecurityType(int i) {
        this.code = i;
    }

    /**
     * NONE, null and any other value give "UNKNOWN".
     */
    public static final String getName(SecurityType securityType) {
        return securityType == OPEN ? "OPEN" : securityType == WEP ? "WEP" : securityType == WPA ? "WPA" : securityType == WPAPSK ? "WPAPSK" : securityType == WPA2 ? "WPA2" : securityType == WPA2PSK ? "WPA2PSK" : securityType == WPA8021X ? "WPA8021X" : securityType == WPA28021X ? "WPA28021X" : "UNKNOWN";
    }
}
