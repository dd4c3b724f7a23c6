package com.a.a.cache;

import com.a.a.script.XmlTokenCursor;

/**
 * One parsed CASE. scriptName holds the SWITCH value and varName the CASE value; both are passed
 * to checkCommand with op.
 */
final class CaseEntry
{

	public final transient String scriptName;

	public final transient String op;

	public final transient String varName;

	public final transient XmlTokenCursor body;

	public CaseEntry(final String scriptName,
                         final String op,
                         final String varName,
                         final XmlTokenCursor body)
	{
		this.scriptName = scriptName;
		this.op = op;
		this.varName = varName;
		this.body = body;
	}
}
