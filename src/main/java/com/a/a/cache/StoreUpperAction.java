/*
 * Stores the upper-cased form of the resolved VAR value in the variable named by RES.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class StoreUpperAction extends Operation
{
    final ActionRegistry owner;
    
    StoreUpperAction(final ActionRegistry owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) {
        final Hashtable params = xmlTokenCursor.next().getAttributes();
        final String s = (String)params.get(ScriptKeyword.RES_ATTR);
        // toUpperCase uses the default locale; an absent VAR gives null from resolve and throws
        // NullPointerException.
        this.owner.variables.setVar(s, this.owner.evaluator.resolve((String)params.get(ScriptKeyword.VAR_ATTR)).toUpperCase());
        return ResultCode.normal;
    }
}
