package com.eltedor.morallite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Colours one picture, given by its drawable id in the "extra" extra: a tap fills the tapped
 * region, the connected pixels of the tapped pixel's colour, with the chosen swatch's colour.
 */
public class ColorActivity extends Activity implements View.OnTouchListener {

	static final int[] SWATCHES = {Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};

	private Bitmap picture;
	private int chosenColor = SWATCHES[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		// Unscaled, so that a shape's edge stays one sharp colour step for the fill to stop at.
		options.inScaled = false;
		picture = BitmapFactory.decodeResource(getResources(), getIntent().getIntExtra("extra", 0), options);

		ImageView pictureView = new ImageView(this);
		pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
		pictureView.setImageBitmap(picture);
		pictureView.setOnTouchListener(this);

		LinearLayout swatches = new LinearLayout(this);
		for (final int color : SWATCHES) {
			View swatch = new View(this);
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chosenColor = color;
				}
			});
			swatches.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1));
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(pictureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(swatches, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(root);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// FIT_XY stretches the picture over the whole view, so the tap maps by plain ratios.
			int x = (int) (event.getX() * picture.getWidth() / v.getWidth());
			int y = (int) (event.getY() * picture.getHeight() / v.getHeight());
			if (x >= 0 && x < picture.getWidth() && y >= 0 && y < picture.getHeight()) {
				fill(x, y);
				v.invalidate();
			}
		}
		return true;
	}

	private void fill(int x, int y) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		int target = pixels[y * width + x];
		if (target == chosenColor) {
			return;
		}
		int[] todo = new int[width * height * 4 + 1];
		int top = 0;
		todo[top++] = y * width + x;
		while (top > 0) {
			int p = todo[--top];
			if (pixels[p] != target) {
				continue;
			}
			pixels[p] = chosenColor;
			if (p % width > 0) todo[top++] = p - 1;
			if (p % width < width - 1) todo[top++] = p + 1;
			if (p >= width) todo[top++] = p - width;
			if (p < width * (height - 1)) todo[top++] = p + width;
		}
		picture.setPixels(pixels, 0, width, 0, 0, width, height);
	}
}
