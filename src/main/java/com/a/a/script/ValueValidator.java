/*
 * Checks string values against a LiteralType rule or a choice list, throwing a specific
 * ValidationException subclass on failure. validate dispatches by rule: integer and hex rules go
 * through checkRadix, which relies on detectRadix trying Integer.parseInt in the matching base,
 * and IPv4 rules go through checkIpv4Address, which splits on dots and checks each section the
 * same way. Null arguments raise the unchecked IllegalArgumentException. parseIntOrZero and
 * parseLongOrZero are lenient helpers that turn any parse failure into zero.
 */
package com.a.a.script;

import com.sdk.logging.CharSearch;

//------------------------------------------------------------------------------
// Value validator
//------------------------------------------------------------------------------
public class ValueValidator
    {
    //------------------------------------------------------------------------------
    // Validation character sets
    //------------------------------------------------------------------------------
    private static final char[]   dotChars      = { '.' };
    /**
     * Both letter cases are accepted, so Ab09 passes, while a 0x prefix or a sign fails because x
     * and - are absent.
     */
    private static final char[]   hexDigits     = { '0', '1', '2', '3', '4', '5', '6', 
                                                    '7', '8', '9', 'a', 'b', 'c', 'd',
                                                    'e', 'f', 'A', 'B', 'C', 'D', 'E', 'F' };

    private static void checkIpv4Address( String addr ) throws InvalidDataTypeException,
            InvalidIpv4Exception
        {
        int count = 0;

        for ( int i = 0; i < addr.length(); )
            {
            int j = CharSearch.indexOfAny( ValueValidator.dotChars, addr, i );

            if ( j < 0 )
                {
                j = addr.length();
                }
            else
                {
                ++count;
                }

            String section = addr.substring( i, j );
            ValueValidator.checkRadix( section, ValueType.INTEGER );
            // checkRadix has already rejected unparsable text, so zero here comes from a real 0; a
            // signed section such as -1 parses and is caught by the range test.
            int sectValue = ValueValidator.parseIntOrZero( section );

            if ( ( sectValue < 0 ) || ( sectValue > 255 ) )
                {
                throw ( new InvalidIpv4Exception() );
                }
            i = j + 1;
            }

        // Exactly three dots are needed, so 1.2.3.4.5 fails. For 1.2.3. the count is three, but
        // the empty fourth section is never visited, so the trailing-dot test catches it. An empty
        // address fails the count before charAt runs.
        if ( count != 3 || addr.charAt( addr.length() - 1 ) == '.' )
            {
            throw ( new InvalidIpv4Exception() );
            }
        }

    //------------------------------------------------------------------------------
    // Check a value for compatibility with a radix (basically check that
    // the value is the type it claims to be)
    //------------------------------------------------------------------------------
    public static void checkRadix( String value, ValueType type ) throws InvalidDataTypeException
        {
        // detectRadix returns the requested type on a successful parse and STRING on failure, so
        // any mismatch means the value is not of that type.
        if ( type != ValueValidator.detectRadix( value, type ) )
            {
            throw new InvalidDataTypeException();
            }
        }

    //------------------------------------------------------------------------------
    // Check a string value for compatibility with a literal type
    // (type checking)
    //------------------------------------------------------------------------------
    public static void validate( String value, LiteralType ruleType )
            throws BooleanFormatException, InvalidDataTypeException, NonHexStringException,
            InvalidIpv4Exception, InvalidUrlException
        {
        if ( ( value == null ) || ( ruleType == null ) )
            {
            throw ( new IllegalArgumentException() );
            }

        // Plain strings and host names are not checked
        if ( ruleType != LiteralType.literalString )
            {
            if ( ruleType == LiteralType.literalHexString )
                {
                if ( CharSearch.indexOfNoneOf( ValueValidator.hexDigits, value, 0 ) >= 0 )
                    {
                    throw ( new NonHexStringException() );
                    }
                }
            else if ( ruleType == LiteralType.literalInt )
                {
                ValueValidator.checkRadix( value, ValueType.INTEGER );
                }
            else if ( ruleType == LiteralType.literalHex )
                {
                // Parsing is limited to the int range, so FFFFFFFF is rejected while 7FFFFFFF
                // passes.
                ValueValidator.checkRadix( value, ValueType.HEX );
                }
            else if ( ruleType == LiteralType.literalChar )
                {
                // An empty value or one of two or more chars throws.
                if ( value.length() != 1 )
                    {
                    throw ( new BooleanFormatException() );
                    }
                }
            else if ( ruleType == LiteralType.literalUrl )
                {
                if ( ( !value.startsWith( "http://" ) ) && ( !value.startsWith( "https://" ) ) )
                    {
                    throw ( new InvalidUrlException() );
                    }
                }
            else if ( ruleType == LiteralType.literalIpv4Addr )
                {
                ValueValidator.checkIpv4Address( value );
                }
            else if ( ruleType != LiteralType.literalHostnameIpv4Addr )
                {
                throw ( new IllegalArgumentException() );
                }
            }
        }

    //------------------------------------------------------------------------------
    // Validate a value as "known-good" per a choice list
    //------------------------------------------------------------------------------
    public static void checkInList( String value, String[] list ) throws UnknownChoiceException
        {
        if ( ( value == null ) || ( list == null ) )
            {
            throw ( new IllegalArgumentException() );
            }

        boolean bFound = false;

        // Linear, case-sensitive search; an empty list rejects every value.
        for ( int i = 0; i < list.length; ++i )
            {
            if ( value.equals( list[ i ] ) )
                {
                bFound = true;
                break;
                }
            }

        if ( ! bFound )
           {
           throw ( new UnknownChoiceException() );
           }
       }

   //------------------------------------------------------------------------------
   // Try to crack a string value using an alleged number radix
   // (basically determine if the string looks like some 
   // specific radix)
   //------------------------------------------------------------------------------
   private static ValueType   detectRadix( String value, ValueType type )
       {
       int radix;

       // Radix by claimed type: BINARY 2, BINARY_DATA 8, INTEGER 10, HEX 16.
       if ( type == ValueType.BINARY )
           {
           radix = 2;
           }
       else if ( type == ValueType.BINARY_DATA )
           {
           radix = 8;
           }
       else if ( type == ValueType.INTEGER )
           {
           radix = 10;
           }
       else if ( type == ValueType.HEX )
           {
           radix = 16;
           }
       else
           {
           // A type with no radix is reported as matching, so checkRadix accepts it unparsed.
           return ( type );
           }

       try
           {
           // Only success matters and the parsed number is discarded; a leading sign is accepted,
           // so -5 passes as INTEGER.
           Integer.parseInt( value, radix );
           }
       catch ( NumberFormatException nfe )
           {
           type = ValueType.STRING;
           }

       return ( type );
       }

    /**
     * Null or unparsable input gives 0, so a failed parse cannot be told from 0 without checking
     * first.
     */
    public static int parseIntOrZero( String s )
        {
        int i = 0;

        try
            {
            i = Integer.parseInt( s );
            }
        catch ( NumberFormatException nfe )
            {
            // Don't need to do anything here, just suppress.
            }

        return ( i );
        }

    /**
     * Like parseIntOrZero but with long range: 3000000000 parses here, while parseIntOrZero gives
     * 0 for it.
     */
    public static long parseLongOrZero( String s )
        {
        long l = 0L;

        try
            {
            l = Long.parseLong( s );
            }
        catch ( NumberFormatException nfe )
            {
            // Don't need to do anything here, just suppress.
            }

        return ( l );
        }
    }
