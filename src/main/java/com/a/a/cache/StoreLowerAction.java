/*
 * Stores the lower-cased form of the resolved VAR value in the variable named by RES.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class StoreLowerAction extends Operation
{
    final ActionRegistry owner;
    
    StoreLowerAction(final ActionRegistry owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) {
        final Hashtable params = xmlTokenCursor.next().getAttributes();
        final String s = (String)params.get(ScriptKeyword.RES_ATTR);
        // toLowerCase uses the default locale; an absent VAR makes resolve return null and throws
        // NullPointerException, while an undefined $variable stores an empty string.
        this.owner.variables.setVar(s, this.owner.evaluator.resolve((String)params.get(ScriptKeyword.VAR_ATTR)).toLowerCase());
        return ResultCode.normal;
    }
}
