/*
 * Base type for script commands: each command keeps the argument specifications it was built with,
 * and a caller hands it a token cursor to run. The default execute does nothing and reports normal
 * completion, while the command classes shown here override it to take the next token from the
 * cursor, read its attributes and write variables. checkForError screens a token for the ELSE and
 * CASE keywords before use.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlToken;
import com.a.a.script.XmlTokenCursor;

public class Operation
{
    /**
     * getArgSpecs hands out this same array, so callers share it; transient excludes it from
     * serialization.
     */
    private final transient ArgSpec[] argSpecs;

    public Operation(ArgSpec[] inSpecs)
    {
        argSpecs = inSpecs;
    }

    /**
     * The long throws clause lets overrides throw any of these checked exceptions, since an
     * override may declare fewer exceptions but never more.
     */
    public ResultCode execute(XmlTokenCursor inRef)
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
            InterruptedException
    {
        // Do nothing.
        return ResultCode.normal;
    }

    /**
     * Throws the matching exception for an ELSE or a CASE token and returns false for every other
     * token, so this base version never returns true; subclasses may override it.
     */
    public boolean checkForError(XmlToken inToken)
        throws CaseOutsideSwitchException,
               ElseOutsideIfException,
               NestedCaseTagException,
               NestedElseTagException
    {
        if (inToken.getName() == ScriptKeyword.ELSE)
        {
            throw new ElseOutsideIfException();
        }
        else if (inToken.getName() == ScriptKeyword.CASE)
        {
            throw new CaseOutsideSwitchException();
        }
        return false;
    }

    public final ArgSpec[] getArgSpecs()
    {
        return argSpecs;
    }
}
