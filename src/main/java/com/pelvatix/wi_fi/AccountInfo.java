package com.pelvatix.wi_fi;

/**
 * Holds three public strings, each null until set.
 */
public final class AccountInfo {
	public String first;
	public String second;
	public String third;
}
