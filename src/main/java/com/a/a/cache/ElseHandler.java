package com.a.a.cache;

import com.a.a.script.XmlTokenCursor;

final class ElseHandler extends Operation
{
	final ControlFlowTags owner;

	/**
	 * Passes null rules, because IfHandler, not this handler, consumes ELSE blocks.
	 */
	ElseHandler(final ControlFlowTags owner)
	{
		super(null);
		this.owner = owner;
	}

	@Override
	public final ResultCode execute(final XmlTokenCursor tokens)
	{
		// this should be impossible, since the IfHandler automatically advances past the else tag and all its children when parsing
		throw new IllegalArgumentException();
	}
}
