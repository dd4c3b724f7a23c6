/*
 * Portal reply codes read by ordinal, so reordering the constants changes what each received
 * number means.
 */
package com.pelvatix.wi_fi;

/**
 * Result codes of the portal's replies, by ordinal (the replies' ResultCode field).
 */
public enum ResultCode {
	Success,
	UnspecifiedError,
	ServerBusy
}
