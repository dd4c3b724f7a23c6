package com.a.a.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class XmlDocumentReaderTest
   {
   private static XmlDocumentReader reader( String xml )
      {
      return new XmlDocumentReader( new InputStreamReader( new ByteArrayInputStream( xml.getBytes( StandardCharsets.UTF_8 ) ), StandardCharsets.UTF_8 ) );
      }

   @Test
   public void malformedTagComesBackAsErrorToken() throws Exception
      {
      XmlDocumentReader r = reader( "<script <<>" );
      XmlToken t = r.next();
      while ( t.getType() == XmlEventType.startDocument ) t = r.next();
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
