/*
 * Script operation registered for TELL. It reads the same attributes as the ASK handler and shares
 * its argument list, but stores the callback's getStatusText result with setVar into the variable
 * named by RES.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class StoreStatusTextAction extends Operation
{
    final ValueFunctions owner;
    
    StoreStatusTextAction(final ValueFunctions owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    /**
     * Stores the callback's source name in the RES variable. With no callback it throws
     * IllegalArgumentException before reading any attribute.
     */
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) {
        // Failing here, before next(), means a missing callback never consumes the token.
        if (this.owner.callback == null) {
            throw new IllegalArgumentException();
        }
        final Hashtable params = xmlTokenCursor.next().getAttributes();
        final String s = (String)params.get(ScriptKeyword.RES_ATTR);
        this.owner.evaluator.resolveInt((String)params.get(ScriptKeyword.CODE_ATTR));
        params.get(ScriptKeyword.MSG_ATTR);
        this.owner.evaluator.resolveInt((String)params.get(ScriptKeyword.TIMEOUT_ATTR));
        // The callback is asked for its text only after every attribute is read, so if resolveInt
        // throws, the callback is never reached.
        this.owner.variables.setVar(s, this.owner.callback.getStatusText());
        return ResultCode.normal;
    }
}
