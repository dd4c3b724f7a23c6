/*
 * Applies a font from the app's assets to spanned text. Each font file is loaded once into a
 * process-wide cache that every span shares. The span then sets that typeface on the paint both
 * when text is measured and when it is drawn.
 */
package com.pelvatix.wi_fi;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;

/**
 * Draws text in a font file from the app's assets.
 */
public final class CustomTypefaceSpan extends MetricAffectingSpan {
	/**
	 * Keyed by asset path; nothing removes an entry, so each distinct font stays loaded for the
	 * life of the process.
	 */
	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();
	private final Typeface typeface;

	public CustomTypefaceSpan(Context context, String fontFile) {
		// The lock makes the lookup and the creation one step, so two threads building spans for
		// the same file share one Typeface.
		synchronized (cache) {
			Typeface t = cache.get(fontFile);
			if (t == null) {
				t = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontFile);
				cache.put(fontFile, t);
			}
			typeface = t;
		}
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		// Drawing uses the same typeface as measuring, so the drawn glyphs match the widths the
		// text was laid out with.
		updateMeasureState(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
