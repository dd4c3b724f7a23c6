package com.a.a.script;

import java.util.NoSuchElementException;
import java.util.Vector;

/** Cursor over a range of XML tokens held in a vector.
 */
public final class XmlTokenCursor {

    // Current location of the cursor iterator
    private int position = 0;

    // Vector containing a managed list of XML tokens
    private final Vector tokens;

    //index of first element in this cursor
    private final int start;
    // index of last element in this cursor
    private final int end;

    /** Constructor uses the given vector to construct a cursor
     *  over the items.
     */
    public XmlTokenCursor(Vector xmlTokens, int start, int end) {

        // Verify the vector argument is valid.
        if (xmlTokens == null || start < 0 || end < -1) {
            // end is inclusive, and -1 is accepted so a cursor can cover no tokens (start 0, end
            // -1).
            throw (new IllegalArgumentException());
        }

        // Record the argument.
        this.tokens = xmlTokens;
        this.start = start;
        this.end = end;
        // Iteration starts at start, not at 0.
        this.position = start;
    }

    public final int getStart() {
        return start;
    }

    /** return index of the first tag at nesting level 0 from offset with the specified name
     * return -1 if no tag from offset to end is found
     */
    public final int findTagIndex(ScriptKeyword name, int offset) {

        boolean found = false;
        int i=offset;
        int level = 0;
        // Tokens are scanned in place from offset. The name test runs before the level update, so
        // a matching start tag at depth 0 is returned. Names are compared with ==.
        for (; i<=end; i++) {
            XmlToken t = (XmlToken)tokens.elementAt(i);
            if (level == 0 && t.getName() == name) {
                found = true;
                break;
            } else if (t.getType() == XmlEventType.startTag
                && !t.isSelfClosing())
            {
                // Only non-self-closing start tags open a level; self-closing ones leave the depth
                // unchanged.
                ++level;
            } else if (t.getType() == XmlEventType.endTag) --level;
        }
        return((found) ? i : -1);
    }

    /** return a sub-cursor */
    public final XmlTokenCursor subCursor(int from, int to) {

        // Only the outer bounds are checked; from greater than to yields a cursor with no tokens.
        if (from < start || to > end) throw new IllegalArgumentException();
        return(new XmlTokenCursor(this.tokens, from, to));
    }

    public final void setPosition(int p) {
        // end + 1 is allowed and marks the cursor as exhausted.
        if (p < start || p > end + 1) throw (new NoSuchElementException());
        position = p;
    }

    public final int getEnd() {
        return end;
    }

    /** Reset the cursor iterator to the beginning. */
    public final void reset() {
        position = start;
    }

    /** Return true if the cursor iterator has more items. */
    public final boolean hasNext() {
        return (position <= end);
    }

    /** Return the next XML token from the list. */
    public final XmlToken next() {
        if (!hasNext()) throw (new NoSuchElementException());
        XmlToken t = (XmlToken) tokens.elementAt(position);
        position++;
        return(t);
    }

    /** Return the next XML token without advancing the cursor */
    public final XmlToken peek() {
        if (!hasNext()) throw (new NoSuchElementException());
        return ((XmlToken)tokens.elementAt(position));
    }

    // current position of the cursor
    public final int getPosition() {
        // Throws once exhausted, so findClosingIndex must only be called while hasNext is true.
        if (!hasNext()) throw (new NoSuchElementException());
        return(this.position);
    }

    /** If current element is a startTag, this function will return the index of
     * matching endTag. If cannot find the matching endTag, return -1;
     * If current position is selfClosing startTag, the return value is
     * the current index.
     */
    public final int findClosingIndex() {
        int pos = getPosition();
        XmlToken t = (XmlToken) tokens.elementAt(pos);
        if (t.isSelfClosing()) return(pos);
        ScriptKeyword name = t.getName();
        int level=1;
        // Only tokens with the same name count. For example, given <A><A/></A> from index 0, the
        // self-closing tag is skipped and 2 is returned.
        for (pos=pos+1; pos<=end; pos++) {
            t = (XmlToken)tokens.elementAt(pos);
            if (t.getName() == name && !t.isSelfClosing()) {
                if (t.getType() == XmlEventType.startTag) ++level;
                else if (t.getType() == XmlEventType.endTag) --level;
                if (level <= 0) break;
            }
        }
        // -1 means no matching end tag was found at or before end.
        return((pos > end) ? -1 : pos);
    }
}
