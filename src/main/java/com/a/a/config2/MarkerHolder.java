/*
 * Final class with no fields or methods; it holds no state.
 */
package com.a.a.config2;

public final class MarkerHolder {
}
