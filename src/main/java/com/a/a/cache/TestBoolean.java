/*
 * Queries variables: IS_VAR and IS_ENV store 1 or 0 as an integer depending on whether the named
 * script or environment variable exists, and GET_ENV copies an environment variable's value into
 * the script variable named by the result attribute.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlToken;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class TestBoolean extends Operation
{
    final VariableCommands owner;

    TestBoolean(VariableCommands inner, ArgSpec[] inSpecs)
    {
        super(inSpecs);
        owner = inner;
    }

    @Override
    public final ResultCode execute(XmlTokenCursor inRef)
    {
        XmlToken token = inRef.next();
        Hashtable attribs = token.getAttributes();
        String resultName = (String)attribs.get(ScriptKeyword.RES_ATTR);
        String varAttrib = (String)attribs.get(ScriptKeyword.VAR_ATTR);
        // The var attribute is looked up as written, not resolved; any other token name writes
        // nothing and still returns normal.
        if (token.getName() == ScriptKeyword.IS_VAR)
        {
            owner.variables.setInt(resultName, owner.variables.hasVar(varAttrib) ? 1 : 0);
        }
        else if (token.getName() == ScriptKeyword.IS_ENV)
        {
            owner.variables.setInt(resultName, owner.variables.hasEnvVar(varAttrib) ? 1 : 0);
        }
        else if (token.getName() == ScriptKeyword.GET_ENV)
        {
            owner.variables.setVar(resultName, owner.variables.getEnvVar(varAttrib));
        }
        return ResultCode.normal;
    }
}
