/*
 * The kind of network a lookup is restricted to; Unknown, meaning any kind, is the only one
 * defined.
 */
package com.pelvatix.wi_fi;

/**
 * Kind of network a lookup is restricted to; Unknown matches any kind.
 */
public enum NetworkType {
	Unknown
}
