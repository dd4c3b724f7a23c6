/*
 * Stores a value into a variable: VAR_CMD and SET tokens write a script variable and SET_ENV
 * writes an environment variable, each with the val attribute first resolved through the owner's
 * evaluator.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlToken;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class AssignValueAlt extends Operation
{
    final VariableCommands owner;

    AssignValueAlt(VariableCommands inner, ArgSpec[] inSpecs)
    {
        super(inSpecs);
        owner = inner;
    }

    @Override
    public final ResultCode execute(XmlTokenCursor inRef)
    {
        XmlToken token = inRef.next();
        Hashtable attribs = token.getAttributes();
        String varName = (String)attribs.get(ScriptKeyword.VAR_ATTR);
        String valAttrib = (String)attribs.get(ScriptKeyword.VAL_ATTR);
        ScriptKeyword tokID = token.getName();
        if (tokID == ScriptKeyword.VAR_CMD || tokID == ScriptKeyword.SET)
        {
            // When the val attribute is absent, an empty expression is resolved instead, whereas
            // the SET_ENV branch hands the raw attribute to resolve.
            owner.variables.setVar(varName, owner.evaluator.resolve((valAttrib == null) ? "" : valAttrib));
        }
        else if (tokID == ScriptKeyword.SET_ENV)
        {
            owner.variables.setEnvVar(varName, owner.evaluator.resolve(valAttrib));
        }
        // Token names other than the three above change nothing, yet the result is still normal.
        return ResultCode.normal;
    }
}
