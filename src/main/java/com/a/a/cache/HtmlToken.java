/*
 * Represents one token of the parser's text as index spans plus a type and self-closing flag;
 * names and text are read back from mParser.mHtml on demand. Attributes are parsed on the first
 * query and cached in mAttrTable, which both the lookups and toHtml use. toHtml rebuilds a
 * normalized form of the token rather than copying its source.
 */
package com.a.a.cache;

import java.util.Enumeration;
import java.util.Hashtable;

final class HtmlToken
{
  public HtmlToken(final HtmlParser parser, final int type, final boolean selfClosing,
                   final Span textSpan, final Span nameSpan, final Span attrSpan)
  {
    mParser = parser;
    mType = type;
    this.selfClosing = selfClosing;
    mText = textSpan;
    mName = nameSpan;
    mAttrs = attrSpan;
    mAttrTable = null;
  }

  public final int getType()
  {
    return mType;
  }

  /** Rebuilds the HTML of this token.  Text directly after an opening tag
   *  has its white-space runs replaced by edgePadding.
   */
  public final String toHtml(final int index, final String edgePadding)
  {
    final StringBuffer str = new StringBuffer();
    switch(mType)
    {
      case HtmlParser.HTML_TAG_OPEN:
      {
        str.append('<');
        str.append(getTagName());
        // Attributes come back with lower-cased names, in hashtable order and re-quoted, so the
        // output need not match the source text.
        final String attstring = buildAttributesString();
        if (attstring.length() > 0)
          str.append(' ').append(attstring);
        if (selfClosing)
          str.append('/');
        str.append('>');
        break;
      }

      case HtmlParser.HTML_TAG_CLOSE:
      {
        str.append("</");
        str.append(getTagName());
        str.append('>');
        break;
      }
      
      case HtmlParser.HTML_TEXT:
      {
        // Only a text token right after an opening tag gets edgePadding, and the rest get an empty
        // pad. With a null edgePadding such text is only trimmed.
        final String pad = index > 0 && 
           ((HtmlToken)mParser.mTokens.elementAt(index - 1)).getType() == HtmlParser.HTML_TAG_OPEN 
           ? edgePadding : "";
        str.append(HtmlParser.collapseWhitespace(getText().trim(), pad));
        break;
      }
  
      case HtmlParser.HTML_CDATA:
      case HtmlParser.HTML_COMMENT:
      case HtmlParser.HTML_SPECIAL:  //XML tag or unknown HTML tag, leave as is.
      {
        str.append(getText());
        break;
      }
      
      default:
      {
    	assert false : "HtmlExtractor.elementContent() unknown token type!";
        break;
      }
    }
    return str.toString();
  }
  
  public final boolean selfClosing()
  {
    return selfClosing;
  }
  
  public final String getTagName()
  {
    // Null for tokens built without a name span, such as text, comments and CDATA.
    return mName == null ? null : mParser.mHtml.substring(mName.start, mName.end + 1);
  }
  
  /** Need to break tag into component elements, results are then cached.
   */
  public final boolean hasAttribute(final String attributeName)
  {
    if (mAttrs == null) return false;
    // parseAttributes runs at most once per token, and every later attribute call reuses the
    // table.
    if (mAttrTable == null)
      mAttrTable = HtmlParser.parseAttributes(mParser.mHtml.substring(mAttrs.start, mAttrs.end + 1));
    if (mAttrTable == null) return false;
    // Keys are stored lower-cased, so the name match is case-insensitive.
    return mAttrTable.containsKey(attributeName.toLowerCase());
  }

  public final boolean hasAttributeValue(final String attributeValue)
  {
    if (mAttrs == null) return false;
    if (mAttrTable == null)
      mAttrTable = HtmlParser.parseAttributes(mParser.mHtml.substring(mAttrs.start, mAttrs.end + 1));
    if (mAttrTable == null) return false;
    // Matches any attribute's value exactly and case-sensitively, whatever its name.
    return mAttrTable.containsValue(attributeValue);
  }

  public final String getAttribute(final String attributeName)
  {
    if (mAttrs == null) return null;
    if (mAttrTable == null)
      mAttrTable = HtmlParser.parseAttributes(mParser.mHtml.substring(mAttrs.start, mAttrs.end + 1));
    if (mAttrTable == null) return null;
    return (String)mAttrTable.get(attributeName.toLowerCase());
  }

  /** Rebuilds the attribute list from the parsed attributes. */
  private String buildAttributesString()
  {
    String attstring = "";
    if (mAttrs == null) return attstring;
    if (mAttrTable == null)
      mAttrTable = HtmlParser.parseAttributes(mParser.mHtml.substring(mAttrs.start, mAttrs.end + 1));
    if (mAttrTable != null && !mAttrTable.isEmpty())
    {
      final StringBuffer buf = new StringBuffer();
      for(Enumeration en = mAttrTable.keys(); en.hasMoreElements();)
      {
        final String key = (String)en.nextElement();
        final String val = (String)mAttrTable.get(key);
        buf.append(key).append('=');
        // A value containing a double quote is wrapped in single quotes; for example, {id=x} gives
        // id="x". The trailing space is removed after the loop.
        if (val.indexOf('"') >= 0)
          buf.append('\'').append(val).append('\'');
        else
          buf.append('"').append(val).append('"');
        buf.append(' ');
      }
      buf.deleteCharAt(buf.length() - 1);
      attstring = buf.toString();
    }
return attstring;
  }

  public final String getText()
  {
    assert mText != null : "HtmlToken.text() - mLoc is null!";
    // The span end is inclusive, hence end + 1.
    return mParser.mHtml.substring(mText.start, mText.end + 1);
  }

  private final Span mText;
  private final Span mName;
  private final Span mAttrs;
  /**
   * Filled on the first attribute query and null until then.
   */
  private Hashtable mAttrTable;
  
  private final int mType;
  final boolean selfClosing;
  final HtmlParser mParser;
}
