/*
 * Stores the resolved VAR value, with leading and trailing characters up to U+0020 removed, in the
 * variable named by RES.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class StoreTrimmedAction extends Operation
{
    final ActionRegistry owner;
    
    StoreTrimmedAction(final ActionRegistry owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) {
        final Hashtable params = xmlTokenCursor.next().getAttributes();
        final String s = (String)params.get(ScriptKeyword.RES_ATTR);
        // An absent VAR makes resolve return null, which throws NullPointerException here.
        this.owner.variables.setVar(s, this.owner.evaluator.resolve((String)params.get(ScriptKeyword.VAR_ATTR)).trim());
        return ResultCode.normal;
    }
}
