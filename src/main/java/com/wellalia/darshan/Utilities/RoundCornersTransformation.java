/*
 * Repaints each source image onto a new same-size ARGB_8888 bitmap through a clamped BitmapShader,
 * filling a rounded rectangle inset by margin on every side. Corners that should stay square are
 * painted over again with plain rectangles across the top or bottom half, and key() gives Picasso
 * a distinct cache key for each configuration.
 */
package com.wellalia.darshan.Utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/** Picasso transformation that rounds the top and/or bottom corners of an image. */
public class RoundCornersTransformation implements Transformation {

    private final int radius;
    private final int margin;
    private final boolean topCorners;
    private final boolean bottomCorners;

    public RoundCornersTransformation(int radius, int margin, boolean topCorners, boolean bottomCorners) {
        this.radius = radius;
        this.margin = margin;
        this.topCorners = topCorners;
        this.bottomCorners = bottomCorners;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // Example: a 100x60 source with margin 4 gives the rect (4,4)-(96,56), and pixels outside
        // it stay transparent.
        float right = width - margin;
        float bottom = height - margin;
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        if (!topCorners) {
            // Repaints from the inset top down to y = height/2, for example 4 to 30, which squares
            // off the two top corners drawn round above.
            canvas.drawRect(new RectF(margin, margin, right, height / 2f), paint);
        }
        if (!bottomCorners) {
            canvas.drawRect(new RectF(margin, height / 2f, right, bottom), paint);
        }

        // Picasso expects a transformation to recycle its input when it returns a different
        // bitmap.
        if (source != result) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // All four settings go into the key, so differently configured instances never share a
        // cached result.
        return "RoundCornersTransformation(radius=" + radius + ", margin=" + margin
                + ", top=" + topCorners + ", bottom=" + bottomCorners + ")";
    }
}
