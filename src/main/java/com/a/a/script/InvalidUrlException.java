package com.a.a.script;

public final class InvalidUrlException extends ValidationException
   {

      /**
       * The prefix test is case-sensitive, so uppercase schemes raise this too.
       */
      public InvalidUrlException()
      {
         super( "Url doesn't start with http:// or https://" );
      }
   }
