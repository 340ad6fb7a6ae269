/*
 * Tests the picture grid and the colouring screen. One test checks that the grid shows the story's
 * pictures at the preview size and that a tap opens ColorActivity with that picture's id. The
 * others tap the colouring view at fractions of its size and read pixels back from the very bitmap
 * the activity fills, under native graphics so that real pixels are drawn.
 */
package com.eltedor.morallite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Test
    public void gridShowsTheStorysPicturesAndATapOpensOneForColouring() {
        ImageActivity images = Robolectric.buildActivity(ImageActivity.class,
                new Intent().putExtra("StoryName", "The Fox and the Stork")).setup().get();
        GridView grid = images.findViewById(R.id.myGrid);
        // This story has 9 colouring pictures.
        assertEquals(9, grid.getAdapter().getCount());

        // Position 2 is the third cell.
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals(R.drawable.color_img6_3, shadowOf(((ImageView) cell).getDrawable()).getCreatedFromResId());
        assertEquals((int) images.getResources().getDimension(R.dimen.preview_image_width), cell.getLayoutParams().width);
        assertEquals((int) images.getResources().getDimension(R.dimen.preview_image_height), cell.getLayoutParams().height);

        cell.performClick();
        Intent colour = shadowOf(images).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), colour.getComponent().getClassName());
        assertEquals(R.drawable.color_img6_3, colour.getIntExtra("extra", 0));
    }

    /** The circle of color_img1_1 fills the middle of its 160 x 120 picture; its corners are white. */
    private static ColorActivity colour() {
        return Robolectric.buildActivity(ColorActivity.class,
                new Intent().putExtra("extra", R.drawable.color_img1_1)).setup().get();
    }

    private static ImageView picture(ColorActivity activity) {
        // The content view's first child is the activity's vertical root; its child 0 is the
        // picture and child 1 the swatch row.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ImageView) root.getChildAt(0);
    }

    private static void tap(View view, float xPart, float yPart) {
        // ColorActivity maps a tap by plain ratios, so 0.5 of the view becomes pixel (80, 60) of
        // the 160 x 120 picture.
        float x = view.getWidth() * xPart;
        float y = view.getHeight() * yPart;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only ACTION_UP starts a fill; the down event opens the gesture before it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Bitmap bitmap(ImageView view) {
        // This is the mutable bitmap the activity changes in place, so one reference shows every
        // later fill.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapInsideTheShapeFillsItUpToItsEdge() {
        ImageView picture = picture(colour());
        tap(picture, 0.5f, 0.5f);
        Bitmap bitmap = bitmap(picture);
        assertEquals(ColorActivity.SWATCHES[0], bitmap.getPixel(80, 60));
        // Row 21 is still inside the circle and row 18 is outside it, so the fill stopped at the
        // circle's edge.
        assertEquals(ColorActivity.SWATCHES[0], bitmap.getPixel(80, 21));
        assertEquals(Color.WHITE, bitmap.getPixel(80, 18));
        assertEquals(Color.WHITE, bitmap.getPixel(2, 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapOutsideLeavesTheShapeAndAnotherSwatchColoursTheNextFill() {
        ColorActivity activity = colour();
        ImageView picture = picture(activity);
        // Taps near the top-left corner, in the white outside the circle.
        tap(picture, 0.02f, 0.02f);
        Bitmap bitmap = bitmap(picture);
        assertEquals(ColorActivity.SWATCHES[0], bitmap.getPixel(2, 2));
        // The white around the circle is one connected region, so the fill reaches the opposite
        // corner too.
        assertEquals(ColorActivity.SWATCHES[0], bitmap.getPixel(158, 118));
        assertEquals(Color.BLACK, bitmap.getPixel(80, 60));

        ViewGroup swatches = (ViewGroup) ((ViewGroup) picture.getParent()).getChildAt(1);
        // Swatch child 3 sets SWATCHES[3] as the colour for the next fill.
        swatches.getChildAt(3).performClick();
        tap(picture, 0.5f, 0.5f);
        assertEquals(ColorActivity.SWATCHES[3], bitmap.getPixel(80, 60));
        // The second fill's target is the black circle, so the earlier red fill outside is
        // untouched.
        assertEquals(ColorActivity.SWATCHES[0], bitmap.getPixel(2, 2));
    }
}
