package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlToken;
import com.a.a.script.XmlTokenCursor;

import java.util.Hashtable;

/**
 * class to handle the if tag operation.
 */
final class IfHandler extends Operation
{
	final ControlFlowTags owner;

	IfHandler(final ControlFlowTags owner, final ArgSpec[] rules)
	{
		super(rules);
		this.owner = owner;
	}

	/**
	 * The cursor range must cover the IF start tag through its end tag, because the body is taken
	 * as start + 1 to end - 1.
	 */
	@Override
	public final ResultCode execute(final XmlTokenCursor tokens)
		throws BadTokenException, TokenizerException, CapabilitiesException, CaseOutsideSwitchException, PredefinedVarException, DivideByZeroException, DuplicateFunctionException, ElseOutsideIfException, ExtraneousEndTagException, FunctionEndWithoutStartException, FunctionNotResolvedException, FunctionStartWithoutEndException, InvalidXCoCosNameException, MissingCaseEndTagException, MissingElseEndTagException, MissingEndTagException, MissingFuncNameException, MissingOpWithV2Exception, MissingRequiredAttributeException, MissingScriptNameException, MissingScriptProtoException, MissingScriptTypeException, MissingScriptVersionException, MissingV2WithOpException, MultipleElseBlocksException, NestedCaseTagException, NestedElseTagException, NestedScriptException, NonCaseTagInSwitchException, ScriptNameTooLongException, WriteNonExistentScriptVarException, WriteReadOnlyVarException, XmlValidationException, InterruptedException
	{
		// grab and validate v1/op/v2
		XmlToken tag = tokens.next();
		// Each attribute is fetched by its keyword constant; an absent attribute yields null.
		Hashtable attribs = tag.getAttributes();
		String v1 = (String)attribs.get(ScriptKeyword.V1_ATTR);
		String op = (String)attribs.get(ScriptKeyword.OP_ATTR);
		String v2 = (String)attribs.get(ScriptKeyword.V2_ATTR);
		// op and v2 must both be present or both absent; v1 alone passes null op and v2 to
		// evaluateCondition.
		if (null == op && null != v2)
		{
			throw new MissingOpWithV2Exception();
		}
		if (null != op && null == v2)
		{
			throw new MissingV2WithOpException();
		}

		// grab and validate the body of the tag
		XmlTokenCursor body = tokens.subCursor(tokens.getStart() + 1, tokens.getEnd() - 1); // 1 is for start tag & end tag

		// grab and validate body of the else if there is one
		XmlTokenCursor elseBody = null;
		// Finds the first ELSE from the start of the body; the tag and its children are split off
		// below.
		int elseTagIdx = body.findTagIndex(ScriptKeyword.ELSE, body.getStart());
		if (elseTagIdx >= 0)
		{
			body.setPosition(elseTagIdx);
			int elseTagEndIdx = body.findClosingIndex();
			if (elseTagEndIdx < 0)
			{
				throw new MissingElseEndTagException();
			}

			// make sure there isn't a second else
			if (body.findTagIndex(ScriptKeyword.ELSE, elseTagEndIdx + 1) >= 0)
			{
				throw new MultipleElseBlocksException();
			}

			// Covers only the tokens between the ELSE start and end tags; for example, ELSE at 10
			// and end at 15 gives 11 to 14.
			elseBody = body.subCursor(elseTagIdx + 1, elseTagEndIdx - 1);
			// The true branch is rebuilt from tokens and ends just before the ELSE tag, so tokens
			// after the ELSE end tag belong to neither branch.
			body = tokens.subCursor(body.getStart(), elseTagIdx - 1);
		}

		ResultCode result = ResultCode.normal;
		if (owner.context.evaluateCondition(v1, op, v2) == true) // if true
		{
			// Rewinds the cursor, which setPosition moved while searching for the ELSE.
			body.reset();
			result = owner.context.execute(body);
		}
		else if (null != elseBody) // else
		{
			elseBody.reset();
			result = owner.context.execute(elseBody);
		}

		// an exit of the enclosing if ends only this if, else we return our result
		return result == ResultCode.exitIf ? ResultCode.normal : result;
	}

	/**
	 * Any ELSE or CASE tag passed here is an error; every other tag is accepted.
	 */
	@Override
	public final boolean checkForError(final XmlToken tag)
		throws CaseOutsideSwitchException, NestedElseTagException
	{
		// if token is else or case, puke
		if (tag.getName() == ScriptKeyword.ELSE)
		{
			throw new NestedElseTagException();
		}
		if (tag.getName() == ScriptKeyword.CASE)
		{
			throw new CaseOutsideSwitchException();
		}

		return true;
	}
}
