/*
 * Builds the keyword-to-operation table for the sleep, time, capability, print, status, ask/tell
 * and token keywords. Each ArgSpec array lists the attributes an operation reads. Every operation
 * gets this object as its owner and reaches the callback, variable store and evaluator through it.
 * Several ArgSpec instances are shared between entries.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import java.util.Hashtable;

/**
 * Maps the miscellaneous, status and token keywords to the operations that reach the host.
 */
public final class ValueFunctions extends BaseHandler
{
    public ValueFunctions(final ScriptHost context, final ScriptCallback callback, final VariableStore variables, final ValueResolver evaluator)
    {
        super(context, callback, variables, evaluator);
        // RES is a plain name with WRITE access: operations write into the variable it names
        // rather than reading its value.
        final ArgSpec res = new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null);
        final ArgSpec msg = new ArgSpec(ScriptKeyword.MSG_ATTR, false, ArgType.derefNameOrLiteral, null, null);
        final ArgSpec code = new ArgSpec(ScriptKeyword.CODE_ATTR, false, ArgType.derefNameOrLiteralInt, null, null);
        final ArgSpec name = new ArgSpec(ScriptKeyword.NAME_ATTR, true, ArgType.derefNameOrLiteral, null, null);
        // ASK and TELL share these: the answer goes into RES.
        final ArgSpec[] askArgs = { res, code, msg, new ArgSpec(ScriptKeyword.TIMEOUT_ATTR, false, ArgType.derefNameOrLiteralInt, null, null) };
        // Assigning a new table replaces whatever handlers held before, so exactly the nine
        // keywords below are handled.
        handlers = new Hashtable();
        handlers.put(ScriptKeyword.SLEEP, new SleepAction(this, new ArgSpec[] { new ArgSpec(ScriptKeyword.TIME_ATTR, true, ArgType.derefNameOrLiteralInt, null, null) }));
        handlers.put(ScriptKeyword.GET_SECONDS, new StoreTimestampAction(this, new ArgSpec[] { res }));
        handlers.put(ScriptKeyword.GET_CAP, new StoreLookupAction(this, new ArgSpec[] { res, new ArgSpec(ScriptKeyword.CAP_ATTR, true, ArgType.derefNameOrLiteral, null, null) }));
        // PRINT builds its own MSG spec, with true where the shared msg spec has false, so the two
        // specs are not interchangeable.
        handlers.put(ScriptKeyword.PRINT, new SendLogAction(this, new ArgSpec[] { new ArgSpec(ScriptKeyword.MSG_ATTR, true, ArgType.derefNameOrLiteral, null, null) }));
        // STATUS_CMD lists no RES because its operation writes no variable.
        handlers.put(ScriptKeyword.STATUS_CMD, new StatusAction(this, new ArgSpec[] { code, msg }));
        handlers.put(ScriptKeyword.ASK, new StoreStatusCodeAction(this, askArgs));
        handlers.put(ScriptKeyword.TELL, new StoreStatusTextAction(this, askArgs));
        handlers.put(ScriptKeyword.GET_TOKEN, new BuildPrefixAction(this, new ArgSpec[] { name }));
        handlers.put(ScriptKeyword.IS_TOKEN, new CheckCredentialsAction(this, new ArgSpec[] { res, name }));
    }
}
