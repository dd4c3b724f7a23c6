/*
 * Runs JUMP: it resolves TO, splits off an optional script prefix at the first dot, runs the
 * function through the host's callFunction and turns its normal result into jump. The statement
 * loop stops at any result other than normal, so nothing after a JUMP in the same block runs, and
 * callFunction turns that jump back into normal at the enclosing function's boundary. Control thus
 * leaves the current function once the target returns, much as RETURN would.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlToken;
import com.a.a.script.XmlTokenCursor;

import java.util.Hashtable;

final class JumpHandler
	extends Operation
{
	final FunctionCallTags owner;

	JumpHandler(final FunctionCallTags owner, final ArgSpec[] rules)
	{
		super(rules);
		this.owner = owner;
	}

	/**
	 * Runs the named function. A normal result becomes jump; any other result passes up unchanged.
	 */
	@Override
	public final ResultCode execute(final XmlTokenCursor tokens)
		throws BadTokenException, TokenizerException, CapabilitiesException, CaseOutsideSwitchException, PredefinedVarException, DivideByZeroException, DuplicateFunctionException, ElseOutsideIfException, ExtraneousEndTagException, FunctionEndWithoutStartException, FunctionNotResolvedException, FunctionStartWithoutEndException, InvalidXCoCosNameException, MissingCaseEndTagException, MissingElseEndTagException, MissingEndTagException, MissingFuncNameException, MissingOpWithV2Exception, MissingRequiredAttributeException, MissingScriptNameException, MissingScriptProtoException, MissingScriptTypeException, MissingScriptVersionException, MissingV2WithOpException, MultipleElseBlocksException, NestedCaseTagException, NestedElseTagException, NestedScriptException, NonCaseTagInSwitchException, ScriptNameTooLongException, WriteNonExistentScriptVarException, WriteReadOnlyVarException, XmlValidationException, InterruptedException
	{
		// Only the start tag is consumed; the statement loop moves the cursor past the end tag.
		XmlToken token = tokens.next();
		Hashtable attribs = token.getAttributes();

		String funcName = (String)attribs.get(ScriptKeyword.TO_ATTR);

		// maybe a var deref
		funcName = owner.evaluator.resolve(funcName);

		// split "foo", "script.foo" or ".foo" into script name and function name
		String sn = null;
		// Only the first dot splits the name. For example, "lib.init" gives sn "lib" and funcName
		// "init", "a.b.c" gives "a" and "b.c", and ".init" or "init" leaves sn null.
		int idx = funcName.indexOf('.');
		if (idx > 0)
		{
			sn = funcName.substring(0, idx);
			funcName = funcName.substring(idx + 1, funcName.length());
		}
		else if (idx == 0)
		{
			funcName = funcName.substring(idx + 1, funcName.length());
		}
		// When sn is set, callFunction loads that script for the call and restores the current one
		// in its finally block, so a cross-script jump leaves this script's tokens and function
		// table in place.
		ResultCode result = owner.context.callFunction(sn, funcName);
		// if it returns normal, we return jump
		if (result == ResultCode.normal)
		{
			result = ResultCode.jump;
		}

		return result;
	}
}
