/*
 * Deletes a variable named by the var attribute: a DROP token removes a script variable, and every
 * other token name removes an environment variable.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlToken;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class ClearValue extends Operation
{
    final VariableCommands owner;

    ClearValue(VariableCommands inner, ArgSpec[] inSpecs)
    {
        super(inSpecs);
        owner = inner;
    }

    @Override
    public final ResultCode execute(XmlTokenCursor inRef)
    {
        XmlToken token = inRef.next();
        Hashtable attribs = token.getAttributes();
        // The name is used exactly as written and is not resolved through an evaluator.
        String varAttrib = (String)attribs.get(ScriptKeyword.VAR_ATTR);
        if (token.getName() == ScriptKeyword.DROP)
        {
            owner.variables.removeVar(varAttrib);
        }
        else
        {
            owner.variables.removeEnvVar(varAttrib);
        }
        return ResultCode.normal;
    }
}
