/*
 * Runs RETURN: it reads only the start tag, stores the optional CODE and MSG, and yields
 * returnResult, which stops the statement loop of the function body. callFunction then reports
 * normal to its caller, so execution continues after the statement that called the function, and
 * ERR_CODE keeps the returned code for ScriptExecutor.execute to report.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlToken;
import com.a.a.script.XmlTokenCursor;

import java.util.Hashtable;

final class ReturnHandler
	extends Operation
{
	final FunctionCallTags owner;

	ReturnHandler(final FunctionCallTags owner, final ArgSpec[] rules)
	{
		super(rules);
		this.owner = owner;
	}

	/**
	 * Stores the resolved CODE into ERR_CODE and MSG into ERR_MESSAGE when present, then yields
	 * returnResult.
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
			// Written with setVar directly, without going through checkAccess.
			owner.variables.setVar(ScriptKeyword.ERR_CODE.toString(), owner.evaluator.resolve(var));
		}

		if (val != null)
		{
			owner.variables.setVar(ScriptKeyword.ERR_MESSAGE.toString(), owner.evaluator.resolve(val));
		}

		return ResultCode.returnResult;
	}
}
