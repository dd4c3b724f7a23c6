/*
 * Counts the fields of a resolved value split by a resolved separator and stores the count as an
 * integer under the result name.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class CountOccurrences extends Operation
{
    final ActionRegistry owner;

    CountOccurrences(ActionRegistry inner, ArgSpec[] inSpecs)
    {
        super(inSpecs);
        owner = inner;
    }

    @Override
    public final ResultCode execute(XmlTokenCursor inRef)
    {
        Hashtable attribs = inRef.next().getAttributes();
        int delimCount = 0;
        String resultName = (String)attribs.get(ScriptKeyword.RES_ATTR);
        String sepAttrib = (String)attribs.get(ScriptKeyword.SEP_ATTR);
        String varAttrib = (String)attribs.get(ScriptKeyword.VAR_ATTR);
        String delim = owner.evaluator.resolve(sepAttrib);
        String currentStr = owner.evaluator.resolve(varAttrib);
        // An empty separator skips the scan, since indexOf of an empty string matches at every
        // position and pos would never advance.
        if (delim.length() > 0)
        {
            int pos = 0;
            do
            {
                pos = currentStr.indexOf(delim, pos);
                if (pos >= 0)
                {
                    delimCount++;
                    pos += delim.length();
                }
            }
            while (pos > 0 && pos < currentStr.length());
        }
        // The count is separators plus one: "a,b,c" with "," finds separators at 1 and 3, giving
        // 2, then 3; an empty value gives 0.
        if (currentStr.length() > 0)
        {
            delimCount++;
        }
        owner.variables.setInt(resultName, delimCount);
        return ResultCode.normal;
    }
}
