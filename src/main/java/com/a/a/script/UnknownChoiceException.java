/*
 * Raised by checkInList when the value equals no entry of the list.
 */
package com.a.a.script;

public final class UnknownChoiceException extends ValidationException
   {

      public UnknownChoiceException()
      {
         super( "Unknown choice list entry" );
      }
   }
