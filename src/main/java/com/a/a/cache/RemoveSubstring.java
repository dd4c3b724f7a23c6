/*
 * Cuts one delimited field out of a script variable: the owner's findField locates the field in
 * the variable's raw value, the field text goes into the result variable, and the variable is
 * rewritten without the field and one adjacent separator.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class RemoveSubstring extends Operation
{
    final ActionRegistry owner;

    RemoveSubstring(ActionRegistry inner, ArgSpec[] inSpecs)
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
        String varName = (String)attribs.get(ScriptKeyword.VAR_ATTR);
        String delim = owner.evaluator.resolve(sepAttrib);
        int occurrence = 1;
        if (numAttrib != null)
        {
            occurrence = owner.evaluator.resolveInt(numAttrib);
        }
        // The source is read by name without resolving, because the variable is written back
        // below.
        String source = owner.variables.getVar(varName);
        Range limits = owner.findField(occurrence, delim, source);
        StringBuffer buf = new StringBuffer(source);
        // For a first field spanning 0 to 1 in "a,b,c", the field is deleted to give ",b,c", then
        // the following separator to give "b,c".
        if (limits.start == 0)
        {
            buf.delete(limits.start, limits.end);
            // Remove the following delimiter as well if there was another item
            // to be removed.
            if (buf.length() > 0)
            {
                buf.delete(0, delim.length());
            }
        }
        else
        {
            // Remove the string starting with the preceding delimiter.
            buf.delete(limits.start - delim.length(), limits.end);
        }
        // The field is taken from the untouched source, since buf has already been shortened; the
        // result is written first, so if both names match the same variable, the remaining string
        // wins.
        owner.variables.setVar(resultName, source.substring(limits.start, limits.end));
        owner.variables.setVar(varName, buf.toString());
        return ResultCode.normal;
    }
}
