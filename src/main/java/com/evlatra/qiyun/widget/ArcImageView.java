/*
 * Image view that clips its drawing to a shape with a straight top and a curved bottom; the depth
 * of the curve comes from the arc_height attribute in pixels, defaulting to 0.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.evlatra.qiyun.R;

public class ArcImageView extends AppCompatImageView {

    private int arcHeight;
    private Context context;
    private Path arcPath;
    private Paint paint;

    public ArcImageView(Context context) {
        this(context, null);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcImageView);
        arcHeight = a.getDimensionPixelSize(R.styleable.ArcImageView_arc_height, 0);
        a.recycle();
        this.context = context;
        arcPath = new Path();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        arcPath.reset();
        arcPath.moveTo(0, 0);
        arcPath.lineTo(0, getHeight() - arcHeight);
        // The control point sits arcHeight below the bottom while both ends sit arcHeight above
        // it, and a quadratic's midpoint is (end + 2·control + end)/4. With height 200 and
        // arcHeight 20, the curve passes through y = (180 + 440 + 180)/4 = 200, exactly the bottom
        // edge. An arcHeight of 0 gives a flat bottom and no visible clipping.
        arcPath.quadTo(getWidth() / 2, getHeight() + arcHeight, getWidth(), getHeight() - arcHeight);
        arcPath.lineTo(getWidth(), 0);
        arcPath.close();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Clipping must come before super.onDraw so that the image itself is confined to the path.
        canvas.clipPath(arcPath);
        super.onDraw(canvas);
    }
}
