/*
 * Static bitmap helpers that scale a bitmap to a given size, optionally clip it to corners with a
 * 6-pixel radius, and decode the app icon as a default thumbnail. The three scale methods differ
 * in whether they round the corners and whether they accept null. The stroke paint is configured
 * once when the class loads.
 */
package com.eltedor.morallite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtils {

	public static final int THUMB_HEIGHT = 60;
	public static final int THUMB_WIDTH = 90;

	public static final int THUMB_HEIGHT_SMALL = 60;
	public static final int THUMB_WIDTH_SMALL = 80;

	// Photo frames paints.
	private static final float PHOTO_BORDER_WIDTH = 1.0f;
	private static final int PHOTO_BORDER_COLOR = Color.WHITE;
	
	// Photo frames paints for special frames for self photo view.
	private static final float SELF_PHOTO_BORDER_WIDTH = 3.0f;
	private static final int SELF_PHOTO_BORDER_COLOR = Color.WHITE;
	
	/**
	 * Configured once in the static block below as a 1-pixel white anti-aliased outline.
	 */
	private static final Paint sStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static final Paint greenStrokePaint = new Paint();
	static {
		sStrokePaint.setStrokeWidth(PHOTO_BORDER_WIDTH);
		sStrokePaint.setStyle(Paint.Style.STROKE);
		sStrokePaint.setColor(PHOTO_BORDER_COLOR);
	}

	public static Bitmap scaleAndFrame(Bitmap orig, int w, int h) {
		return Bitmap.createScaledBitmap(orig, w, h, true);
	}
	
	/**
	 * Null input returns null without scaling; otherwise the bitmap is scaled with filtering and
	 * then passed through getRoundedCornerBitmap.
	 */
	public static Bitmap scaleAndFrameColored(Bitmap orig, int w, int h) {
		if (orig == null)
			return orig;
		Bitmap b = Bitmap.createScaledBitmap(orig, w, h, true);
		return getRoundedCornerBitmap(b);
	}

	/**
	 * Same as scaleAndFrameColored but without the null check, so orig must be non-null.
	 */
	public static Bitmap scaleAndFrameSelf(Bitmap orig, int w, int h) {
		Bitmap b = Bitmap.createScaledBitmap(orig, w, h, true);
		return getRoundedCornerBitmap(b);
	}
	
	/**
	 * Draws an opaque rounded rectangle as a mask, then draws the source with SRC_IN so it appears
	 * only where the mask is opaque. The ARGB_8888 output keeps the clipped corners transparent.
	 * Example: a 90x60 input gives a 90x60 result whose corners, rounded with a 6-pixel radius,
	 * are transparent.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), 
                      bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
  
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 6;
  
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
  
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
  
        return output;
  }

    
    /**
     * Decodes the app icon at full size; BitmapFactory returns null if the resource cannot be
     * decoded.
     */
    public static Bitmap getDefaultThumbnail(Resources resources)
	{
		return BitmapFactory.decodeResource(resources, R.drawable.icon);
	}
}
