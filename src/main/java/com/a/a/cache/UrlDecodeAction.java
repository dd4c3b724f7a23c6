/*
 * Script operation that resolves the VAR attribute of the next token through the owning
 * ActionRegistry's evaluator. It URL-decodes the result with UrlEncoder and writes it into the
 * variable named by RES.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import com.sdk.logging.UrlEncoder;
import java.util.Hashtable;

final class UrlDecodeAction extends Operation
{
    final ActionRegistry owner;
    
    UrlDecodeAction(final ActionRegistry owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    /**
     * URL-decodes the resolved VAR and stores it in RES. This is the handler registered for
     * URL_DEC.
     */
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) {
        final Hashtable params = xmlTokenCursor.next().getAttributes();
        final String s = (String)params.get(ScriptKeyword.RES_ATTR);
        // RES is read raw as the target name, while VAR goes through resolve before it is decoded.
        this.owner.variables.setVar(s, UrlEncoder.urlDecode(this.owner.evaluator.resolve((String)params.get(ScriptKeyword.VAR_ATTR))));
        return ResultCode.normal;
    }
}
