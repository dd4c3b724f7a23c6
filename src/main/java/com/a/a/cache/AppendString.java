/*
 * Appends to a script variable: the result attribute names the variable to extend, and the var
 * attribute is resolved through the owner's evaluator before it is concatenated onto the current
 * value.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class AppendString extends Operation
{
    final ActionRegistry owner;

    AppendString(ActionRegistry inner, ArgSpec[] inSpecs)
    {
        super(inSpecs);
        owner = inner;
    }

    @Override
    public final ResultCode execute(XmlTokenCursor inRef)
    {
        Hashtable attribs = inRef.next().getAttributes();
        String resultName = (String)attribs.get(ScriptKeyword.RES_ATTR);
        String varAttrib = (String)attribs.get(ScriptKeyword.VAR_ATTR);
        // The current value is read by name as written, while only the appended part goes through
        // the evaluator.
        String baseVal = owner.variables.getVar(resultName);
        String addVal = owner.evaluator.resolve(varAttrib);
        // The concatenated string overwrites the same variable, so repeated calls keep growing it
        // in place.
        owner.variables.setVar(resultName, baseVal + addVal);
        return ResultCode.normal;
    }
}
