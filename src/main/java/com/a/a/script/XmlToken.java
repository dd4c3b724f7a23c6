package com.a.a.script;

import java.util.Enumeration;
import java.util.Hashtable;

/** This class represents an XML token without any interpretation
 *  of the semantics of the most recently parsed event.
 */
public final class XmlToken {

    // The parser's categorization of the event
    private final XmlEventType type;

    // Name of the tag
    private final ScriptKeyword name;

    // Text associated to the event (PCDATA, comment, etc)
    private final String text;

    // List of attribute values
    private final Hashtable attributes;

    // Indicates whether the tag is self-closing
    private final boolean selfClosing;

    // Exception raised by the parser when parsing the token
    private final Exception error;

    // Constructor for all fields
    public XmlToken(
        XmlEventType type,
        ScriptKeyword name,
        String text,
        Hashtable attributes,
        boolean selfClosing,
        Exception error) {

        // The token is immutable. Only the attribute table would be shared, and it is copied
        // below.
        this.type = type;
        this.name = name;
        this.text = text;
        // Hashtable.clone is shallow: later changes to the caller's table do not reach the token,
        // but the keys and values are shared. A null table stays null.
        if (attributes == null) this.attributes = null;
        else this.attributes = (Hashtable) attributes.clone();
        this.selfClosing = selfClosing;
        this.error = error;
    }

    /** Replace the 5 characters that are special in XML by the
     *  corresponding entity references.
     *
     * @param text - string that may contain special characters.
     *
     * @return string with the special characters replaced by entity
     *      references. Under asserts-enabled JVMs, an
     *      error will be raised if a null string is passed in.
     */
    private static String escapeXml(String text) {

        // A null string violates the contract of the method.
        assert (text != null) : "Illegal null argument to replaceEntityRefs()";

        // Construct the text buffer
        StringBuffer buffer = new StringBuffer();

        // For each character in the text...
        for (int i = 0; i < text.length(); i++) {

            // Extract the character.
            char ch = text.charAt(i);

            // Replace the character if it is special.
            switch (ch) {

                // Ampersand
                case '&':
                    // Each input character is examined once, so "&" produced by an earlier
                    // replacement is never escaped again. For example, "a<b" becomes "a&lt;b".
                    buffer.append("&amp;");
                    break;

                // Left angle bracket
                case '<':
                    buffer.append("&lt;");
                    break;

                // Right angle bracket
                case '>':
                    buffer.append("&gt;");
                    break;

                // Straight single quote
                case '\'':
                    buffer.append("&apos;");
                    break;

                // Double quote
                case '"':
                    buffer.append("&quot;");
                    break;

                // Copy the current character directly to the buffer
                default:
                    buffer.append(ch);
                    break;
            }
        }

        // Return escaped string
        return buffer.toString();
    }

    /** Returns the parser's categorization of this event. */
    public final XmlEventType getType() {
        return (type);
    }

    /** Returns the value for the given named attribute,
     *  if it exists on the current tag, or null if it doesn't.
     */
    public final String getAttribute(ScriptKeyword attName) {
        // Keys are ScriptKeyword instances, so a lookup uses the keyword constant rather than its
        // label string.
        return (attributes == null) ? null : (String) attributes.get(attName);
    }

    /** Returns the name of the tag. */
    public final ScriptKeyword getName() {
        return (name);
    }

    /** Returns the text associated to this event. */
    public final String getText() {
        return (text);
    }

    /** Returns the names and values of all attributes on this element. */
    public final Hashtable getAttributes() {
        // Returns an empty table instead of null, and a copy, so callers cannot change the token's
        // attributes.
        return((attributes == null) ? new Hashtable()
            : (Hashtable) attributes.clone());
    }

    /** Returns true if this is a self-closing element. */
    public final boolean isSelfClosing() {
        return (selfClosing);
    }

    /** Returns the exception (if any) provided by the parser. */
    public final Exception getError() {
        return (error);
    }

    /** Returns the token in equivalent XML string format,
     *  with special characters in text and attribute values escaped.
     *
     *  For example, the token startTag("TITLE") with attributes
     *  ("PRICING" => "Free") would be output as <TITLE PRICING="Free">.
     */
    public final String toXmlString() {

        // Declare a buffer to hold the text while the XML is constructed.
        StringBuffer buffer = new StringBuffer();

        // Attributes are written in Hashtable enumeration order, which can differ from the order
        // in the source document.
        if (type == XmlEventType.startTag) {

            // Start tag for the new element
            buffer.append('<').append(name);

            // Iterate through any attributes
            if (attributes != null && attributes.size() > 0) {
                Enumeration attEnum = attributes.keys();
                while (attEnum.hasMoreElements()) {
                    ScriptKeyword attName = (ScriptKeyword) attEnum.nextElement();
                    // Attribute values are escaped, but names come straight from the keyword
                    // labels.
                    buffer.append(' ').append(attName.toString()).append("=\"");
                    buffer.append(escapeXml((String) attributes.get(attName))).append('"');
                }
            }

            // End the XML tag string with a self-closer or not
            if (selfClosing) buffer.append("/>");
            else buffer.append(">");
        }

        // Generate an end tag
        else if (type == XmlEventType.endTag) {
            buffer.append("</").append(name).append(">");
        }

        // Generate a text element
        else if (type == XmlEventType.text) {
            // Text content is escaped, while CDATA, processing instructions, comments and docdecl
            // text below are written verbatim.
            buffer.append(escapeXml(text));
        }

        // Character data (CDATA) is written verbatim
        else if (type == XmlEventType.cdsect) {
            buffer.append("<![CDATA[").append(text).append("]]>");
        }

        // Generate a processing instruction
        else if (type == XmlEventType.processingInstruction) {
            buffer.append("<?").append(text).append("?>");
        }

        // Generate a comment
        else if (type == XmlEventType.comment) {
            buffer.append("<!--").append(text).append("-->");
        }

        // Generate a docdecl
        else if (type == XmlEventType.docdecl) {
            buffer.append("<!DOCTYPE ").append(text).append(">");
        }

        // Should be unreachable.
        else {
             // With assertions disabled, an unknown type yields an empty string.
             assert false : "Unknown XmlTagType should be impossible!";
        }

        // Return the text to the calling method.
        return (buffer.toString());
    }
}
