/*
 * Fetches credentials for a named request through the script callback and stores the user name,
 * password, realm and certificate as script variables, with empty strings for any field the
 * callback leaves null. It also assembles a prefix variable from optional parts chosen by client
 * settings and logs each step.
 */
package com.a.a.cache;

import android.content.Context;
import android.os.Build;
import com.a.a.config2.NurEngine;
import com.a.a.error.ClientEngine;
import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import com.velraria.util.DeviceHash;
import com.sdk.logging.FileLogger;

final class BuildPrefixAction extends Operation
{
    final ValueFunctions owner;
    
    BuildPrefixAction(final ValueFunctions owner, final ArgSpec[] array) {
        super(array);
        this.owner = owner;
    }
    
    @Override
    public final ResultCode execute(final XmlTokenCursor xmlTokenCursor) {
        // The credential lookup goes through the callback, so a missing callback is rejected with
        // IllegalArgumentException before any variable changes.
        if (this.owner.callback == null) {
            throw new IllegalArgumentException();
        }
        // NAME is resolved, so "$var" passes the variable's value; the fields read below are
        // whatever the callback left in the request.
        final CredentialRequest request = new CredentialRequest(this.owner.evaluator.resolve((String)xmlTokenCursor.next().getAttributes().get(ScriptKeyword.NAME_ATTR)));
        this.owner.callback.onGetCredentials(request);
        this.owner.variables.setVar(ScriptKeyword.USERNAME_PARAM.toString(), (request.userName == null) ? "" : request.userName);
        this.owner.variables.setVar(ScriptKeyword.PASSWORD_PARAM.toString(), (request.password == null) ? "" : request.password);
        this.owner.variables.setVar(ScriptKeyword.REALM_PARAM.toString(), (request.realm == null) ? "" : request.realm);
        final StringBuffer sb = new StringBuffer();
        final ClientEngine instance = ClientEngine.getInstance();
        // The EAP flag comes from shared preferences and is false when unset; it picks which
        // linkage setting applies in both linkage checks below.
        final boolean eapRequest = ((Context)instance.getContextObject()).getSharedPreferences("com.boingo.lib.BoingoLibSettings", 0).getBoolean("eap_request", false);
        FileLogger.getInstance().logInfo("XCO", "eapRequest = " + eapRequest);
        final boolean radiusLinkageHS20 = instance.isRadiusLinkageHS20();
        FileLogger.getInstance().logInfo("XCO", "Radius linkage for HS20 in properties = " + radiusLinkageHS20);
        if ((eapRequest && radiusLinkageHS20) || (!eapRequest && instance.isRadiusLinkage())) {
            String s = null;
            try {
                // Any exception from the registration lookup is swallowed and a null result
                // becomes "0", so the linkage part is always written when linkage applies.
                s = NurEngine.getInstance().fetchRegistrationNumber(false, null, null);
            }
            catch (Exception ex) {}
            if (s == null) {
                s = "0";
            }
            sb.append(s + "-" + instance.getPhoneHomeCount() + "!");
            FileLogger.getInstance().logInfo("XCO", "Radius linkage enabled, prefixValue = " + sb);
        }
        if (instance.isRadiusDeviceHash()) {
            sb.append(DeviceHash.hash(Build.MODEL).substring(0, 6) + "!!");
            FileLogger.getInstance().logInfo("XCO", "Radius device hash enabled, prefixValue = " + sb);
        }
        // A prefix of one character or less is dropped. Example: linkage on, registration number
        // "0", phone-home count 3, no device hash and prefix "ab" give "0-3!", then "!", then
        // "ab", that is "0-3!!ab".
        if (request.prefix != null && request.prefix.length() > 1) {
            if ((eapRequest && radiusLinkageHS20) || (!eapRequest && instance.isRadiusLinkage())) {
                sb.append("!");
                FileLogger.getInstance().logInfo("XCO", "Radiuslinkage, addign extra !, prefixValue = " + sb);
            }
            sb.append(request.prefix);
        }
        FileLogger.getInstance().logInfo("XCO", " Final prefixValue = " + sb);
        this.owner.variables.setVar(ScriptKeyword.PREFIX.toString(), sb.toString());
        this.owner.variables.setVar(ScriptKeyword.CERT.toString(), (request.certificate == null) ? "" : request.certificate);
        return ResultCode.normal;
    }
}
