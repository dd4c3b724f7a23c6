/*
 * Stores a value into a variable: the token's name picks the target, with VAR_CMD and SET writing
 * a script variable and SET_ENV writing an environment variable, in each case with the val
 * attribute resolved through the evaluator.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlToken;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class AssignValue extends Operation
{
    final VariableCommands owner;

    AssignValue(VariableCommands inner, ArgSpec[] inSpecs)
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
            // A missing val attribute is replaced by an empty expression here, while the SET_ENV
            // branch passes it to resolve unchanged.
            owner.variables.setVar(varName, owner.evaluator.resolve((valAttrib == null) ? "" : valAttrib));
        }
        else if (tokID == ScriptKeyword.SET_ENV)
        {
            owner.variables.setEnvVar(varName, owner.evaluator.resolve(valAttrib));
        }
        // Any other token name falls through without effect and still reports normal completion.
        return ResultCode.normal;
    }
}
