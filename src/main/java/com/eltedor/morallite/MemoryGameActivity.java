/*
 * Runs a pairs game: it takes PAIRS pictures from the top of the story's picture stack, adds each
 * twice to a deck, shuffles the deck and lays it out face down in a three-column grid. Each card's
 * tag holds its picture id, and onClick compares tags to decide a match. The fields firstUp,
 * secondUp and faceUp carry a turn from one tap to the next. A mismatch sets secondUp, which
 * blocks every tap until the delayed turnBack runs and clears both cards.
 */
package com.eltedor.morallite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * A pairs game on the story's first pictures: each is dealt twice, face down, in a shuffled
 * grid. Two cards that match stay up; two that don't turn back after a short delay.
 */
public class MemoryGameActivity extends Activity implements View.OnClickListener {

	/**
	 * The deck holds 2 * PAIRS = 12 cards, so the grid has 4 rows, and the picture stack must hold
	 * at least PAIRS entries or pop throws.
	 */
	static final int PAIRS = 6;
	/**
	 * In milliseconds, as Handler.postDelayed takes it.
	 */
	static final long TURN_BACK_DELAY = 1000;

	private final Handler handler = new Handler();
	/**
	 * Holds the matched cards and any card still waiting for a partner, so once it reaches 2 *
	 * PAIRS every card is matched.
	 */
	private final Set<View> faceUp = new HashSet<View>();
	private Bitmap back;
	/**
	 * firstUp is the card turned first in a turn; secondUp is non-null only while a mismatched
	 * pair waits to turn back.
	 */
	private ImageView firstUp, secondUp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Stack<Integer> pictures = Stories.loadImage(getIntent().getStringExtra("StoryName"));
		List<Integer> deck = new ArrayList<Integer>();
		for (int i = 0; i < PAIRS; i++) {
			int picture = pictures.pop();
			deck.add(picture);
			deck.add(picture);
		}
		// The deck is shuffled after the doubling, so the two copies of a picture land in
		// independent places.
		Collections.shuffle(deck);

		back = ImageUtils.getDefaultThumbnail(getResources());
		GridLayout grid = new GridLayout(this);
		grid.setColumnCount(3);
		for (int picture : deck) {
			ImageView card = new ImageView(this);
			// The tag holds the card's picture id, which tells whether two cards match.
			card.setTag(picture);
			card.setImageBitmap(back);
			card.setPadding(4, 4, 4, 4);
			card.setOnClickListener(this);
			grid.addView(card, ImageUtils.THUMB_WIDTH, ImageUtils.THUMB_HEIGHT);
		}
		setContentView(grid);
	}

	@Override
	public void onClick(View v) {
		// Ignores taps while a mismatch is pending, and taps on a card already face up, whether it
		// is matched or is the first card of the turn.
		if (secondUp != null || faceUp.contains(v)) {
			return;
		}
		ImageView card = (ImageView) v;
		Bitmap picture = BitmapFactory.decodeResource(getResources(), (Integer) card.getTag());
		card.setImageBitmap(ImageUtils.scaleAndFrameColored(picture, ImageUtils.THUMB_WIDTH, ImageUtils.THUMB_HEIGHT));
		faceUp.add(card);
		if (firstUp == null) {
			firstUp = card;
		} else if (firstUp.getTag().equals(card.getTag())) {
			// On a match, clearing firstUp leaves both cards in faceUp, so they stay up and can't
			// be tapped again.
			firstUp = null;
			// No card is pending at this point, so a full faceUp means all 6 pairs are found.
			if (faceUp.size() == 2 * PAIRS) {
				Toast.makeText(this, "Well done! You found all the pairs.", Toast.LENGTH_LONG).show();
			}
		} else {
			secondUp = card;
			// Taps stay blocked by secondUp until this delayed run.
			handler.postDelayed(turnBack, TURN_BACK_DELAY);
		}
	}

	private final Runnable turnBack = new Runnable() {
		@Override
		public void run() {
			// Both cards show the shared back again and leave faceUp, then the cleared fields let
			// the next turn start.
			for (ImageView card : new ImageView[] {firstUp, secondUp}) {
				card.setImageBitmap(back);
				faceUp.remove(card);
			}
			firstUp = null;
			secondUp = null;
		}
	};
}
