// Stand-in for the square-progressbar library (not served): shows its image and draws the progress
// it is set to (0-100) as a square outline, clockwise from the middle of the top edge.
package net.yscs.android.square_progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SquareProgressBar extends RelativeLayout {

    private final ImageView imageView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double progress;

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        setWidth(10);
    }

    public void setImage(int image) {
        imageView.setImageResource(image);
    }

    public void setColorRGB(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** The outline's stroke width, in dp. */
    public void setWidth(int width) {
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                getResources().getDisplayMetrics()));
        int padding = (int) paint.getStrokeWidth();
        imageView.setPadding(padding, padding, padding, padding);
        invalidate();
    }

    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float inset = paint.getStrokeWidth() / 2;
        float right = getWidth() - inset;
        float bottom = getHeight() - inset;
        Path square = new Path();
        square.moveTo(getWidth() / 2f, inset);
        square.lineTo(right, inset);
        square.lineTo(right, bottom);
        square.lineTo(inset, bottom);
        square.lineTo(inset, inset);
        square.close();
        PathMeasure measure = new PathMeasure(square, false);
        Path done = new Path();
        float fraction = (float) Math.max(0, Math.min(100, progress)) / 100f;
        measure.getSegment(0, measure.getLength() * fraction, done, true);
        canvas.drawPath(done, paint);
    }
}
