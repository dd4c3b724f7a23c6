/*
 * Immutable start and end index pair that the string commands pass to substring and delete.
 */
package com.a.a.cache;

final class Range
{
    public final transient int start;
    public final transient int end;

    public Range(int inStart, int inEnd)
    {
        start = inStart;
        end = inEnd;
    }
}
