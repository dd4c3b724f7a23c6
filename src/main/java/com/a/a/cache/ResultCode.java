/*
 * Fixed set of completion signals returned by command execution, built in the type-safe enum idiom
 * with private constructors, declaration-order ordinals and a static table keyed by label. Every
 * command shown in this package returns normal; the other constants carry names of loop, branch,
 * jump, return and exit signals for the caller to act on. Refusing clone keeps one instance per
 * signal, so signals are compared with ==.
 */
package com.a.a.cache;

import java.util.Hashtable;

public final class ResultCode
{
    /**
     * These statics must stay above the constants, because static initializers run in textual
     * order and each constructor uses nextOrdinal and registry.
     */
    private static int count = 0;
    private static int nextOrdinal = 0;
    private static Hashtable registry = new Hashtable();
    public static final ResultCode normal =
        new ResultCode("NORMAL");
    public static final ResultCode exitIf =
        new ResultCode("EXITIF");
    public static final ResultCode exitSwitch =
        new ResultCode("EXITSWITCH");
    public static final ResultCode exitFor =
        new ResultCode("EXITFOR");
    public static final ResultCode forNext =
        new ResultCode("FORNEXT");
    public static final ResultCode exitWhile =
        new ResultCode("EXITWHILE");
    public static final ResultCode jump =
        new ResultCode("JUMP");
    public static final ResultCode returnResult =
        new ResultCode("RETURN");
    public static final ResultCode exit =
        new ResultCode("EXIT");
    private final String label;
    private final int ordinal;

    private ResultCode(String name)
    {
        this(name, nextOrdinal);
    }

    /**
     * Ordinals follow declaration order, from 0 for normal to 8 for exit.
     */
    private ResultCode(String name, int inOrdinal)
    {
        label = name;
        ordinal = inOrdinal;
        count++;
        nextOrdinal = ordinal + 1;
        registry.put(name, this);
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
