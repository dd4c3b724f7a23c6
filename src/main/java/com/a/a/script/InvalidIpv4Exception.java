/*
 * Raised when an IPv4 section leaves 0..255 or the dot layout is wrong.
 */
package com.a.a.script;

public final class InvalidIpv4Exception extends ValidationException
   {

      public InvalidIpv4Exception()
      {
         super( "Invalid IPv4 address" );
      }
   }
