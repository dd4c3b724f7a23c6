/*
 * Maps each supported language to its item index in the per-language string arrays; only English,
 * at index 0, is defined.
 */
package com.pelvatix.wi_fi;

/**
 * Languages of the per-language string arrays; the index is the item of each array.
 */
public enum Language {
	English(0);

	private final int index;

	Language(int index) {
		this.index = index;
	}

	public final int getIndex() {
		return index;
	}
}
