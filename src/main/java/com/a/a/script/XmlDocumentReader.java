/*
 * Turns the event stream of an XmlLexer into XmlToken objects, mapping tag and attribute names to
 * ScriptKeyword values. next() reads one lexer event at a time, silently skipping comments and
 * processing instructions that begin with "xml ". Lexer errors are not thrown; they come back as
 * an unknown token carrying the exception. readElementContent shares the same lexer, so after a
 * start tag it consumes the rest of that element through nextShallow and returns its raw markup.
 */
package com.a.a.script;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Stack;

public final class XmlDocumentReader
   {

   /**
    * Per-token state, restored by reset before every lexer read; the same attributes table is
    * cleared and refilled on each call.
    */
   private XmlEventType      currentType = XmlEventType.startDocument;
   private ScriptKeyword     currentTag  = ScriptKeyword.UNKNOWN;
   private String            currentText = null;
   private final Hashtable   attributes  = new Hashtable();
   private boolean           isEmptyElement = false;

   private final XmlLexer lexer;

   public XmlDocumentReader( InputStreamReader reader )
      {
      lexer = new XmlLexer( reader );
      }

   public final XmlToken   next() throws NullParserException
      {
      if ( lexer == null )
         {
         throw new NullParserException();
         }

      XmlToken result;
      boolean bSkipToken;

      // The loop repeats only while the current event is to be skipped, so a caller never sees
      // comments or the XML declaration.
      do
         {
         reset();
         bSkipToken = false;

         try
            {
            currentType = lexer.next();

            if ( currentType.equals( XmlEventType.startDocument )
              || currentType.equals( XmlEventType.endDocument   ) )
               {
               // Leave both currentTag and currentText at their reset values
               // for these two XML document boundary delimiters.
               }
            else if ( currentType.equals( XmlEventType.startTag ) )
               {
               // Determine attributes against master list
               currentTag     = ScriptKeyword.fromName( lexer.getName() );
               isEmptyElement = lexer.isEmptyElementTag();

               int count = lexer.getAttributeCount();

               if ( count > 0 )
                  {
                  for ( int i = 0; i < count; ++i )
                     {
                     // Keys are ScriptKeyword values from fromName, and values are the decoded
                     // attribute strings.
                     attributes.put( ScriptKeyword.fromName( lexer.getAttributeName( i ) ),
                                     lexer.getAttributeValue( i ) );
                     }
                  }
               }
            else if ( currentType.equals( XmlEventType.endTag   ) )
               {
               // Determine tag against master list
               currentTag     = ScriptKeyword.fromName( lexer.getName() );
               isEmptyElement = lexer.isEmptyElementTag();

               // For end tags, leave the attributes empty
               }
            else if ( currentType.equals( XmlEventType.text     ) )
               {
               currentText = lexer.getText();
               }
            else if ( currentType.equals( XmlEventType.cdsect   ) )
               {
               currentText = lexer.getText();
               }
            else if ( currentType.equals( XmlEventType.processingInstruction ) )
               {
               currentText = lexer.getText();

               // The trailing space matters: a PI whose text starts with xml-stylesheet is
               // returned, while one starting with "xml " is skipped.
               bSkipToken = currentText.startsWith( "xml " );
               }
            else if ( currentType.equals( XmlEventType.comment ) )
               {
               currentText = lexer.getText();
               bSkipToken = true;
               }
            else if ( currentType.equals( XmlEventType.docdecl ) )
               {
               currentText = lexer.getText();
               }
            else if ( currentType.equals( XmlEventType.unknown ) )
               {
               // Nothing to extract for an unknown token
               }
            else
               {
               // This should never happen
               assert false : "Unknown token type, should be impossible.";
               }

            result = new XmlToken( currentType, currentTag, currentText, attributes, isEmptyElement, null );
            }
         // We catch only Exception here, because handling an Error is in
         // general risky.
         catch ( Exception ex )
            {
            // Any Exception from the lexer, IOException included, ends the loop with this token.
            // Callers must inspect the token for an error, since next() itself throws only
            // NullParserException.
            result = new XmlToken( XmlEventType.unknown, ScriptKeyword.UNKNOWN, null, null, true, ex );
            }
         }
      while ( bSkipToken );

      // Return the token component
      return ( result );
      }

   /**
    * Trace of <a><b/></a>: a is pushed; the empty <b/> is appended but not pushed; </a> matches
    * the top and pops, and the empty stack stops the loop. The result holds the tag markup in its
    * raw form.
    */
   public final StringBuffer readElementContent( XmlToken token ) throws UnbalancedTagException, InvalidNameException, MalformedDtdException, MalformedProcessingInstructionException, MispositionedDtdException, MispositionedProcessingInstructionException, MissingTagEndException, IOException
      {
      // Set up build tag stack and StringBuffer buffer

      if ( token.getType() != XmlEventType.startTag )
         {
         throw ( new IllegalArgumentException() );
         }

      StringBuffer buffer = new StringBuffer( 1024 );
      buffer.append( token.toXmlString() );

      if ( ! token.isSelfClosing() )
         {
         Stack stack = new Stack();
         stack.push( token.getName() );

         // Read until we have detected same nested end tag count
         while ( true )
            {
            XmlEventType type = lexer.nextShallow();

            // Empty-element start tags have no end tag, so pushing one would leave the stack
            // unbalanced.
            if ( ( type == XmlEventType.startTag ) &&
                 ( ! lexer.isEmptyElementTag() ) )
               {
               stack.push( ScriptKeyword.fromName( lexer.getName() ) );
               }
            else if ( type == XmlEventType.endTag )
               {
               // The comparison is by identity. An end tag that does not match the top stops
               // reading without being appended; the stack stays non-empty and the call throws.
               if ( ScriptKeyword.fromName( lexer.getName() ) == stack.peek() )
                  {
                  stack.pop();
                  }
               else
                  {
                  break;
                  }
               }

            buffer.append( lexer.getText() );

            // Reaching end of document with tags still open also leaves the stack non-empty and
            // ends in UnbalancedTagException.
            if ( stack.isEmpty() || type == XmlEventType.endDocument )
               {
               break;
               }
            }

         // Check for unbalanced XML
         if ( ! stack.isEmpty() )
            {
            buffer.delete( 0, buffer.length() );
            stack.clear();
            throw ( new UnbalancedTagException() );
            }
         }

      // Return buffer, if any
      return ( buffer );
      }

   /**
    * Prevents values of the previous token from leaking, e.g. attributes of a start tag onto the
    * text that follows it.
    */
   private void   reset()
      {
      currentType = XmlEventType.startDocument;
      currentTag  = ScriptKeyword.UNKNOWN;
      currentText = null;

      attributes.clear();
      isEmptyElement = false;
      }
   }
