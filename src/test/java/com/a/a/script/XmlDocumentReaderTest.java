/*
 * Tests the XML reader on small in-memory documents. Each test builds a reader over a string and
 * pulls tokens one at a time with next(), checking each token's type, keyword name, attribute,
 * text or error. A leading startDocument token is skipped wherever the reader may emit one. The
 * last test hands a start tag to readElementContent and expects it to throw when the element is
 * closed by the wrong end tag.
 */
package com.a.a.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class XmlDocumentReaderTest
   {
   /**
    * The markup is encoded and decoded as UTF-8 on both sides, so the reader receives the same
    * characters that were written.
    */
   private static XmlDocumentReader reader( String xml )
      {
      return new XmlDocumentReader( new InputStreamReader( new ByteArrayInputStream( xml.getBytes( StandardCharsets.UTF_8 ) ), StandardCharsets.UTF_8 ) );
      }

   @Test
   public void readsStartTagTextAndEndTag() throws Exception
      {
      XmlDocumentReader r = reader( "<script><PRINT text=\"hi\">body</PRINT></script>" );
      XmlToken t = r.next();
      if ( t.getType() == XmlEventType.startDocument ) t = r.next();
      assertEquals( XmlEventType.startTag, t.getType() );
      assertEquals( ScriptKeyword.SCRIPT, t.getName() );
      t = r.next();
      assertEquals( XmlEventType.startTag, t.getType() );
      assertEquals( ScriptKeyword.PRINT, t.getName() );
      assertEquals( "hi", t.getAttribute( ScriptKeyword.fromName( "text" ) ) );
      t = r.next();
      assertEquals( XmlEventType.text, t.getType() );
      assertEquals( "body", t.getText() );
      t = r.next();
      assertEquals( XmlEventType.endTag, t.getType() );
      assertEquals( ScriptKeyword.PRINT, t.getName() );
      }

   @Test
   public void readsFormattedMarkup() throws Exception
      {
      // An indented tag with a tab after its name, a '>' and an entity in a value, an empty
      // comment and CDATA holding '>'.
      XmlDocumentReader r = reader( "<script>\n     <PRINT\ttext=\"a>b&amp;\">c</PRINT><!----><![CDATA[x>y]]></script>" );
      XmlToken t = r.next();
      while ( t.getType() != XmlEventType.startTag ) t = r.next();
      t = r.next();
      assertEquals( ScriptKeyword.PRINT, t.getName() );
      // The value runs to the closing quote, not to the first '>', and &amp; is decoded to '&'.
      assertEquals( "a>b&", t.getAttribute( ScriptKeyword.fromName( "text" ) ) );
      assertEquals( "c", r.next().getText() );
      // This consumes the PRINT end tag. The token after it is already the CDATA section, so the
      // empty comment yields no token.
      r.next();
      t = r.next();
      assertEquals( XmlEventType.cdsect, t.getType() );
      assertEquals( "x>y", t.getText() );
      }

   @Test
   public void malformedTagComesBackAsErrorToken() throws Exception
      {
      XmlDocumentReader r = reader( "<script <<>" );
      XmlToken t = r.next();
      while ( t.getType() == XmlEventType.startDocument ) t = r.next();
      // An unparsable tag comes back as a token of unknown type carrying its error, rather than as
      // a thrown exception.
      assertEquals( XmlEventType.unknown, t.getType() );
      assertNotNull( t.getError() );
      }

   @Test( expected = UnbalancedTagException.class )
   public void unbalancedContentThrows() throws Exception
      {
      XmlDocumentReader r = reader( "<script><PRINT></script>" );
      XmlToken t = r.next();
      while ( t.getType() != XmlEventType.startTag ) t = r.next();
      r.readElementContent( t );
      }
   }
