/*
 * Stores the current time as whole seconds since the Unix epoch in the long variable named by RES;
 * the integer division drops the milliseconds, so 12999 ms becomes 12.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;

final class StoreTimestampAction extends Operation
{
    final ValueFunctions owner;
    
    StoreTimestampAction(final ValueFunctions owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) {
        final String s = (String)xmlTokenCursor.next().getAttributes().get(ScriptKeyword.RES_ATTR);
        this.owner.variables.setLong(s, System.currentTimeMillis() / 1000L);
        return ResultCode.normal;
    }
}
