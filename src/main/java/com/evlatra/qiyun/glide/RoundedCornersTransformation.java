/*
 * Glide bitmap transformation that redraws an image with rounded corners. The source is set as a
 * clamped shader on an anti-aliased paint, and one round rect covering the whole bitmap is drawn
 * into a bitmap of the same size. That bitmap is taken from the pool or created new. The radius is
 * stored in pixels, and getId puts it in the transformation's identity.
 */
package com.evlatra.qiyun.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.evlatra.qiyun.Utils.LogUtils;

public class RoundedCornersTransformation extends BitmapTransformation {

    private float radius = 0f;

    /**
     * Rounds with the 8 dp radius that the other callers pass.
     */
    public RoundedCornersTransformation(Context context) {
        this(context, 8);
    }

    public RoundedCornersTransformation(Context context, int dp) {
        super(context);
        // The dp value is converted with the system display density, not the context's. For
        // example, 8 dp at density 3.0 gives a 24 px radius.
        this.radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The result keeps the source's size; outWidth and outHeight are not used.
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // ARGB_8888 keeps an alpha channel, so the cut-off corners can be transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The rect is exactly the bitmap's bounds, so the shader maps each source pixel to the
        // same position in the result.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        LogUtils.logError("image", "roundCrop: source.getWidth():" + source.getWidth() + " source.getHeight():" + source.getHeight());
        // Pixels outside the rounded corners are not drawn and keep whatever the target bitmap
        // already held.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // With a 24 px radius, the id is the class name followed by "24", so different radii give
        // different ids.
        return getClass().getName() + Math.round(radius);
    }
}
