/*
 * Pauses the current thread for the number of milliseconds given by the resolved TIME attribute,
 * letting an interrupt propagate as InterruptedException; Thread.sleep rejects a negative value
 * with IllegalArgumentException.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;

final class SleepAction extends Operation
{
    final ValueFunctions owner;
    
    SleepAction(final ValueFunctions owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) throws InterruptedException {
        Thread.sleep(this.owner.evaluator.resolveLong((String)xmlTokenCursor.next().getAttributes().get(ScriptKeyword.TIME_ATTR)));
        return ResultCode.normal;
    }
}
