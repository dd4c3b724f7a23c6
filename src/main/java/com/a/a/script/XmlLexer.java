package com.a.a.script;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Pull lexer over a growing char buffer. After each token the consumed chars are shifted out, so
 * the next scan starts at index 0.
 */
public final class XmlLexer
   {
   private XmlEventType currentType = null;
   private String       currentName = null;
   private String       currentText = null;

   private Vector attributeNames;
   private Vector attributeValues;
   private boolean      isEmptyElement = false;

   private boolean            sawXmlDeclaration = false;
   /**
    * Set once text, a comment, a tag or end of input has been returned. After that, processing
    * instructions and DOCTYPE are rejected.
    */
   private boolean            tokenReady = false;

   private char[]             buffer;

   /**
    * Buffer capacity; it grows by 256 whenever a scan reaches it.
    */
   private int                bufferLimit = 256;
   private int                bufferEnd = 0;
   /**
    * The current token occupies buffer[textStart, bufferPos); bufferEnd counts the valid chars.
    */
   private int                textStart = 0;
   private int                bufferPos = 0;

   private final TokenSpan    contentSpan = new TokenSpan();
   private final TokenSpan    nameSpan = new TokenSpan();
   private final TokenSpan    textSpan = new TokenSpan();
   private final TokenSpan    attrNameSpan = new TokenSpan();
   private final TokenSpan    attrValueSpan = new TokenSpan();

   private final InputStreamReader reader;

   public XmlLexer( InputStreamReader reader )
      {
      if ( reader == null )
         {
         throw ( new IllegalArgumentException() );
         }

      this.reader = reader;
      buffer = new char[ bufferLimit ];
      }

   private int findChar( int pos, char c ) throws IOException
      {
      // Read forward to the next occurence of the character c, returning
      // its index or -1 if end of file is reached first.
      // 
      // The internal buffer is filled from the reader as needed, growing
      // it 256 chars at a time.
      while ( true )
         {
         if ( pos >= bufferEnd )
            {
            // Grows only once pos reaches capacity, e.g. from 256 to 512, and copies the bufferEnd
            // chars already read.
            if ( pos >= bufferLimit )
               {
               char[] temp = buffer;

               buffer = new char[ bufferLimit + 256 ];
               bufferLimit += 256;

               System.arraycopy( temp, 0, buffer, 0, bufferEnd );
               }

            int bytesRead = reader.read( buffer, pos, bufferLimit - bufferEnd );

            // Chars already buffered are kept; callers treat -1 as end of input.
            if ( bytesRead < 0 )
               {
               return ( -1 );
               }

            bufferEnd = bytesRead + pos;
            }

         if ( buffer[ pos ] == c )
            {
            return ( pos );
            }

         ++pos;
         }
      }

   /**
    * Parses name=value pairs from tag.start until '/' or '>' and returns the index of that stop
    * char. Entities in values are decoded in place, which shrinks the buffer, so tag.end is pulled
    * back by the chars removed.
    */
   private int   parseAttributes( TokenSpan tag ) throws DuplicateAttributeException, InvalidNameException, AttributeDelimiterException, MalformedAttributeException
      {
      int pos = skipWhitespace( tag.start );
      char currChar;
      int  encodedLen; // count of chars removed by an entity substitution

      currChar = buffer[ pos ];
      while ( ( currChar != '/' ) &&
              ( currChar != '>' ) )
         {
         parseName( pos, attrNameSpan );
         pos = skipWhitespace( attrNameSpan.end );

         // Valueless attributes are rejected: after optional whitespace, the name must be followed
         // by '='.
         if ( buffer[ pos ] != '=' )
            {
            throw ( new AttributeDelimiterException() );
            }

         ++pos; // Move past the '=' delimiter char
         pos = skipWhitespace( pos );

         // The opening quote chooses the closing one, so an apostrophe inside a double-quoted
         // value is kept.
         char quoteChar = buffer[ pos ];
         if ( ( quoteChar == '\'' ) || ( quoteChar == '"' ) )
            {
            ++pos;
            }
         else
            {
            throw ( new MalformedAttributeException() );
            }

         attrValueSpan.start = pos;

         boolean bFound = false;

         // Bounded by the token end, so a missing closing quote throws rather than reading into
         // the next token.
         int limit = bufferPos;
         while ( pos < limit )
            {
            currChar = buffer[ pos ];
            if ( currChar == quoteChar )
               {
               bFound = true;
               break;
               }
            else if ( currChar == '&' )
               {
               // Example: x&amp;y becomes x&y with 4 chars removed, so limit and tag.end each drop
               // by 4. pos then sits on the replacement char and steps past it, so &amp;lt; yields
               // &lt;, not <.
               if ( ( encodedLen = decodeEntity( pos, quoteChar ) ) > 0 )
                  {
                  // Account for length of substitution
                  limit -= encodedLen;
                  // Retract upper bound of tag's scan
                  tag.end -= encodedLen;
                  }
               }
            ++pos;
            }

         if ( !bFound )
            {
            throw ( new MalformedAttributeException() );
            }

         attrValueSpan.end    = pos;
         attrValueSpan.length = pos - attrValueSpan.start;

         pos = skipWhitespace( attrValueSpan.end + 1);

         String name = new String( buffer, attrNameSpan.start, attrNameSpan.length );

         // Duplicate names are matched exactly and case-sensitively.
         if ( attributeNames.contains( name ) )
            {
            throw ( new DuplicateAttributeException() );
            }

         // Names and values are kept at the same index.
         attributeNames.add( name );

         attributeValues.add( new String( buffer, attrValueSpan.start, attrValueSpan.length ) );
         currChar = buffer[ pos ];
         }

      return ( pos );
      }

   /**
    * A name runs from the first non-whitespace char to the next whitespace, '=', '>' or '/'. Only
    * its first char is validated.
    */
   private void   parseName( int start, TokenSpan name ) throws InvalidNameException
      {
      int currChar;
      int s = skipWhitespace( start );
      int end = s;

      while ( end < bufferEnd )
         {
         currChar = buffer[ end ];
         if ( ( currChar == ' '  ) ||
              ( currChar == '\t' ) ||
              ( currChar == '\r' ) ||
              ( currChar == '\n' ) ||
              ( currChar == '\f' ) ||
              ( currChar == '='  ) ||
              ( currChar == '>'  ) ||
              ( currChar == '/'  ) )
            {
            break;
            }
         ++end;
         }

      if ( end >= bufferEnd )
         {
         end = 0;
         }

      // Validate the begin char at s: (A..Z, :, _, a..z)
      // Reject names starting with 'xml' in any case

      currChar = buffer[ s ];
      // The first char must be an ASCII letter, ':' or '_'; digits and non-ASCII letters are
      // rejected.
      if ( ! ( ( ( currChar >= 'A' ) && ( currChar <= 'Z' ) ) ||
               ( ( currChar >= 'a' ) && ( currChar <= 'z' ) ) ||
               ( currChar == ':' ) ||
               ( currChar == '_' ) ) )
         {
         throw ( new InvalidNameException() );
         }

      // This also rejects xmlns and xmlns:prefix attributes.
      if ( ( end - s >= 3 ) &&
           ( ( ( buffer[ s    ] == 'x' ) || ( buffer[ s    ] == 'X' ) ) &&
             ( ( buffer[ s + 1] == 'm' ) || ( buffer[ s + 1] == 'M' ) ) &&
             ( ( buffer[ s + 2] == 'l' ) || ( buffer[ s + 2] == 'L' ) ) ) )
         {
         throw ( new InvalidNameException() );
         }

      name.start  = s;
      name.end    = end;
      name.length = name.end - name.start;
      }

   /**
    * Replaces one of the five predefined entities at pos with its char and returns how many chars
    * were removed: 4 for &amp;, 3 for &lt; or &gt;, 5 for &quot; or &apos;, 0 otherwise.
    */
   private int   decodeEntity( int pos, char borderChar )
      {
      int start       = pos;
      int end         = bufferPos;
      char currChar;
      String  entity;
      int  replace    = 0;
      // Count of chars removed by the substitution, 0 if none
      int  length     = 0;
      boolean bFailed = false;

      if ( buffer[ pos ] != '&' )
         {
         throw ( new IllegalArgumentException() );
         }

      while ( true )
        {
        if ( pos >= end )
           {
           // Don't replace the '&', and don't shift anything around
           bFailed = true;
           break;
           }

        currChar = buffer[ pos ];

        if ( currChar == ';' )
           {
           break;
           }

        // borderChar is '<' in text and the quote char in values; reaching it leaves the '&' as
        // literal text.
        if ( currChar == borderChar )
           {
           // Don't replace the '&', and don't shift anything around
           bFailed = true;
           break;
           }

        ++pos;
        }

      if ( ! bFailed )
         {
         length   = pos + 1 - start; // Full length of symbol
         entity   = new String( buffer, start, length );

         // Names match exactly and case-sensitively. Numeric references such as &#38; are left
         // untouched.
         if ( entity.compareTo( "&amp;"  ) == 0 )
            {
            replace = '&';
            }
         else if ( entity.compareTo( "&lt;"   ) == 0 )
            {
            replace = '<';
            }
         else if ( entity.compareTo( "&gt;"   ) == 0 )
            {
            replace = '>';
            }
         else if ( entity.compareTo( "&quot;" ) == 0 )
            {
            replace = '"';
            }
         else if ( entity.compareTo( "&apos;" ) == 0 )
            {
            replace = '\'';
            }
         // else -> leave the entity as-is

         if ( replace > 0 )
            {
            buffer[ start ] = (char) replace;
            // Shifts everything after the entity left to start + 1, so later positions, bufferEnd
            // and bufferPos all drop by length - 1.
            System.arraycopy( buffer,
                              start + length,
                              buffer,
                              start + 1,
                              bufferEnd - start - length );

            bufferEnd -= ( length - 1 );
            bufferPos -= ( length - 1 );
            }
         else
            {
            length = 1;
            }

         --length;
         }

      return ( length );
      }

   /**
    * Examines only chars already buffered. Returns -1 when it reaches bufferEnd without finding a
    * non-whitespace char.
    */
   private int   skipWhitespace( int pos )
      {
      int currChar;

      do
         {
         currChar = buffer[ pos ];
         if ( ( currChar == ' '  ) ||
              ( currChar == '\t' ) ||
              ( currChar == '\r' ) ||
              ( currChar == '\n' ) ||
              ( currChar == '\f' ) )
            {
            ++pos;
            }
         else
            {
            return ( pos );
            }
         }
      while ( pos < bufferEnd );

      return ( -1 ); // EOF delimiter reached
      }

   private void   reset()
      {
      currentType = XmlEventType.unknown;
      currentName = null;
      currentText = null;

      // The vectors are created on the first call and reused afterwards.
      if ( attributeNames == null )
         {
         attributeNames = new Vector();
         }
      else
         {
         attributeNames.clear();
         }

      if ( attributeValues == null )
         {
         attributeValues = new Vector();
         }
      else
         {
         attributeValues.clear();
         }

      isEmptyElement = false;
      }

   // Returns -1 at end of input, 1 for text before the next tag, 0 for markup
   private int scanNext() throws MissingTagEndException, IOException
      {
      int    innerPos;
      int    tagStart = findChar( bufferPos, '<' );

      // Without a further '<' the input counts as ended, so text after the last tag is not
      // reported.
      if ( tagStart < 0 )
         {
         // End of input
         return ( -1 );
         }
      else
         {
         // Quick run ws to body-open-start
         innerPos = skipWhitespace( bufferPos );

         // Only non-whitespace text becomes a token. A whitespace-only run before '<' falls
         // through and is consumed with the markup.
         if ( innerPos < 0 )
            {
            // Internal error!
            throw ( new IllegalArgumentException() );
            }
         else if ( innerPos < tagStart )
            {
            // Text detected before open symbol
            textStart = bufferPos;
            bufferPos = tagStart;
            return ( 1 );
            }
         }

      // Look for terminator
      int tagEnd = findChar( tagStart + 1, '>' );

      if ( tagEnd < 0 )
         {
         // Malformed XML
         throw ( new MissingTagEndException() );
         }
      else
         {
         // "<!--" must be closed by "-->", not by the first '>'.
         if ( ( ( tagEnd - tagStart ) >= 3 ) &&
              ( ( buffer[ tagStart + 1 ] == '!' ) &&
                ( buffer[ tagStart + 2 ] == '-' ) &&
                ( buffer[ tagStart + 3 ] == '-' ) ) )
            {
            // A gap of at least 6, as in "<!---->", keeps the opener's dashes from being taken as
            // the closer in "<!-->".
            do
               {
               // comment terminator condition check
               if ( ( ( tagEnd - tagStart ) >= 6 ) &&
                    ( ( buffer[ tagEnd - 1 ] == '-' ) &&
                      ( buffer[ tagEnd - 2 ] == '-' ) ) )
                  {
                  break; // Scanning for inner text stops at close tag
                  }

               // The '>' character could occur inside a comment body
               ++tagEnd;
               tagEnd = findChar( tagEnd, '>' );
               }
            while ( tagEnd >= 0 );

            if ( tagEnd < 0 )
               {
               // Comment was never closed by '-->'
               throw ( new MissingTagEndException() );
               }
            }
         // "<![CDATA[" must be closed by "]]>", not by the first '>'.
         else if ( ( ( tagEnd - tagStart ) >= 9 ) &&
                   ( new String( buffer, tagStart, 9 ).equals( "<![CDATA[" ) ) )
            {
            while ( ( buffer[ tagEnd - 1 ] != ']' ) ||
                    ( buffer[ tagEnd - 2 ] != ']' ) )
               {
               tagEnd = findChar( tagEnd + 1, '>' );
               if ( tagEnd < 0 )
                  {
                  throw ( new MissingTagEndException() );
                  }
               }
            }
         // A '>' inside a quoted attribute value does not end a tag.
         else if ( ( buffer[ tagStart + 1 ] != '!' ) &&
                   ( buffer[ tagStart + 1 ] != '?' ) )
            {
            char quoteChar = 0;
            for ( int i = tagStart + 1; i < tagEnd; ++i )
               {
               if ( ( quoteChar == 0 ) &&
                    ( ( buffer[ i ] == '"' ) || ( buffer[ i ] == '\'' ) ) )
                  {
                  quoteChar = buffer[ i ];
                  }
               else if ( buffer[ i ] == quoteChar )
                  {
                  quoteChar = 0;
                  }

               if ( ( i + 1 == tagEnd ) && ( quoteChar != 0 ) )
                  {
                  tagEnd = findChar( tagEnd + 1, '>' );
                  if ( tagEnd < 0 )
                     {
                     throw ( new MissingTagEndException() );
                     }
                  }
               }
            }

         // The token spans buffer[tagStart, tagEnd + 1), with the '>' included.
         textStart = tagStart;
         tagEnd += 1;
         bufferPos = tagEnd;

         return ( 0 );
         }
      }

   /**
    * Classifies a scanned markup token by the char just before '>', then by its opening chars, and
    * sets contentSpan to its inner text.
    */
   private void parseMarkup() throws InvalidNameException, MalformedDtdException, MalformedProcessingInstructionException, MispositionedDtdException, MispositionedProcessingInstructionException
      {
      currentType = XmlEventType.unknown;
      int tokenLength = bufferPos - textStart;

      switch ( buffer[ bufferPos - 2 ] )
         {
         case '?':
            {
            // "<??>" is the shortest accepted form, 4 chars.
            if ( ( tokenLength >= 4 ) &&
                 ( buffer[ textStart + 1 ] == '?' ) )
               {
               // May be a processing instruction, or it may be a non-conforming
               // or non-XML-decl-compliant data insert, in which case, no
               // attribute parsing will be done.
               if ( tokenReady )
                  {
                  throw ( new MispositionedProcessingInstructionException() );
                  }
               else
                  {
                  currentType = XmlEventType.processingInstruction;

                  // Trim off the trailing and leading? characters
                  contentSpan.start = textStart + 2;
                  contentSpan.end = bufferPos - 2;
                  }
               }
            else
               {
               throw ( new MalformedProcessingInstructionException() );
               }
            }
            break;

         case '/':
            {
            currentType = XmlEventType.startTag;

            // Attributes and the '/' are checked later by next().
            isEmptyElement = true;

            parseName( textStart + 1, nameSpan );  // Offset for open angle bracket
            currentName = new String( buffer, nameSpan.start, nameSpan.length );

            contentSpan.start = nameSpan.end;
            contentSpan.end = bufferPos - 1;  // Offset of close angle bracket
            }
            break;

         case '-':
            {
            // Taken as a comment
            currentType = XmlEventType.comment;

            // For "<!--hi-->" at textStart 0, bufferPos is 9 and the content span is [4, 6), which
            // is "hi".
            contentSpan.start = textStart + 4;  // Skip past the comment opener
            contentSpan.end = bufferPos - 3;
            }
            break;

         default:
            {
            String startMarkup = new String( buffer, textStart, 10 );
            String endMarkup = new String( buffer, bufferPos - 3, 3 );

            // "<![CDATA[]]>" is the shortest section, 12 chars.
            if ( ( tokenLength >= 12 ) &&
                 ( startMarkup.startsWith( "<![CDATA[" ) ) &&
                 ( endMarkup.compareTo( "]]>" ) == 0 ) )
               {
               currentType = XmlEventType.cdsect;

               // Trim off the data section markup
               contentSpan.start = textStart + 9;
               contentSpan.end = bufferPos - 3;
               }
            else if ( ( buffer[ textStart + 1 ] == '!' ) )
               {
               // The keyword must be uppercase and followed by exactly one space.
               if ( ( tokenLength >= 11 ) &&
                  ( startMarkup.compareTo( "<!DOCTYPE " ) == 0 ) )
                  {
                  // DTD declaration
                  if ( tokenReady )
                     {
                     throw ( new MispositionedDtdException() );
                     }
                  else
                     {
                     currentType = XmlEventType.docdecl;

                     // Trim off the data section markup
                     contentSpan.start = textStart + 10;
                     contentSpan.end = bufferPos - 1;
                     }
                  }
               else
                  {
                  // Error or unknown doctype
                  throw ( new MalformedDtdException() );
                  }
               }
            else if ( ( buffer[ textStart + 1 ] == '/' ) )
               {
               // End tag, load empty attrib and name
               currentType = XmlEventType.endTag;

               parseName( textStart + 2, nameSpan ); // Offset for slash
               currentName = new String( buffer, nameSpan.start, nameSpan.length );

               contentSpan.start = nameSpan.end;
               contentSpan.end = bufferPos - 1;
               }
            else
               {
               currentType = XmlEventType.startTag;

               // Load content and name
               parseName( textStart + 1, nameSpan );  // Offset for open angle bracket
               currentName = new String( buffer, nameSpan.start, nameSpan.length );

               contentSpan.start = nameSpan.end;
               contentSpan.end = bufferPos - 1;
               }
            }
            break;
         }

      contentSpan.length = contentSpan.end - contentSpan.start;
      }

   public final XmlEventType next() throws DuplicateAttributeException, InvalidNameException, AttributeDelimiterException, MalformedAttributeException, MalformedDtdException, MalformedEmptyTagException, MalformedProcessingInstructionException, MalformedTagException, MispositionedDtdException, MispositionedProcessingInstructionException, MissingTagEndException, IOException
      {
      int    currChar, innerPos, entityLength;

      reset();

      int scanStatus = scanNext();

      if ( scanStatus == -1 )
         {
         currentType = XmlEventType.endDocument;
         tokenReady = true;
         }
      else if ( scanStatus == 1 )
         {
         currentType = XmlEventType.text;

         int i = textStart;
         int limit = bufferPos;

         while ( i < limit )
            {
            currChar = buffer[ i ];
            if ( currChar == '&' )
               {
               // Example: a&lt;b decodes to a<b with 3 chars removed, so limit drops by 3.
               if ( ( entityLength = decodeEntity( i, '<' ) ) > 0 )
                  {
                  // Account for length of substitution
                  limit -= entityLength;
                  }
               }

            ++i;
            }

         textSpan.start  = textStart;
         textSpan.end    = i;
         textSpan.length = i - textStart;

         currentText = new String( buffer, textSpan.start, textSpan.length );
         tokenReady = true;

         // Prepare unused buffer space for next fill
         bufferEnd -= textSpan.end;
         // decodeEntity has already shortened bufferEnd. This step removes the consumed text,
         // leaving the next '<' at index 0.
         System.arraycopy( buffer, textSpan.end, buffer, 0, bufferEnd );
         bufferPos = 0;
         textStart = 0;
         }
      else
         {
         parseMarkup();
         // The default leaves innerPos on '>', so comments and processing instructions pass the
         // trailer check unchanged.
         innerPos = bufferPos - 1;

         if ( currentType == XmlEventType.comment )
            {
            // Comment
            currentText = new String( buffer, contentSpan.start, contentSpan.length );
            tokenReady = true;
            }
         else if ( currentType == XmlEventType.processingInstruction )
            {
            // Processing instructions, CDATA and DOCTYPE leave tokenReady unset, so several may
            // come before the first content token.
            currentText = new String( buffer, contentSpan.start, contentSpan.length );

            // Record whether an XML declaration was seen
            sawXmlDeclaration = sawXmlDeclaration ||
               ( contentSpan.length > 3 &&
               ( buffer[ contentSpan.start     ] == 'x' &&
               ( buffer[ contentSpan.start + 1 ] == 'm' &&
               ( buffer[ contentSpan.start + 2 ] == 'l' &&
               ( buffer[ contentSpan.start + 3 ] == ' ' ) ) ) ) );
            }
         else if ( ( currentType == XmlEventType.startTag ) &&
                   ( isEmptyElement ) )
            {
            // Attribute parsing stops at the '/', which must then be the char right before '>'.
            innerPos = parseAttributes( contentSpan );

            // Check for "/>" markup run trailer
            innerPos = skipWhitespace( innerPos );

            if ( ( innerPos == contentSpan.end - 1 ) &&
                 buffer[ innerPos ] == '/' )
               {
               innerPos += 1;
               tokenReady = true;
               }
            else
               {
               throw ( new MalformedEmptyTagException() );
               }
            }
         else if ( currentType == XmlEventType.cdsect )
            {
            currentText = new String( buffer, contentSpan.start, contentSpan.length );
            // contentSpan.end is bufferPos - 3, so adding 2 lands on the final '>'.
            innerPos = contentSpan.end + 2;
            }
         else if ( currentType == XmlEventType.docdecl )
            {
            currentText = new String( buffer, contentSpan.start, contentSpan.length );
            innerPos = contentSpan.end;
            }
         else if ( currentType == XmlEventType.endTag )
            {
            innerPos = contentSpan.end;
            tokenReady = true;
            }
         else if ( currentType == XmlEventType.startTag )
            {
            innerPos = parseAttributes( contentSpan );
            tokenReady = true;
            }
         else
            {
            // Should be impossible
            assert ( false ) : "Unhandled token type in parseBufferedToken()!";
            }

         // Check for '>' markup run trailer
         innerPos = skipWhitespace( innerPos );

         // Entity decoding has already pulled bufferPos back, so bufferPos - 1 is still the '>'.
         if ( ( innerPos == bufferPos - 1 ) &&
            buffer[ innerPos ] == '>' )
            {
            // Success
            }
         else
            {
            throw ( new MalformedTagException() );
            }

         // Prepare unused buffer space for next fill
         bufferEnd -= bufferPos;
         System.arraycopy( buffer, bufferPos, buffer, 0, bufferEnd );
         bufferPos = 0;
         textStart = 0;
         }
      return ( currentType );
      }

   public final String getAttributeName( int pos )
      {
      // Indexes match getAttributeValue; a negative index is left to Vector.elementAt to reject.
      if ( pos >= attributeNames.size() )
         {
         throw ( new IllegalArgumentException() );
         }

      return ( (String) attributeNames.elementAt( pos ) );
      }

   public final String getAttributeValue( int pos )
      {
      if ( pos >= attributeValues.size() )
         {
         throw ( new IllegalArgumentException() );
         }

      return ( (String) attributeValues.elementAt( pos ) );
      }

   /**
    * Like next(), but returns the raw markup as text: no entity decoding, no attribute parsing, no
    * trailer checks and no tokenReady update. parseMarkup still sets isEmptyElement, which
    * readElementContent relies on.
    */
   public final XmlEventType   nextShallow() throws InvalidNameException, MalformedDtdException, MalformedProcessingInstructionException, MispositionedDtdException, MispositionedProcessingInstructionException, MissingTagEndException, IOException
      {
      int    scanStatus;
      reset();

      scanStatus = scanNext();

      if ( scanStatus == -1 )
         {
         currentType = XmlEventType.endDocument;
         }
      else if ( scanStatus == 1 )
         {
         currentType = XmlEventType.text;
         // Whitespace-only gaps between tags never reach here, so the copied text omits them.
         currentText = new String( buffer, textStart, bufferPos - textStart );

         // Prepare unused buffer space for next fill
         bufferEnd -= bufferPos;
         System.arraycopy( buffer, bufferPos, buffer, 0, bufferEnd );
         bufferPos = 0;
         textStart = 0;
         }
      else
         {
         parseMarkup();
         currentText = new String( buffer, textStart, bufferPos - textStart );

         // Prepare unused buffer space for next fill
         bufferEnd -= bufferPos;
         System.arraycopy( buffer, bufferPos, buffer, 0, bufferEnd );
         bufferPos = 0;
         textStart = 0;
         }

      return ( currentType );
      }

   public final String getName()
      {
      return ( currentName );
      }

   /**
    * True only when the latest token is a "<.../>" start tag.
    */
   public final boolean   isEmptyElementTag()
      {
      return ( isEmptyElement );
      }

   public final int   getAttributeCount()
      {
      return ( attributeNames.size() );
      }

   public final String   getText()
      {
      return ( currentText );
      }
   }
