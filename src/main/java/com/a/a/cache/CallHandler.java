/*
 * Runs CALL: it takes the TO attribute, resolves it in case it refers to a variable, splits an
 * optional script prefix off and hands both parts to the host's callFunction. The host runs the
 * function body and maps returnResult and jump to normal at the function boundary, so after a CALL
 * the caller's block carries on, while exit and the other results stop it.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlToken;
import com.a.a.script.XmlTokenCursor;

import java.util.Hashtable;

final class CallHandler
	extends Operation
{
	final FunctionCallTags owner;

	CallHandler(final FunctionCallTags owner, final ArgSpec[] rules)
	{
		super(rules);
		this.owner = owner;
	}

	/**
	 * Same lookup as JUMP, but the function's result is returned as is, including normal.
	 */
	@Override
	public final ResultCode execute(final XmlTokenCursor tokens)
		throws BadTokenException, TokenizerException, CapabilitiesException, CaseOutsideSwitchException, PredefinedVarException, DivideByZeroException, DuplicateFunctionException, ElseOutsideIfException, ExtraneousEndTagException, FunctionEndWithoutStartException, FunctionNotResolvedException, FunctionStartWithoutEndException, InvalidXCoCosNameException, MissingCaseEndTagException, MissingElseEndTagException, MissingEndTagException, MissingFuncNameException, MissingOpWithV2Exception, MissingRequiredAttributeException, MissingScriptNameException, MissingScriptProtoException, MissingScriptTypeException, MissingScriptVersionException, MissingV2WithOpException, MultipleElseBlocksException, NestedCaseTagException, NestedElseTagException, NestedScriptException, NonCaseTagInSwitchException, ScriptNameTooLongException, WriteNonExistentScriptVarException, WriteReadOnlyVarException, XmlValidationException, InterruptedException
	{
		// Only the start tag is read; the statement loop moves the cursor past the end tag itself.
		XmlToken token = tokens.next();
		Hashtable attribs = token.getAttributes();

		String funcName = (String)attribs.get(ScriptKeyword.TO_ATTR);

		// maybe a var deref
		funcName = owner.evaluator.resolve(funcName);

		// split "foo", "script.foo" or ".foo" into script name and function name
		String sn = null;
		// For example, "util.sum" splits into "util" and "sum". A leading dot only strips the dot,
		// so sn stays null and no script name is passed.
		int idx = funcName.indexOf('.');
		// idx is -1 when there is no dot, leaving the resolved name whole.
		if (idx > 0)
		{
			sn = funcName.substring(0, idx);
			funcName = funcName.substring(idx + 1, funcName.length());
		}
		else if (idx == 0)
		{
			funcName = funcName.substring(idx + 1, funcName.length());
		}

		// A null sn makes callFunction look in the script now running.
		ResultCode result = owner.context.callFunction(sn, funcName);

		return result;
	}
}
