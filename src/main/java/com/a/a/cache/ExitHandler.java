/*
 * Runs EXIT: it copies the optional CODE and MSG, after resolving them, into ERR_CODE and
 * ERR_MESSAGE and then yields exit. callFunction passes exit through unchanged and both JUMP and
 * CALL return it as is, so it unwinds every function level up to ScriptExecutor.execute, which
 * then reports ERR_CODE.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlToken;
import com.a.a.script.XmlTokenCursor;

import java.util.Hashtable;

final class ExitHandler
	extends Operation
{
	final FunctionCallTags owner;

	ExitHandler(final FunctionCallTags owner, final ArgSpec[] rules)
	{
		super(rules);
		this.owner = owner;
	}

	/**
	 * Identical to RETURN except that the result is exit.
	 */
	@Override
	public final ResultCode execute(final XmlTokenCursor tokens)
	{
		XmlToken token = tokens.next();
		Hashtable attribs = token.getAttributes();

		String var = (String)attribs.get(ScriptKeyword.CODE_ATTR);
		String val = (String)attribs.get(ScriptKeyword.MSG_ATTR);

		if (var != null)
		{
			// An absent attribute leaves the previous ERR_CODE or ERR_MESSAGE value untouched.
			owner.variables.setVar(ScriptKeyword.ERR_CODE.toString(), owner.evaluator.resolve(var));
		}

		if (val != null)
		{
			owner.variables.setVar(ScriptKeyword.ERR_MESSAGE.toString(), owner.evaluator.resolve(val));
		}

		return ResultCode.exit;
	}
}
