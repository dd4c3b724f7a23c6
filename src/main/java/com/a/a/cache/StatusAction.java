/*
 * Script operation that requires a host callback. It reads the CODE and MSG attributes of the next
 * token, then tells the callback to refresh its UI entries; the owning ValueFunctions supplies the
 * callback and the evaluator.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class StatusAction extends Operation
{
    final ValueFunctions owner;
    
    StatusAction(final ValueFunctions owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    /**
     * Requires a callback, otherwise IllegalArgumentException. It signals refreshUiEntries and always
     * returns normal.
     */
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) {
        // The check runs before next() is called, so a missing callback does not advance the
        // cursor.
        if (this.owner.callback == null) {
            throw new IllegalArgumentException();
        }
        final Hashtable params = xmlTokenCursor.next().getAttributes();
        this.owner.evaluator.resolveInt((String)params.get(ScriptKeyword.CODE_ATTR));
        params.get(ScriptKeyword.MSG_ATTR);
        this.owner.callback.refreshUiEntries();
        return ResultCode.normal;
    }
}
