/*
 * Holds an inclusive start and end index into the parsed HTML.
 */
package com.a.a.cache;

final class Span
{
  public Span(final int start, final int end)
  {
    this.start = start;
    this.end = end;
  }

  public final int start;
  public final int end;
}
