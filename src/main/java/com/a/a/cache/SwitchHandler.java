package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlEventType;
import com.a.a.script.XmlToken;
import com.a.a.script.XmlTokenCursor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * class to handle the switch tag operation.
 */
final class SwitchHandler
	extends Operation
{
	final ControlFlowTags owner;

	SwitchHandler(final ControlFlowTags owner, final ArgSpec[] rules)
	{
		super(rules);
		this.owner = owner;
	}

	/**
	 * Collects and validates every CASE before running any body, so a malformed later CASE fails
	 * before anything executes.
	 */
	@Override
	public final ResultCode execute(final XmlTokenCursor tokens)
		throws BadTokenException, TokenizerException, CapabilitiesException, CaseOutsideSwitchException, PredefinedVarException, DivideByZeroException, DuplicateFunctionException, ElseOutsideIfException, ExtraneousEndTagException, FunctionEndWithoutStartException, FunctionNotResolvedException, FunctionStartWithoutEndException, InvalidXCoCosNameException, MissingCaseEndTagException, MissingElseEndTagException, MissingEndTagException, MissingFuncNameException, MissingOpWithV2Exception, MissingRequiredAttributeException, MissingScriptNameException, MissingScriptProtoException, MissingScriptTypeException, MissingScriptVersionException, MissingV2WithOpException, MultipleElseBlocksException, NestedCaseTagException, NestedElseTagException, NestedScriptException, NonCaseTagInSwitchException, ScriptNameTooLongException, WriteNonExistentScriptVarException, WriteReadOnlyVarException, XmlValidationException, InterruptedException
	{
		XmlToken tag = tokens.next();
		Hashtable attribs = tag.getAttributes();

		// The SWITCH value is the left operand of every comparison, and it is also used when a
		// CASE has no VAL.
		String switchValue = (String)attribs.get(ScriptKeyword.VAL_ATTR);

		// grab and validate body of the tag
		XmlTokenCursor body = tokens.subCursor(tokens.getStart() + 1, tokens.getEnd() - 1); // 1 is for start tag & end tag

		Vector cases = new Vector();
		while (body.hasNext() == true)
		{
			tag = body.peek();
			// Every token at case level must be a CASE start tag; text or other tags between cases
			// throw.
			if (tag.getType() != XmlEventType.startTag || tag.getName() != ScriptKeyword.CASE)
			{
				throw new NonCaseTagInSwitchException();
			}

			attribs = tag.getAttributes();

			// grab operator & var
			String op = (String)attribs.get(ScriptKeyword.OP_ATTR);
			if (op == null)
			{
				// A CASE without op compares with EQ.
				op = "EQ";
			}

			String var = (String)attribs.get(ScriptKeyword.VAL_ATTR);
			if (var == null)
			{
				// Without VAL, the case compares the switch value against itself.
				var = switchValue;
			}
			else
			{
				// Only an explicit CASE VAL is validated here; the inherited switch value is not
				// checked again.
				owner.evaluator.validate(var, ArgType.derefNameOrLiteral);
			}

			// grab the body
			int casePairIndex = body.findClosingIndex();
			if (casePairIndex < 0)
			{
				throw new MissingCaseEndTagException();
			}
			// Covers only the tokens inside the CASE; for example, CASE at 3 and end at 8 gives 4
			// to 7.
			XmlTokenCursor caseBody = body.subCursor(body.getPosition() + 1, casePairIndex - 1);

			// check for nested case
			if (caseBody.findTagIndex(ScriptKeyword.CASE, caseBody.getStart()) >= 0)
			{
				throw new NestedCaseTagException();
			}

			// move past this case so we can check for others
			cases.add(new CaseEntry(switchValue, op, var, caseBody));
			// Resumes just after this CASE's end tag, where the next CASE must start.
			body.setPosition(casePairIndex + 1);
		}

		// check each case against the default var with its op; once one matches, execute bodies until we hit an exit switch
		ResultCode result = ResultCode.normal;
		// metPrevValidCriteria never goes back to false once set, which produces fall-through.
		boolean metPrevValidCriteria = false;
		int indexOfLastValidCaseBody = -1;
		for (int i = 0; i < cases.size(); i++)
		{
			// After the first match, evaluateCondition is skipped and every later case runs in turn
			// until exitSwitch.
			CaseEntry entry = (CaseEntry)cases.elementAt(i);

			// once a case has matched, the following cases fall through without being checked
			if (metPrevValidCriteria == false && owner.context.evaluateCondition(entry.switchValue, entry.op, entry.caseValue) == false)
			{
				metPrevValidCriteria = false;
			}
			else
			{
				metPrevValidCriteria = true;
			}

			if (metPrevValidCriteria == true)
			{
				// hold on to the non-null body
				if (entry.body == null && indexOfLastValidCaseBody < i)
				{
					// find a non-null body
					for (int idx = i; idx < cases.size(); idx++)
					{
						// Searches from i for the first case that has a body.
						if (((CaseEntry)cases.elementAt(idx)).body != null)
						{
							indexOfLastValidCaseBody = idx;
							break;
						}
					}
				}
				else
				{
					indexOfLastValidCaseBody = i;
				}

				// This is false only when no case from i onward has a body, and then nothing runs
				// for this case.
				if (indexOfLastValidCaseBody >= i)
				{
					XmlTokenCursor caseBody = ((CaseEntry)cases.elementAt(indexOfLastValidCaseBody)).body;
					// execute the body
					result = owner.context.execute(caseBody);
					// exitSwitch ends the switch and becomes normal. Any other non-normal result,
					// such as exitIf or returnResult, stops the switch and is passed up unchanged.
					if (result == ResultCode.exitSwitch)
					{
						// done!
						result = ResultCode.normal;
						break;
					}
					else if (result != ResultCode.normal)
					{
						// bail if necessary
						break;
					}
				}
			}
		}

		// free the vector
		cases.clear();

		// If no case matched, the result is normal.
		return result;
	}

	/**
	 * Any CASE or ELSE tag passed here is an error; every other tag is accepted.
	 */
	@Override
	public final boolean checkForError(final XmlToken tag)
		throws ElseOutsideIfException, NestedCaseTagException
	{
		// if token is case or else, puke
		if (tag.getName() == ScriptKeyword.CASE)
		{
			throw new NestedCaseTagException();
		}
		if (tag.getName() == ScriptKeyword.ELSE)
		{
			throw new ElseOutsideIfException();
		}

		return true;
	}
}
