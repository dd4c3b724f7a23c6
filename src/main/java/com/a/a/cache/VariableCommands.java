package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import java.util.Hashtable;

/**
 * Maps the variable and environment-variable keywords to the operations that run them.
 */
public final class VariableCommands extends BaseHandler
{
    /**
     * This argument list is shared by assignOperation and assignOperationAlt. It differs from
     * valueArgs only in giving VAR AccessType.CREATE instead of WRITE.
     */
    private final transient ArgSpec[] assignArgs =
        {
            new ArgSpec(
                ScriptKeyword.VAR_ATTR,
                true,
                ArgType.name,
                AccessType.CREATE,
                null),
            new ArgSpec(
                ScriptKeyword.VAL_ATTR,
                false,
                ArgType.derefNameOrLiteral,
                null,
                null)
        };
    private final transient Operation assignOperation =
        new AssignValue(this, assignArgs);
    /**
     * Shared by all three test operations, each of which branches on the token name itself.
     */
    private final transient ArgSpec[] testArgs =
        {
            new ArgSpec(
                ScriptKeyword.RES_ATTR,
                true,
                ArgType.name,
                AccessType.WRITE,
                null),
            new ArgSpec(
                ScriptKeyword.VAR_ATTR,
                true,
                ArgType.name,
                null,
                null)
        };
    private final transient Operation testOperation =
        new TestBoolean(this, testArgs);
    private final transient ArgSpec[] valueArgs =
        {
            new ArgSpec(
                ScriptKeyword.VAR_ATTR,
                true,
                ArgType.name,
                AccessType.WRITE,
                null),
            new ArgSpec(
                ScriptKeyword.VAL_ATTR,
                false,
                ArgType.derefNameOrLiteral,
                null,
                null)
        };
    private final transient Operation valueOperation =
        new AssignValueAlt(this, valueArgs);
    /**
     * Shared by both clear operations.
     */
    private final transient ArgSpec[] clearArgs =
        {
            new ArgSpec(
                ScriptKeyword.VAR_ATTR,
                true,
                ArgType.name,
                null,
                null)
        };
    private final transient Operation clearOperation =
        new ClearValue(this, clearArgs);
    private final transient Operation testOperationAlt =
        new TestBooleanAlt(this, testArgs);
    private final transient Operation assignOperationAlt =
        new AssignValueOther(this, assignArgs);
    private final transient Operation testOperationOther =
        new TestBooleanOther(this, testArgs);
    private final transient Operation clearOperationOther =
        new ClearValueOther(this, clearArgs);

    public VariableCommands(
        ScriptHost inParent,
        ScriptCallback inObject,
        VariableStore inManager,
        ValueResolver inEvaluator)
    {
        super(inParent, inObject, inManager, inEvaluator);
        // Instance fields are initialized after the super constructor returns, so every operation
        // exists here. This assignment replaces whatever handlers table was there before.
        handlers = new Hashtable();
        handlers.put(ScriptKeyword.VAR_CMD, assignOperation);
        // SET goes to AssignValueAlt, which treats VAR_CMD and SET alike.
        handlers.put(ScriptKeyword.SET, valueOperation);
        handlers.put(ScriptKeyword.IS_VAR, testOperation);
        handlers.put(ScriptKeyword.DROP, clearOperation);
        handlers.put(ScriptKeyword.IS_ENV, testOperationAlt);
        handlers.put(ScriptKeyword.SET_ENV, assignOperationAlt);
        handlers.put(ScriptKeyword.GET_ENV, testOperationOther);
        handlers.put(ScriptKeyword.DROP_ENV, clearOperationOther);
    }
}
