/*
 * Defines a fixed set of XML event kinds as singleton instances, created in declaration order
 * through private constructors. Each instance takes the next ordinal and registers itself by name.
 * Because clone always throws and no other construction path is visible, callers can compare
 * events by identity, as XmlLexer and XmlDocumentReader do.
 */
package com.a.a.script;

import java.util.Hashtable;

//------------------------------------------------------------------------------
// XML event type
//------------------------------------------------------------------------------
public final class XmlEventType
{
    //------------------------------------------------------------------------------
    // XML event type enumeration
    //------------------------------------------------------------------------------
    private static int instanceCount = 0;
    /**
     * These statics must be declared above the constants: static initializers run in textual
     * order, so a registry declared below them would still be null at registry.put and class
     * initialization would fail.
     */
    private static int nextOrdinal = 0;
    private static Hashtable registry = new Hashtable();

    public static final XmlEventType startDocument
        = new XmlEventType("START_DOCUMENT");   // Start of XML document

    public static final XmlEventType endDocument
        = new XmlEventType("END_DOCUMENT");     // End of XML document

    public static final XmlEventType startTag
        = new XmlEventType("START_TAG");        // Start tag, with or without attributes

    public static final XmlEventType endTag
        = new XmlEventType("END_TAG");          // End tag

    public static final XmlEventType text
        = new XmlEventType("TEXT");             // Plain text (may contain entities)

    public static final XmlEventType cdsect
        = new XmlEventType("CDSECT");           // Contents within <![CDATA[ ... ]]>

    public static final XmlEventType processingInstruction
        = new XmlEventType("PROCESSING_INSTRUCTION");  // <? ... ?> tag contents

    public static final XmlEventType comment
        = new XmlEventType("COMMENT");          // Contents within <!-- ... -->

    public static final XmlEventType docdecl
        = new XmlEventType("DOCDECL");          // Contents within <!DOCTYPE ... >

    public static final XmlEventType unknown
        = new XmlEventType("UNKNOWN");          // Exception

    private final int ordinal;
    private final String name;

    private XmlEventType(String name)
    {
        this(name, nextOrdinal);
    }

    /**
     * Ordinals follow declaration order: startDocument 0, endDocument 1, startTag 2 and so on up
     * to unknown 9.
     */
    private XmlEventType(String name, int ordinal)
    {
        this.name = name;
        this.ordinal = ordinal;
        ++instanceCount;
        nextOrdinal = ordinal + 1;
        registry.put(name, this);
    }

    /**
     * Blocking clone keeps each event a single instance, so identity comparison stays valid.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }
}
