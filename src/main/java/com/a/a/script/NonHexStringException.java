/*
 * Raised when a hex-string value holds a character outside 0-9, a-f and A-F.
 */
package com.a.a.script;

public final class NonHexStringException extends ValidationException
   {

      public NonHexStringException()
      {
         super( "String must contain only hex digits" );
      }
   }
