/*
 * Resolves the MSG attribute of the next token, following a $ reference, and writes it as an info
 * log line; an absent attribute resolves to null and nothing is logged.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import com.sdk.logging.FileLogger;

final class SendLogAction extends Operation
{
    final ValueFunctions owner;
    
    SendLogAction(final ValueFunctions owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) {
        if (this.owner.callback == null) {
            throw new IllegalArgumentException();
        }
        final String resolve = this.owner.evaluator.resolve((String)xmlTokenCursor.next().getAttributes().get(ScriptKeyword.MSG_ATTR));
        if (resolve != null) {
            FileLogger.getInstance().logInfo("XCO", resolve);
        }
        return ResultCode.normal;
    }
}
