/*
 * Static date and time formatting helpers; each call builds its own SimpleDateFormat, so no
 * formatter state is shared between calls.
 */
package com.velraria.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils
{
    private static DateUtils instance = null;

    private DateUtils()
    {
    }

    public static synchronized DateUtils getInstance()
    {
        if ( instance == null )
        {
            instance = new DateUtils();
        }
        return instance;
    }

    public static String formatTimestamp(long milli_timestamp)
    {
        Date date = new Date(milli_timestamp);
        // Uses the default time zone; Z renders the offset in the form +0100.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(date);
    }

    public static String formatWithPattern(String pattern)
    {
        Date now               = new Date();
        SimpleDateFormat ftime = new SimpleDateFormat(pattern);
        return ftime.format(now);
    }

    public static String formatHttpDate(Date date)
    {
        // A fixed GMT zone gives the HTTP header date form, with the day name first and a literal
        // GMT suffix.
        SimpleDateFormat ftime = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'");
        ftime.setTimeZone( TimeZone.getTimeZone("GMT") );
        return ftime.format(date);
    }

    public static String getTimezoneStamp()
    {
        Date now               = new Date();
        SimpleDateFormat ftime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss ");
        TimeZone tz            = TimeZone.getDefault();
        // Offset at the current instant, so daylight saving is included.
        int raw_offset         = tz.getOffset( now.getTime() );
        // Division truncates toward zero: for -19800000 ms, hours is -5 and minutes is abs(-330 %
        // 60) = 30, giving -05:30. The + is added only for non-negative offsets, since
        // DecimalFormat already prints the minus.
        int offset_hours       = raw_offset / (60*60*1000);
        int offset_mins        = Math.abs( (raw_offset / (60*1000)) % 60 );
        String encode_string   = String.format( "%s%s:%02d", (raw_offset >= 0 ? "+" : ""), new DecimalFormat("00").format(offset_hours), offset_mins );

        return ftime.format(now) + encode_string;
    }

    public static String currentTimestamp()
    {
        Date now = new Date();
        long    utc_milli        = now.getTime();
        return formatTimestamp(utc_milli);
    }

    public static String getPlatformName()
    {
        return "android";
    }
}
