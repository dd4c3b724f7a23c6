/*
 * Finds where one resolved string occurs inside another, starting from a 1-based position, and
 * stores the 1-based index as an integer under the result name.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class FindPosition extends Operation
{
    final ActionRegistry owner;

    FindPosition(ActionRegistry inner, ArgSpec[] inSpecs)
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
        String soughtAttrib = (String)attribs.get(ScriptKeyword.SOUGHT_ATTR);
        String varAttrib = (String)attribs.get(ScriptKeyword.VAR_ATTR);
        // The start attribute is resolved unconditionally, so it must be present.
        int startInt = owner.evaluator.resolveInt(startAttrib);
        // Converts the 1-based start to a 0-based index, with zero or negative starting at the
        // first character; for example, "lo" in "hello" from start 1 searches from 0, indexOf
        // gives 3, and 4 is stored.
        if (startInt <= 0)
        {
            startInt = 0;
        }
        else
        {
            startInt--;
        }
        String searchVal = owner.evaluator.resolve(soughtAttrib);
        String targetVal = owner.evaluator.resolve(varAttrib);
        // Position is the 1-based character index, or 0 if not found.
        owner.variables.setInt(resultName, (1 + targetVal.indexOf(searchVal, startInt)));
        return ResultCode.normal;
    }
}
