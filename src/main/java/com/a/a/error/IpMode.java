package com.a.a.error;

/**
 * IpMode indices run 0 to 2. index is the value EngineStateRecord persists.
 */
public final class IpMode {
    public static final IpMode ADHOC = new IpMode(2, "AdHoc");
    public static final IpMode DHCP = new IpMode(0, "DHCP");
    public static final IpMode STATIC = new IpMode(1, "Static");
    public final int index;
    public final String label;

    private IpMode(int i, String str) {
        this.index = i;
        this.label = str;
    }
}
