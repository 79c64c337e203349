package com.pelrelix.medeni;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Wraps a TextView's left compound drawable so the icon stands at the top, beside the first line,
 * instead of at the vertical middle of a text that runs over several lines.
 */
public class GravityCompoundDrawable extends Drawable {

    private final Drawable drawable;

    public GravityCompoundDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // The TextView (this drawable's callback) has moved the canvas down by half of the space
        // its text leaves beside this drawable; moving back up by that much puts the icon at the
        // text's top.
        int shift = 0;
        if (getCallback() instanceof TextView) {
            TextView textView = (TextView) getCallback();
            int textHeight = textView.getHeight() - textView.getCompoundPaddingTop() - textView.getCompoundPaddingBottom();
            shift = (textHeight - getBounds().height()) / 2;
        }
        canvas.save();
        canvas.translate(0, -shift);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }
}
