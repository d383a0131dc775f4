/*
 * Loads a font file from the assets once, when the span is built, and applies it to the text both
 * when it is measured and when it is drawn, so layout widths match the drawn glyphs.
 */
package com.galdelin.apps.learn.data;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws its text in a font read from the app's assets.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(Context context, String fontName) {
        typeface = Typeface.createFromAsset(context.getAssets(), fontName);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
