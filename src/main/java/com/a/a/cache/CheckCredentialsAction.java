/*
 * Handles a credentials statement for ValueFunctions: it builds a CredentialRequest named by the
 * resolved NAME attribute, hands it to the host callback and then writes RES. RES gets "1" whether
 * onGetCredentials returns true or false; only an exception from it leaves RES unset.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class CheckCredentialsAction extends Operation
{
    final ValueFunctions owner;
    
    CheckCredentialsAction(final ValueFunctions owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    /**
     * Needs a callback. RES is set to "1" only after onGetCredentials returns, so an exception
     * there leaves it untouched; resolveBoolean reads "1" as true.
     */
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) {
        if (this.owner.callback == null) {
            // Thrown before the token is consumed, so the cursor stays where it was.
            throw new IllegalArgumentException();
        }
        final Hashtable params = xmlTokenCursor.next().getAttributes();
        final String s = (String)params.get(ScriptKeyword.RES_ATTR);
        final CredentialRequest request = new CredentialRequest(this.owner.evaluator.resolve((String)params.get(ScriptKeyword.NAME_ATTR)));
        this.owner.callback.onGetCredentials(request);
        this.owner.variables.setVar(s, "1");
        return ResultCode.normal;
    }
}
