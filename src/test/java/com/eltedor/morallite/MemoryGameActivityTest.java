/*
 * Tests the pairs game on a real deal. deal() builds the activity for one story and collects the
 * cards from the grid. faceUp() tells a face from the back only by bitmap size, and partner()
 * finds a card's twin by its equal tag. Together they let the tests click matching or mismatched
 * pairs and watch turnBack run when the looper idles. A last test checks the thumbnail helper's
 * size, null handling and rounded corners.
 */
package com.eltedor.morallite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemoryGameActivityTest {

    private static List<ImageView> deal() {
        MemoryGameActivity game = Robolectric.buildActivity(MemoryGameActivity.class,
                new Intent().putExtra("StoryName", "Sparrow and Elephant")).setup().get();
        // The grid is the only view set as content, so it is child 0 of the content frame.
        ViewGroup grid = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        List<ImageView> cards = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cards.add((ImageView) grid.getChildAt(i));
        }
        return cards;
    }

    /** A face is a thumbnail of the card's picture; the back is the app's icon. */
    private static boolean faceUp(ImageView card) {
        Bitmap shown = ((BitmapDrawable) card.getDrawable()).getBitmap();
        // A face is scaled to exactly THUMB_WIDTH x THUMB_HEIGHT, so this relies on the back
        // having another size.
        return shown.getWidth() == ImageUtils.THUMB_WIDTH && shown.getHeight() == ImageUtils.THUMB_HEIGHT;
    }

    private static ImageView partner(List<ImageView> cards, ImageView card) {
        for (ImageView other : cards) {
            // other != card skips the card itself; the equal tag marks the twin with the same
            // picture id.
            if (other != card && other.getTag().equals(card.getTag())) {
                return other;
            }
        }
        throw new AssertionError("no partner");
    }

    @Test
    public void turningEveryPairWinsTheGame() {
        List<ImageView> cards = deal();
        // Twelve cards are 2 * PAIRS, and the six distinct tags below show each picture is dealt
        // twice.
        assertEquals(12, cards.size());
        List<Object> pictures = new ArrayList<>();
        for (ImageView card : cards) {
            assertFalse(faceUp(card));
            if (!pictures.contains(card.getTag())) {
                pictures.add(card.getTag());
            }
        }
        assertEquals(6, pictures.size());
        assertTrue(pictures.contains(R.drawable.img1_6));

        for (ImageView card : cards) {
            // Cards turned earlier as a partner are already up and are skipped.
            if (!faceUp(card)) {
                // The win toast must not appear before the last pair is found.
                assertNull(ShadowToast.getTextOfLatestToast());
                card.performClick();
                // Clicking the partner makes a match, so both stay up with no delay to wait for.
                partner(cards, card).performClick();
                assertTrue(faceUp(card));
            }
        }
        for (ImageView card : cards) {
            assertTrue(faceUp(card));
        }
        assertEquals("Well done! You found all the pairs.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMismatchTurnsBackAfterTheDelayAndBlocksOtherTaps() {
        List<ImageView> cards = deal();
        ImageView first = cards.get(0);
        ImageView partner = partner(cards, first);
        ImageView other = cards.get(1) == partner ? cards.get(2) : cards.get(1);

        first.performClick();
        // A second tap on a face-up card is ignored, so it stays the first card of the turn.
        first.performClick();
        assertTrue(faceUp(first));
        other.performClick();
        assertTrue(faceUp(other));

        // While the mismatch waits to turn back, even the right partner stays face down.
        partner.performClick();
        assertFalse(faceUp(partner));

        // Idling exactly the delay runs turnBack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MemoryGameActivity.TURN_BACK_DELAY));
        assertFalse(faceUp(first));
        assertFalse(faceUp(other));

        // Once both cards are back, taps count again and a real pair stays up.
        first.performClick();
        partner.performClick();
        assertTrue(faceUp(first));
        assertTrue(faceUp(partner));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thumbnailsAreScaledWithRoundedCorners() {
        // A null picture gives a null thumbnail.
        assertNull(ImageUtils.scaleAndFrameColored(null, 90, 60));

        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Bitmap thumbnail = ImageUtils.scaleAndFrameColored(picture, 90, 60);
        assertEquals(90, thumbnail.getWidth());
        assertEquals(60, thumbnail.getHeight());
        // The centre keeps the picture's colour, while the rounded frame changes every corner
        // pixel.
        assertEquals(Color.RED, thumbnail.getPixel(45, 30));
        for (int[] corner : new int[][] {{0, 0}, {89, 0}, {0, 59}, {89, 59}}) {
            assertFalse(thumbnail.getPixel(corner[0], corner[1]) == Color.RED);
        }
    }
}
