/*
 * Extracts one delimited field from a resolved value: the separator and an optional occurrence
 * number are resolved, the owner's findField returns the field's bounds, and the substring between
 * them is stored under the result name.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class ExtractSubstring extends Operation
{
    final ActionRegistry owner;

    ExtractSubstring(ActionRegistry inner, ArgSpec[] inSpecs)
    {
        super(inSpecs);
        owner = inner;
    }

    @Override
    public final ResultCode execute(XmlTokenCursor inRef)
    {
        Hashtable attribs = inRef.next().getAttributes();
        String resultName = (String)attribs.get(ScriptKeyword.RES_ATTR);
        String sepAttrib = (String)attribs.get(ScriptKeyword.SEP_ATTR);
        String numAttrib = (String)attribs.get(ScriptKeyword.NUM_ATTR);
        String varAttrib = (String)attribs.get(ScriptKeyword.VAR_ATTR);
        String delim = owner.evaluator.resolve(sepAttrib);
        // Without a num attribute the first occurrence is requested.
        int occurrence = 1;
        if (numAttrib != null)
        {
            occurrence = owner.evaluator.resolveInt(numAttrib);
        }
        String targetVal = owner.evaluator.resolve(varAttrib);
        Range limits = owner.findField(occurrence, delim, targetVal);
        // The Range is used as a start-inclusive, end-exclusive pair because it goes straight to
        // substring, which throws if either bound falls outside the value.
        owner.variables.setVar(resultName, targetVal.substring(limits.start, limits.end));
        return ResultCode.normal;
    }
}
