/*
 * Looks up a capability by the resolved CAP name in the configuration's capability cache and
 * stores its integer value as text in the variable named by RES, or an empty string when there is
 * no entry.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import com.a.a.config.ConfigUpdater;
import com.a.a.error.ConfigDataInvalidException;
import java.io.IOException;
import java.util.Hashtable;

final class StoreLookupAction extends Operation
{
    final ValueFunctions owner;
    
    StoreLookupAction(final ValueFunctions owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) throws CapabilitiesException {
        final Hashtable params = xmlTokenCursor.next().getAttributes();
        final String s = (String)params.get(ScriptKeyword.RES_ATTR);
        final String resolve = this.owner.evaluator.resolve((String)params.get(ScriptKeyword.CAP_ATTR));
        final ConfigUpdater instance;
        // Both failures in getting the configuration become CapabilitiesException, so callers see
        // one exception type.
        try {
            instance = ConfigUpdater.getInstance();
        }
        catch (ConfigDataInvalidException ex) {
            throw new CapabilitiesException();
        }
        catch (IOException ex2) {
            throw new CapabilitiesException();
        }
        final Object value = instance.getCapsStore().getCache().get(resolve);
        String string = "";
        if (value != null) {
            // A cached value must be an Integer; anything else fails with ClassCastException.
            string = ((Integer)value).toString();
        }
        this.owner.variables.setVar(s, string);
        return ResultCode.normal;
    }
}
