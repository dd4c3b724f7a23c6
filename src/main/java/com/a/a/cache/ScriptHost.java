/*
 * Contract of the script runtime offered to other code: it decides conditions given two operands
 * and an operator, exposes an HTTP session manager, executes script from a token cursor, and calls
 * a named function inside a named script. execute and callFunction both return a ResultCode, so
 * callers can tell normal completion from the other signals, and both declare the same wide set of
 * checked exceptions that every caller must catch or declare.
 */
package com.a.a.cache;

import com.a.a.http.HttpManager;
import com.a.a.script.XmlTokenCursor;

public interface ScriptHost
{
    /**
     * Operands and the operator are all passed as strings, so how each is parsed and compared is
     * left to the implementation.
     */
    public abstract boolean evaluateCondition(
        String v1,
        String op,
        String v2);

    /**
     * Interface methods are implicitly public and abstract, so these modifiers change nothing.
     */
    public abstract HttpManager getSession();

    /**
     * Implementations may throw any subset of these exceptions, and InterruptedException lets one
     * that blocks pass thread interruption up to the caller instead of swallowing it.
     */
    public abstract com.a.a.cache.ResultCode execute(XmlTokenCursor inRef)
        throws
            BadTokenException,
            TokenizerException,
            com.a.a.cache.CapabilitiesException,
            CaseOutsideSwitchException,
            PredefinedVarException,
            DivideByZeroException,
            DuplicateFunctionException,
            ElseOutsideIfException,
            ExtraneousEndTagException,
            FunctionEndWithoutStartException,
            FunctionNotResolvedException,
            FunctionStartWithoutEndException,
            InvalidXCoCosNameException,
            MissingCaseEndTagException,
            MissingElseEndTagException,
            MissingEndTagException,
            MissingFuncNameException,
            MissingOpWithV2Exception,
            MissingRequiredAttributeException,
            MissingScriptNameException,
            MissingScriptProtoException,
            MissingScriptTypeException,
            MissingScriptVersionException,
            MissingV2WithOpException,
            MultipleElseBlocksException,
            NestedCaseTagException,
            NestedElseTagException,
            NestedScriptException,
            NonCaseTagInSwitchException,
            ScriptNameTooLongException,
            WriteNonExistentScriptVarException,
            WriteReadOnlyVarException,
            XmlValidationException,
            InterruptedException;

    /**
     * Takes a script name and a function name and declares the same exception list as execute.
     */
    public abstract com.a.a.cache.ResultCode callFunction(
        String scriptName,
        String functionName)
        throws
            BadTokenException,
            TokenizerException,
            com.a.a.cache.CapabilitiesException,
            CaseOutsideSwitchException,
            PredefinedVarException,
            DivideByZeroException,
            DuplicateFunctionException,
            ElseOutsideIfException,
            ExtraneousEndTagException,
            FunctionEndWithoutStartException,
            FunctionNotResolvedException,
            FunctionStartWithoutEndException,
            InvalidXCoCosNameException,
            MissingCaseEndTagException,
            MissingElseEndTagException,
            MissingEndTagException,
            MissingFuncNameException,
            MissingOpWithV2Exception,
            MissingRequiredAttributeException,
            MissingScriptNameException,
            MissingScriptProtoException,
            MissingScriptTypeException,
            MissingScriptVersionException,
            MissingV2WithOpException,
            MultipleElseBlocksException,
            NestedCaseTagException,
            NestedElseTagException,
            NestedScriptException,
            NonCaseTagInSwitchException,
            ScriptNameTooLongException,
            WriteNonExistentScriptVarException,
            WriteReadOnlyVarException,
            XmlValidationException,
            InterruptedException;
}
