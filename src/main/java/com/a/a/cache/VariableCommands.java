/*
 * Builds the keyword-to-operation table for plain and environment variables. Field initializers
 * create the operations from shared ArgSpec arrays, and the constructor only registers them. Each
 * plain keyword and its environment counterpart therefore use the same argument list with a
 * different operation class.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import java.util.Hashtable;

/**
 * Maps the variable and environment-variable keywords to the operations that run them.
 */
public final class VariableCommands extends BaseHandler
{
    /**
     * This argument list is shared by varOperation and setEnvOperation. It differs from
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
    /**
     * Declared after assignArgs because a field initializer cannot refer by simple name to a field
     * declared later; reordering these fields fails to compile.
     */
    private final transient Operation varOperation =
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
    /**
     * In testArgs only RES has an access type, WRITE; VAR is declared as a name with none.
     */
    private final transient Operation isVarOperation =
        new TestBoolean(this, testArgs);
    /**
     * Used only by setOperation, the handler registered for SET.
     */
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
    private final transient Operation setOperation =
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
    /**
     * DROP and DROP_ENV both get clearArgs, a single VAR name with no access type.
     */
    private final transient Operation dropOperation =
        new ClearValue(this, clearArgs);
    /**
     * The environment operations reuse testArgs and assignArgs, so editing one of those arrays
     * also changes the plain-variable keywords that share it.
     */
    private final transient Operation isEnvOperation =
        new TestBooleanAlt(this, testArgs);
    private final transient Operation setEnvOperation =
        new AssignValueOther(this, assignArgs);
    private final transient Operation getEnvOperation =
        new TestBooleanOther(this, testArgs);
    private final transient Operation dropEnvOperation =
        new ClearValueOther(this, clearArgs);

    /**
     * Registers eight keywords. Each maps to one operation object held in a field, which is shared
     * by every execution of that keyword.
     */
    public VariableCommands(
        ScriptHost context,
        ScriptCallback callback,
        VariableStore variables,
        ValueResolver evaluator)
    {
        super(context, callback, variables, evaluator);
        // Instance fields are initialized after the super constructor returns, so every operation
        // exists here. This assignment replaces whatever handlers table was there before.
        handlers = new Hashtable();
        handlers.put(ScriptKeyword.VAR_CMD, varOperation);
        // SET goes to AssignValueAlt, which treats VAR_CMD and SET alike.
        handlers.put(ScriptKeyword.SET, setOperation);
        handlers.put(ScriptKeyword.IS_VAR, isVarOperation);
        handlers.put(ScriptKeyword.DROP, dropOperation);
        handlers.put(ScriptKeyword.IS_ENV, isEnvOperation);
        handlers.put(ScriptKeyword.SET_ENV, setEnvOperation);
        handlers.put(ScriptKeyword.GET_ENV, getEnvOperation);
        handlers.put(ScriptKeyword.DROP_ENV, dropEnvOperation);
    }
}
