/*
 * An Operation that reads only the statement's start token and writes through the owner's shared
 * variable store, so later statements see the decoded text at once; the cursor is moved past the
 * end tag by the statement loop, not here.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import com.sdk.logging.UrlEncoder;
import java.util.Hashtable;

final class Base64DecodeAction extends Operation
{
    final ActionRegistry owner;
    
    Base64DecodeAction(final ActionRegistry owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) {
        final Hashtable params = xmlTokenCursor.next().getAttributes();
        // RES is taken as written, not resolved, because it names the variable that receives the
        // result.
        final String s = (String)params.get(ScriptKeyword.RES_ATTR);
        // Base64-decodes the resolved VAR and stores it in RES. This is the handler registered for
        // B64_DEC.
        this.owner.variables.setVar(s, UrlEncoder.base64Decode(this.owner.evaluator.resolve((String)params.get(ScriptKeyword.VAR_ATTR))));
        return ResultCode.normal;
    }
}
