/*
 * Reads no token and passes null specs, so checkArgs checks nothing and the statement loop alone
 * moves past the statement.
 */
package com.a.a.cache;

import com.a.a.script.XmlTokenCursor;

final class ExitIfHandler extends Operation
{
	final ControlFlowTags owner;

	ExitIfHandler(final ControlFlowTags owner)
	{
		super(null);
		this.owner = owner;
	}

	@Override
	public final ResultCode execute(final XmlTokenCursor tokens)
	{
		// IfHandler converts exitIf to normal, so only the innermost IF ends.
		return ResultCode.exitIf;
	}
}
