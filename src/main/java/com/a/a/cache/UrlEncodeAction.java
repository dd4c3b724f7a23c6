/*
 * Script operation that reads RES and VAR from the next token and resolves VAR with the owning
 * ActionRegistry's evaluator. It then encodes the value with UrlEncoder.encode and stores the text
 * under the name given by RES.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import com.sdk.logging.UrlEncoder;
import java.util.Hashtable;

/**
 * Stores the URL-encoded form of a resolved value under the result name.
 */
final class UrlEncodeAction extends Operation
{
    final ActionRegistry owner;

    UrlEncodeAction(ActionRegistry inner, ArgSpec[] inSpecs)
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
        // Only VAR is resolved; RES stays a literal variable name.
        String tempResult = owner.evaluator.resolve(varAttrib);
        tempResult = UrlEncoder.encode(tempResult);
        owner.variables.setVar(resultName, tempResult);
        return ResultCode.normal;
    }
}
