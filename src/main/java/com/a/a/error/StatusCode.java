package com.a.a.error;

/**
 * Twenty constants with codes 1 to 20. The private constructor means only these instances exist,
 * so they can be compared with ==. Nothing here maps an int back to a constant. The named ones are
 * the connection states a WiFiEngine reports as connected.
 */
public final class StatusCode {
    public static final StatusCode CODE_01 = new StatusCode(1);
    public static final StatusCode CODE_02 = new StatusCode(2);
    public static final StatusCode CODE_03 = new StatusCode(3);
    public static final StatusCode CODE_04 = new StatusCode(4);
    public static final StatusCode CODE_05 = new StatusCode(5);
    public static final StatusCode CODE_06 = new StatusCode(6);
    public static final StatusCode CODE_07 = new StatusCode(7);
    public static final StatusCode CODE_08 = new StatusCode(8);
    public static final StatusCode CODE_09 = new StatusCode(9);
    public static final StatusCode CODE_10 = new StatusCode(10);
    public static final StatusCode CODE_11 = new StatusCode(11);
    public static final StatusCode CODE_12 = new StatusCode(12);
    public static final StatusCode CODE_13 = new StatusCode(13);
    public static final StatusCode CODE_14 = new StatusCode(14);
    public static final StatusCode CODE_15 = new StatusCode(15);
    public static final StatusCode CODE_16 = new StatusCode(16);
    public static final StatusCode CODE_17 = new StatusCode(17);
    public static final StatusCode CODE_18 = new StatusCode(18);
    public static final StatusCode CODE_19 = new StatusCode(19);
    public static final StatusCode CODE_20 = new StatusCode(20);
    public static final StatusCode CONNECTED = CODE_01;
    public static final StatusCode LOGGED_IN = CODE_02;
    public static final StatusCode ALREADY_CONNECTED = CODE_03;
    public static final StatusCode CONNECTED_OTHER = CODE_04;
    public static final StatusCode ONLINE = CODE_05;
    public final int code;

    private StatusCode(int i) {
        this.code = i;
    }
}
