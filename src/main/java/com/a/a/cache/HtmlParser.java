/*
 * Splits an HTML string once, in the constructor, into a flat list of tokens: open and close tags,
 * text, CDATA, comments and processing instructions. Each token stores only index spans into
 * mHtml, and HtmlToken reads its text, name and attributes back through the parser's fields. Every
 * query walks the token list from the start and asks findToken whether the open tag at each index
 * passes the tag, attribute and text filters and where its matching close is. Match counting,
 * attribute lookup, inner-HTML extraction and form scraping are all built on that check, and each
 * loop throws InterruptedException when the thread is interrupted.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.sdk.logging.CharSearch;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The token list is built entirely by the constructor; later calls only read it, apart from the
 * attribute tables each token caches on first use.
 */
public final class HtmlParser
{
  //Public constructor
  public HtmlParser(final String html) throws InterruptedException
  {
    // mHtml must be assigned before tokenize, which reads it and records every token as spans into
    // it.
    mHtml = html;
    tokenize();
  }

  //Counts the number of matches for the specified criteria.
  public final int countMatches(final String tagName, final String attributeName, //
     final String attributeValue, final String textRegEx) throws InterruptedException
  {
    int c = 0;
    for(int i=0; i<mTokens.size(); i++)
    {
      if (Thread.interrupted()) throw new InterruptedException();
      // A close tag is required only when tagName is given; with a null tagName an unclosed open
      // tag still counts. Self-closing tags count as their own close.
      if (findToken(i, tagName, attributeName, attributeValue, textRegEx, tagName != null) >= 0)
        c++;
    }
    return c;
  }

  //Returns the requested attribute value for a specified element.
  public final String getAttributeOfMatch(final int matchNum, final String tagName, //
      final String attributeName, final String textRegEx) throws InterruptedException
  {
    int c = 0;
    for(int i=0; i<mTokens.size(); i++)
    {
      if (Thread.interrupted()) throw new InterruptedException();
      // attributeName is both filter and lookup key, so tags lacking that attribute are skipped
      // instead of returning null.
      if (findToken(i, tagName, attributeName, null, textRegEx, true) >= 0)
      {
        c++;
        // matchNum counts from 1, and zero or a negative value returns the first match; null means
        // there were fewer matches than requested.
        if (c >= matchNum)
          return ((HtmlToken)mTokens.elementAt(i)).getAttribute(attributeName);
      }
    }
    return null;
  }

  //Returns the HTML text for a specified element.
  public final String getElementTextOfMatch(final int matchNum, final String tagName, //
    final String attributeName, final String attributeValue, final String textRegEx, //
    final String edgeWhitespace) throws InterruptedException
  {
    int c = 0;
    for(int i=0; i<mTokens.size(); i++)
    {
      if (Thread.interrupted()) throw new InterruptedException();
      // j is the index of the matching close token, or i itself for a self-closing tag, whose text
      // is then empty.
      int j = findToken(i, tagName, attributeName, attributeValue, textRegEx, true);
      if (j >= 0)
      {
        c++;
        if (c >= matchNum)
          return getTokensText(i, j, edgeWhitespace);
      }
    }
    return null;
  }

  //Populates a form object with entries.  If formID is null, search all.
  public final boolean fillForm(final String formID, final StringMap existingFields, final Hashtable properties) throws InterruptedException
  {
    int i, formOpenIndex = -1, formCloseIndex = -1;
    for(i=0; i<mTokens.size(); i++)
    {
      if (Thread.interrupted()) throw new InterruptedException();
      // closeRequired is false, so an unclosed form runs to the last token. With a formID, the
      // form needs a name attribute and some attribute whose value equals formID exactly.
      formCloseIndex = findToken(i, "form", formID == null ? null : "name", //
                            formID, null, false);
      if (formCloseIndex >= 0)
      {
        formOpenIndex = i;
        break;
      }
    }
  	// Both maps are cleared only when a form is found, so a false result leaves the caller's data
  	// unchanged.
  	if (formOpenIndex >= 0)
  	{
  	  //First, fill form property data.
      existingFields.clear();
      properties.clear();
      final HtmlToken openForm = (HtmlToken)mTokens.elementAt(formOpenIndex);
      final String formName = openForm.getAttribute("name");
      if (formName != null)
        properties.put(ScriptKeyword.FORM_NAME.toString(), formName);
      
      // A missing action is stored as an empty string and a missing method as GET, so both keys
      // are present after every match.
      String actionURL  = openForm.getAttribute("action");
      if (actionURL == null) actionURL = "";
      properties.put(ScriptKeyword.FORM_ACTION_URL.toString(), actionURL);
      
      final String methodType = openForm.getAttribute("method");
      if (methodType == null)
        properties.put(ScriptKeyword.FORM_METHOD.toString(), "GET");  
      else
        properties.put(ScriptKeyword.FORM_METHOD.toString(), methodType);

      //Then, fill form field existing data.
    	for(i=formOpenIndex + 1; i <= formCloseIndex; i++)
    	{
        // Only open input tags are collected, self-closing or not, including any inside nested
        // forms; other field elements are not read.
        final int inputIndex = findToken(i, "input", null, null, null, false);
        if (inputIndex >= 0)
        {
    		  final HtmlToken basicInput = (HtmlToken)mTokens.elementAt(i);
	    	  final String fieldName = basicInput.getAttribute("name");
		      // Inputs without a name are skipped; a missing value is stored as an empty string.
		      if (fieldName != null)
		      {
			      String fieldValue = basicInput.getAttribute("value");
			      if (fieldValue == null)
			        fieldValue = "";
			      existingFields.put(fieldName, fieldValue);
		      }
        }
    	}
  	}
	  return formOpenIndex >= 0;
  }

  
  /**
   * Returns the index of the close token matching the open tag at openIndex when that tag passes
   * every non-null filter: openIndex itself for a self-closing tag, the last token index for an
   * unclosed tag when closeRequired is false, and -1 otherwise. Tokens that are not open tags
   * always give -1.
   */
  private int findToken(final int openIndex, final String tagName, final String attributeName, //
              final String attributeValue, final String textRegEx, final boolean closeRequired) throws InterruptedException
  {
    int closeIndex;
    int foundIndex = -1;
    final HtmlToken openToken = (HtmlToken) mTokens.elementAt(openIndex);
    if (openToken.getType() == HTML_TAG_OPEN)
    {
      if (!openToken.selfClosing())
      {
	      //Search for matching close, keeping track of complete opens and closes in between.
    	  final String openName = openToken.getTagName();
	      // Only same-named tags change the count. For example, tokens <div>,<div>,</div>,</div>
	      // from index 0 give counts 2, 1, 0 and return 3.
	      int tagCount = 1;
	      for(closeIndex = openIndex + 1; closeIndex < mTokens.size(); closeIndex++)
	      {
            if (Thread.interrupted()) throw new InterruptedException();
	        final HtmlToken currToken = (HtmlToken) mTokens.elementAt(closeIndex);
	        if (currToken.getType() == HTML_TAG_OPEN && !currToken.selfClosing())
	        {
		        if (currToken.getTagName().equalsIgnoreCase(openName))
		          tagCount++;
	        }
	        else if (currToken.getType() == HTML_TAG_CLOSE && currToken.getTagName().equalsIgnoreCase(openName))
	        {
	          tagCount--;
	        }
	        if (tagCount <= 0) break;
	      }
	      if (closeIndex >= mTokens.size())
	        closeIndex = -1;
      }
      else closeIndex = openIndex;

      //Do we have a succesful handheld match?
      if (closeIndex < 0 && closeRequired) return -1;
      if (closeIndex < 0) closeIndex = mTokens.size() - 1;
      if (tagName == null || openToken.getTagName().equalsIgnoreCase(tagName))
      {
        if (attributeName == null || openToken.hasAttribute(attributeName))
        {
          if (attributeValue == null || openToken.hasAttributeValue(attributeValue))
          {
            // textRegEx is tested as a plain substring of the token right after the open tag, and
            // only when that token is text.
            if (textRegEx != null)
            {
              //Punt, too much regex and too much text. "Quick" check only.
              if (openIndex + 1 >= mTokens.size()) return -1;
              final HtmlToken nextToken = (HtmlToken) mTokens.elementAt(openIndex + 1);
              if (nextToken.getType() != HTML_TEXT || nextToken.getText().indexOf(textRegEx) < 0)
                return -1;
            }
            foundIndex = closeIndex;
          }
        }
      }
    }
    return foundIndex;
  }
  
  private String getTokensText(final int openIndex, final int closeIndex, final String edgeWhitespace) throws InterruptedException
  {
    // Only tokens strictly between open and close are rendered, so the element's own tags are left
    // out.
    final StringBuffer buf = new StringBuffer();
    for(int i=openIndex + 1; i<closeIndex; i++)
    {
      if (Thread.interrupted()) throw new InterruptedException();
      buf.append(((HtmlToken)mTokens.elementAt(i)).toHtml(i, edgeWhitespace));
    }
    return buf.toString();
  }
  
  /** Working back from the end of the text, replaces each run of spaces, tabs
   *  and line breaks with the given prefix.  A null prefix leaves the text as is.
   */
  static String collapseWhitespace(final String str, final String prefix)
  {
    // Working from the end keeps earlier indices valid while replacements change the length. For
    // example, "a  b c" with prefix "_" becomes "a  b_c", then "a_b_c".
    final StringBuffer left = new StringBuffer(str);
    
    for(int trailedge=left.length()-1; trailedge>0;)
    {
      //Find the last white-space character
      for(; trailedge >= 0; trailedge--)
      {
        final char next = left.charAt(trailedge);
        if (next == ' ' || next == '\t' || next == '\r' || next == '\n')
          break;
      }
      if (trailedge < 0)
        break;
      //Find the last non white-space character before it
      int lastNonWhitespace = trailedge - 1;
      for(; lastNonWhitespace >= 0; lastNonWhitespace--)
      {
        final char next = left.charAt(lastNonWhitespace);
        if (next != ' ' && next != '\t' && next != '\r' && next != '\n')
          break;
      }
      if (prefix != null)
        left.replace(lastNonWhitespace + 1, trailedge + 1, prefix);
      trailedge = lastNonWhitespace - 1;
    }
return left.toString();
  }
  
  /**
   * Maps lower-cased names to values. A name without '=' maps to an empty string, quoted values
   * lose their quotes, unquoted values stop at ATTR_END_CHARS, and a repeated name keeps its last
   * value.
   */
  static Hashtable parseAttributes(final String tagText)
  {
    final Hashtable table = new Hashtable();
    for(int attrStart, attrEnd, next=0; next<tagText.length();)
    {
      attrStart = CharSearch.indexOfNoneOf(WHITESPACE, tagText, next);
      if (attrStart < 0 || attrStart >= tagText.length()) break;
      attrEnd = CharSearch.indexOfNoneOf(NAME_CHARS, tagText, attrStart + 1);
      String attr;
      if (attrEnd < 0)
      {
        attrEnd = tagText.length();
        next = attrEnd;
        attr = "";
      }
      else
      {
        final int equalsIndex = CharSearch.indexOfNoneOf(WHITESPACE, tagText, attrEnd);
        // With no '=' after the name, scanning resumes at the next non-white-space character as a
        // new attribute.
        if (equalsIndex < 0 || tagText.charAt(equalsIndex) != '=')
        {
          next = equalsIndex;          
          attr = "";
        }
        else
        {
          final int valStart = CharSearch.indexOfNoneOf(WHITESPACE, tagText, equalsIndex + 1);
          final char quoteChar = tagText.charAt(valStart);
          // For quoted values, next lands on the closing quote and is moved past it when the value
          // is taken.
          if (quoteChar == '\'' || quoteChar == '"')
          {
            next = tagText.indexOf(quoteChar, valStart + 1);
          }
          else
          {
            next =  CharSearch.indexOfAny(ATTR_END_CHARS, tagText, valStart);
            if (next < 0) next = tagText.length();
          }
          final char firstChar = tagText.charAt(valStart);
          final String val;
          if (firstChar == '\'' || firstChar == '"')
            val = tagText.substring(valStart + 1, next++);
          else
            val = tagText.substring(valStart, next);
          attr = val;
        }
      }
      table.put(tagText.substring(attrStart, attrEnd).toLowerCase(), attr);
      // When no '=' search result was found, next is -1 and is reset to the end of the name.
      if (next < 0) if (attrEnd >= attrStart) next = attrEnd;
    }
return table;
  }
  
  /**
   * Returns the index just before the '>' or "/>" that ends the tag. A quote after '=' jumps to
   * its partner, so for a="x>y"> it returns the closing quote's index. An unclosed quote gives the
   * text's last index.
   */
  private int findAttributesEnd(final int closeIndex)
  {
    int endIndex = closeIndex;
    for(boolean attrVal = false; endIndex < mHtml.length(); endIndex++)
    {
      final char currChar = mHtml.charAt(endIndex);
      if (currChar == '"' || currChar == '\'')
      {
        if (attrVal) endIndex = mHtml.indexOf(currChar, endIndex + 1);
        attrVal = false;
        if (endIndex < 0)
          return mHtml.length() - 1;
      }
      else if (currChar == '/')
      {
        if (endIndex + 1 >= mHtml.length())
          return endIndex - 1;
        if (mHtml.charAt(endIndex + 1) == '>')
          return endIndex - 1;
      }
      else if (currChar == '>')
        return endIndex - 1;
      else if (currChar == '=')
        attrVal = true;
    }
    assert false : "attrsEnd() failed to find tag end char!";
  	return closeIndex;
  }
  
  private void tokenize() throws InterruptedException
  {
    //This function does not check for HTML errors (eg. non-ending tags).
    //Currently this just ignores them and keeps going.
  	final int max = mHtml.length();
    int closeIndex = 0;
    // Each pass starts at closeIndex, just past the previous token, and emits any text before the
    // next '<' and then one token for what starts there.
    for(int openIndex; closeIndex < max;)
    {
      if (Thread.interrupted()) throw new InterruptedException();
      final int searchStart = closeIndex;
      openIndex = mHtml.indexOf('<', closeIndex);
      if (openIndex < 0) break;
      if (openIndex > closeIndex)
        mTokens.add(new HtmlToken(this, HTML_TEXT, false, new Span(closeIndex, openIndex - 1), null, null));

      //Must start checking for html comments before closing it all
      if ((openIndex + 6 < max) && mHtml.startsWith("<!--", openIndex))
      {
        // Only the four-character opener becomes the comment token; scanning resumes after it, so
        // the comment body is tokenized like other content.
        mTokens.add(new HtmlToken(this, HTML_COMMENT, false, new Span(openIndex, openIndex + 3), null, null));
        closeIndex = openIndex + 4;
        continue;
      }
      
      //Token type, -1 until known.
      int tokenType = -1;
      
      //CDATA ends with "]]>".  If you aren't aware of this you might not catch it 
      //in the following code and take a "<" as beginning a tag.
      if (tokenType == -1 && (openIndex + 11 < max) && mHtml.startsWith("<![CDATA[", openIndex))
      {
        tokenType = HTML_CDATA;
        // closeIndex becomes the '>' of "]]>" or -1. The else branch resets it to openIndex for
        // the tests below.
        closeIndex = mHtml.indexOf("]]>", openIndex + 9);
        if (closeIndex >= 0) closeIndex += 2;
      }
      else closeIndex = openIndex;
      
      // This runs before the general "<?" test, so an XML declaration ends at its first '>'.
      if (tokenType == -1 && (openIndex + 6 < max) && mHtml.startsWith("<?xml", openIndex))
      {
        tokenType = HTML_SPECIAL;
        closeIndex = mHtml.indexOf(">", openIndex + 5);
      }

      if (tokenType == -1 && (openIndex + 4 < max) && mHtml.startsWith("<?", openIndex))
      {
        tokenType = HTML_SPECIAL;        
        closeIndex = mHtml.indexOf("?>", openIndex + 2);
        if (closeIndex >= 0) closeIndex++;
      }
      //DOCTYPE is kept as a text token.
      if (tokenType == -1 && (openIndex + 10 < max) && mHtml.startsWith("<!DOCTYPE", openIndex))
      {
        tokenType = HTML_TEXT;
        closeIndex = mHtml.indexOf(">", openIndex + 9);
      }
      
      //Normal HTML tag
      Span nameSpan      = null;
      Span attrSpan      = null;
      boolean selfClosed = false;
      if (tokenType == -1)
      {
        int nameStart = CharSearch.indexOfNoneOf(WHITESPACE, mHtml, openIndex + 1);
        int nameEnd;
        // A '/' after the '<' marks a close tag, whose name starts after the slash.
        if (mHtml.charAt(nameStart) == '/')
        {
          tokenType = HTML_TAG_CLOSE;
          nameStart = CharSearch.indexOfNoneOf(WHITESPACE, mHtml, nameStart + 1);
        }
        else
          tokenType = HTML_TAG_OPEN;
        nameEnd = CharSearch.indexOfNoneOf(NAME_CHARS, mHtml, nameStart) - 1;
        nameSpan = new Span(nameStart, nameEnd);
        int attrOffset = nameEnd;
        if (tokenType == HTML_TAG_OPEN)
        {
          final int attrStart = CharSearch.indexOfNoneOf(WHITESPACE, mHtml, nameEnd + 1);
          // Attributes are recorded only when something other than '/' or '>' follows the name.
          if (mHtml.charAt(attrStart) != '/' && mHtml.charAt(attrStart) != '>')
          {
            attrOffset = findAttributesEnd(attrStart);
            attrSpan = new Span(attrStart, attrOffset);
          }
          else
            attrOffset = attrStart;
        }        
        closeIndex = CharSearch.indexOfAny(TAG_END_CHARS, mHtml, attrOffset);
        if (closeIndex > 0)
        {
          // A '/' marks a self-closing tag; if '>' does not follow directly, the token runs to the
          // next '>' or to the end of the text.
          selfClosed = mHtml.charAt(closeIndex) == '/';
          if (selfClosed)
          {
            closeIndex++;
            if (mHtml.charAt(closeIndex) != '>')
            {
              closeIndex = mHtml.indexOf(">", closeIndex);
              if (closeIndex == -1)
                closeIndex = mHtml.length() - 1;
            }
          }
        }
        else
          closeIndex = mHtml.length() - 1;
      }
      // Any search that found no end makes the token run to the end of the text.
      if (closeIndex < 0) closeIndex = mHtml.length() - 1;
      mTokens.add(new HtmlToken(this, tokenType, selfClosed, new Span(openIndex, closeIndex), nameSpan, attrSpan));

      //If we hit a script tag, entire contents are plain text.
      assert closeIndex + 1 > searchStart : "Probable HTML syntax error or bug in attribute parser!";
      closeIndex++;
      if (closeIndex < max && tokenType == HTML_TAG_OPEN && !selfClosed)
      {
        // Script content is not scanned for tags. Everything before a case-insensitive "</script"
        // becomes one text token, and without such a close the rest of the text does.
        if (mHtml.substring(nameSpan.start, nameSpan.end + 1).equalsIgnoreCase( "script"))
        {
          int searchIndex = closeIndex;
          int endIndex;
          String token;
          do
          {
    		  endIndex = mHtml.indexOf("</", searchIndex);
    		  if (endIndex < 0)
    		  {
    		    //No closing tag, the rest is script text.
    		    endIndex = max;
    		    searchIndex = max;
    		    break;
    		  }
    		  final int tokenStart = CharSearch.indexOfNoneOf(WHITESPACE, mHtml, endIndex + 2);
    		  final int tokenEnd = CharSearch.indexOfNoneOf(NAME_CHARS, mHtml, tokenStart) - 1;
    		  token = mHtml.substring(tokenStart, tokenEnd + 1);
    		  searchIndex = tokenEnd + 1;
          } while(!token.equalsIgnoreCase("script") && searchIndex < max);
          if (endIndex > closeIndex)
            mTokens.add(new HtmlToken(this, HTML_TEXT, false, new Span(closeIndex, endIndex - 1), null, null));
          // The next pass starts at "</", so the closing script tag becomes a close token.
          closeIndex = endIndex;
        }
      }
    }
    // Text after the last tag, left when no further '<' exists, becomes a final text token.
    if (closeIndex < max)
      mTokens.add(new HtmlToken(this, HTML_TEXT, false, new Span(closeIndex, max - 1), null, null));
  }
  
  /**
   * Tokens in document order; HtmlToken reads neighbors and the source text through these
   * package-visible fields.
   */
  final Vector mTokens = new Vector();  
  final String mHtml;

  /**
   * Type codes stored in each HtmlToken and switched on by toHtml.
   */
  static final int HTML_TAG_OPEN  = 0;
  static final int HTML_TAG_CLOSE = 1;
  static final int HTML_TEXT      = 2;
  static final int HTML_CDATA     = 3;
  static final int HTML_COMMENT   = 4;
  static final int HTML_SPECIAL   = 5;

  final static char[]         WHITESPACE       = " \t\u200B\f\r\n".toCharArray(); //U+200b is Unicode zero-width space, not generally matched with \s
  /**
   * Characters allowed in tag and attribute names.
   */
  final static char[]         NAME_CHARS       = ("-.0123456789:ABCDEFGHIJKLMNOPQRSTUVWXYZ_" +
                                                 "abcdefghijklmnopqrstuvwxyz").toCharArray();
  private final static char[] TAG_END_CHARS    = "/>".toCharArray();
  /**
   * Characters that end an unquoted attribute value.
   */
  final static char[]         ATTR_END_CHARS   = " \t\u200B\f\r\n\"'>=".toCharArray();
}
