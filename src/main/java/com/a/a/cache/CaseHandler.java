package com.a.a.cache;

import com.a.a.script.XmlTokenCursor;

final class CaseHandler
	extends Operation
{
	final ControlFlowTags owner;

	/**
	 * Takes no argument rules, because SwitchHandler reads the CASE attributes itself.
	 */
	CaseHandler(final ControlFlowTags owner)
	{
		super(null);
		this.owner = owner;
	}

	@Override
	public final ResultCode execute(final XmlTokenCursor tokens)
	{
		// this should be impossible, since the Switch handler automatically advances past the case tags and all their children when parsing
		throw new IllegalArgumentException();
	}
}
