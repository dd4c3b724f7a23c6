package com.a.a.script;

/// <summary>
/// Specifies a XML entity span
/// </summary>
final class TokenSpan
   {
   /**
    * end is one past the last char; writers set length themselves.
    */
   public int   start;
   public int   end;
   public int   length;

   public TokenSpan()
      {
      }
   }
