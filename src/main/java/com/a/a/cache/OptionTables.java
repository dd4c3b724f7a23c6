/*
 * Groups constant string arrays of option values, such as comparison operator names and numeric
 * codes kept as strings, for lookup by other code.
 */
package com.a.a.cache;

public final class OptionTables
{
    /**
     * final fixes only the array reference, so elements can still be reassigned, and every user of
     * these public arrays would see the change.
     */
    public static final String[] comparisonOps =
        {
            "EQ",
            "GT",
            "GTE",
            "LT",
            "LTE",
            "NEQ"
        };
    public static final String[] booleanValues =
        {
            "0",
            "1"
        };
    public static final String[] addressModes =
        {
            "DHCP",
            "Static",
            "AdHoc"
        };
    public static final String[] trimModes =
        {
            "0",
            "1",
            "2"
        };
    /**
     * Codes are held as strings, so they compare against script text without parsing and the gaps
     * in the sequence are kept as written.
     */
    public static final String[] typeCodes =
        {
            "1",
            "2",
            "4",
            "5",
            "6",
            "7"
        };
    public static final String[] sourceModes =
        {
            "0",
            "1",
            "2",
            "3"
        };
    public static final String[] positionCodes =
        {
            "0",
            "4",
            "13",
            "17",
            "21",
            "25",
            "26"
        };
    public static final String[] encodingModes =
        {
            "0",
            "1",
            "2",
            "3"
        };
}
