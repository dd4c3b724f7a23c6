/*
 * Stores the length of a resolved string into the integer variable named by RES.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class StoreLengthAction extends Operation
{
    final ActionRegistry owner;
    
    StoreLengthAction(final ActionRegistry owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) {
        final Hashtable params = xmlTokenCursor.next().getAttributes();
        // RES is used as written, as the target variable's name, while VAR is resolved, so "$x"
        // measures the value of x.
        final String s = (String)params.get(ScriptKeyword.RES_ATTR);
        final String resolve = this.owner.evaluator.resolve((String)params.get(ScriptKeyword.VAR_ATTR));
        final VariableStore variables = this.owner.variables;
        int length;
        // resolve returns null only when VAR is absent, which stores 0; an undefined $variable
        // resolves to "" and also stores 0.
        if (resolve == null) {
            length = 0;
        }
        else {
            length = resolve.length();
        }
        variables.setInt(s, length);
        return ResultCode.normal;
    }
}
