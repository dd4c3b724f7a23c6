package com.a.a.cache;

import com.a.a.script.XmlTokenCursor;

/**
 * One parsed CASE. The SWITCH value and the CASE value are passed to evaluateCondition with op.
 */
final class CaseEntry
{

	public final transient String switchValue;

	public final transient String op;

	public final transient String caseValue;

	public final transient XmlTokenCursor body;

	public CaseEntry(final String switchValue,
                         final String op,
                         final String caseValue,
                         final XmlTokenCursor body)
	{
		this.switchValue = switchValue;
		this.op = op;
		this.caseValue = caseValue;
		this.body = body;
	}
}
