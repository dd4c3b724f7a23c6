/*
 * Signals, via checkRadix, that a value does not parse in its claimed radix.
 */
package com.a.a.script;

public final class InvalidDataTypeException extends ValidationException
   {

      public InvalidDataTypeException()
      {
         super( "Invalid data type" );
      }
   }
