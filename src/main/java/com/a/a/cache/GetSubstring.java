/*
 * Copies part of a resolved value into the result variable using a 1-based start and an optional
 * length, clamping both so the substring call stays within bounds.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class GetSubstring extends Operation
{
    final ActionRegistry owner;

    GetSubstring(ActionRegistry inner, ArgSpec[] inSpecs)
    {
        super(inSpecs);
        owner = inner;
    }

    @Override
    public final ResultCode execute(XmlTokenCursor inRef)
    {
        Hashtable attribs = inRef.next().getAttributes();
        String resultName = (String)attribs.get(ScriptKeyword.RES_ATTR);
        String startAttrib = (String)attribs.get(ScriptKeyword.START_ATTR);
        String lenAttrib = (String)attribs.get(ScriptKeyword.LEN_ATTR);
        String varAttrib = (String)attribs.get(ScriptKeyword.VAR_ATTR);
        String baseVal = owner.evaluator.resolve(varAttrib);
        int maxLen;
        int startIndex = 1;
        if (startAttrib != null)
        {
            startIndex = owner.evaluator.resolveInt(startAttrib);
        }
        // The start is 1-based, and the default of 1 means the first character. Zero or negative
        // also starts at the beginning; a start past the end gives "".
        if (startIndex <= 0)
        {
            startIndex = 0;
        }
        else
        {
            // Clamping to the length lets a start beyond the end yield an empty range instead of
            // an exception.
            startIndex = Math.min(startIndex - 1, baseVal.length());
        }
        // maxLen is what remains after the start, and a length that is zero, negative or larger
        // takes all of it.
        maxLen = baseVal.length() - startIndex;
        int length = maxLen;
        if (lenAttrib != null)
        {
            // Example: "abcdef" with start 3 and length 2 gives index 2, maxLen 4 and "cd"; with
            // length 9 the length drops to 4 and the result is "cdef".
            length = owner.evaluator.resolveInt(lenAttrib);
            if (length <= 0 || length > maxLen)
            {
                length = maxLen;
            }
        }
        owner.variables.setVar(resultName, baseVal.substring(startIndex, startIndex + length));
        return ResultCode.normal;
    }
}
