// Stand-in for the robodemo showcase library (not served): the overlay that dims the screen and
// marks each labelled point with the drawable, its label beside it.
package com.octo.android.robodemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.List;

public class LabeledPointsDrawAdapter implements ShowcaseDrawAdapter {

    private final Drawable drawable;
    private final TextPaint textPaint;
    private final List<LabeledPoint> points;

    public LabeledPointsDrawAdapter(Context context, Drawable drawable, TextPaint textPaint, List<LabeledPoint> points) {
        this.drawable = drawable;
        this.textPaint = textPaint;
        this.points = points;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.argb(160, 0, 0, 0));
        if (points == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        for (LabeledPoint point : points) {
            int halfWidth = drawable.getIntrinsicWidth() / 2;
            int halfHeight = drawable.getIntrinsicHeight() / 2;
            drawable.setBounds(point.x - halfWidth, point.y - halfHeight, point.x + halfWidth,
                    point.y + halfHeight);
            drawable.draw(canvas);
            if (point.text == null) {
                continue;
            }
            // The label goes below a point in the upper half of the screen, above one in the lower.
            StaticLayout label = new StaticLayout(point.text, textPaint, width * 4 / 5,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            float top = point.y < height / 2 ? point.y + halfHeight : point.y - halfHeight - label.getHeight();
            canvas.save();
            canvas.translate(width / 10f, top);
            label.draw(canvas);
            canvas.restore();
        }
    }
}
