/*
 * Base checked exception for value-validation failures; the protected constructor means only
 * subclasses create one, each passing its own fixed message.
 */
package com.a.a.script;

//------------------------------------------------------------------------------
// Base class for exceptions thrown by value validation
//------------------------------------------------------------------------------
public class ValidationException extends Exception
    {

      protected ValidationException( String message )
         {
         super( message );
         }

      /**
       * Prepends a fixed label to the subclass message.
       */
      @Override
      public String toString()
         {
         return ( "XmlException: " + getMessage() );
         }
    }
