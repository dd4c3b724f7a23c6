/*
 * Typesafe set of variable access kinds that VariableStore compares by identity (==); clone always
 * throws, so each constant stays the single instance of its kind.
 */
package com.a.a.cache;

import java.util.Hashtable;

public final class AccessType
{
	private static int nextOrdinal = 0;
	private static int instanceCount = 0;

	/**
	 * Declared before the constants because static fields initialize in source order, so the table
	 * exists when each constructor registers itself.
	 */
	private static final Hashtable registry = new Hashtable();

	public static final AccessType CREATE = new AccessType("CREATE");
	public static final AccessType READ = new AccessType("READ");
	public static final AccessType WRITE = new AccessType("WRITE");
	public static final AccessType DELETE = new AccessType("DELETE");
	public static final AccessType CREATE_WRITE = new AccessType("CREATE_WRITE");

	private final String label;
	private final int ordinal;

	private AccessType(final String label)
	{
		this(label, nextOrdinal);
	}

	private AccessType(final String label, final int ordinal)
	{
		this.label = label;
		this.ordinal = ordinal;

		instanceCount++;
		// The counter gives each constant the next ordinal: CREATE 0, READ 1, through CREATE_WRITE
		// 4.
		nextOrdinal = ordinal + 1;

		AccessType.registry.put(label, this);
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}

	@Override
	public final String toString()
	{
		return label;
	}
}
