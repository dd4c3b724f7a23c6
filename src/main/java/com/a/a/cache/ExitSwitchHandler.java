/*
 * Takes no attributes and consumes no token; the statement loop stops on the returned result and
 * advances past the statement itself.
 */
package com.a.a.cache;

import com.a.a.script.XmlTokenCursor;

final class ExitSwitchHandler extends Operation
{
	final ControlFlowTags owner;

	ExitSwitchHandler(final ControlFlowTags owner)
	{
		super(null);
		this.owner = owner;
	}

	@Override
	public final ResultCode execute(final XmlTokenCursor tokens)
	{
		// SwitchHandler converts exitSwitch to normal and runs no further cases.
		return ResultCode.exitSwitch;
	}
}
