/*
 * Tests the home shelf under Robolectric. Each test builds the activity through start(), which
 * first gives the shadow media player a sound length so that tap sounds can play and complete. The
 * tests check which cover each book view shows, using the resource the drawable was made from.
 * They also cover what taps on open and locked books start, how settings switched off in the
 * default shared preferences lock a book, and the share, store and exit dialog actions.
 */
package com.eltedor.morallite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * BOOKS and COVERS are parallel: index i pairs a book view with its unlocked cover.
     */
    private static final int[] BOOKS = {R.id.book1, R.id.book2, R.id.book3, R.id.book4, R.id.book5, R.id.book6};
    private static final int[] COVERS = {R.drawable.book1, R.drawable.book2, R.drawable.book3,
            R.drawable.book4, R.drawable.book5, R.drawable.book6};

    private HomeActivity start() {
        // Every data source gets a 150 ms duration and no preparation delay, so a second of idling
        // takes a sound to completion.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(150, 0));
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static int shownCover(HomeActivity home, int book) {
        ImageView view = home.findViewById(book);
        // Compares covers by the drawable resource the image was created from, since the views are
        // found by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void lock(String key) {
        // Written before start, so the activity reads the locked value when it builds the shelf;
        // commit writes it at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(key, false).commit();
    }

    @Test
    public void freshShelfShowsSixUnlockedCovers() {
        HomeActivity home = start();
        for (int i = 0; i < BOOKS.length; i++) {
            assertEquals(COVERS[i], shownCover(home, BOOKS[i]));
        }
    }

    @Test
    public void tapOnUnlockedCoverPlaysSoundAnimatesAndOpensItsStory() {
        HomeActivity home = start();
        home.findViewById(R.id.book4).performClick();
        assertSame(home.mScaleAnim, home.findViewById(R.id.book4).getAnimation());

        // One second covers the 150 ms sound and lets any posted or delayed work, such as starting
        // the story, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(home.playSound).getState());
        Intent story = shadowOf(home).getNextStartedActivity();
        assertEquals(StoryHomeScreen.class.getName(), story.getComponent().getClassName());
        assertEquals("The Lion and the mouse", story.getStringExtra("StoryName"));
        assertEquals("zS3GgNCpygc", story.getStringExtra("VideoLink"));
        assertTrue(story.getStringExtra("AudioLink").endsWith("/foolish_lion_"));
    }

    @Test
    public void lockedCoverShowsLockAndOnlyTellsItIsLocked() {
        // The key storyThree belongs to the third book, whose locked cover is book3_lock.
        lock("storyThree");
        HomeActivity home = start();
        assertEquals(R.drawable.book3_lock, shownCover(home, R.id.book3));

        home.findViewById(R.id.book3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The message is matched with its surrounding spaces as the activity sets it.
        assertEquals(" Story Locked ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void settingsIconAndMenuOpenPreferencesAndASwitchedOffStoryIsLockedOnReturn() {
        HomeActivity home = start();
        // The menu item and the settings icon both start Preferences for a result.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(Preferences.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        home.findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());

        ActivityController<Preferences> controller = Robolectric.buildActivity(Preferences.class, settings).setup();
        CheckBoxPreference storyTwo = (CheckBoxPreference) controller.get().findPreference("storyTwo");
        assertEquals("The Fox Without Tail", storyTwo.getTitle().toString());
        assertTrue(storyTwo.isChecked());
        // Clicking row 1 of the preference list unchecks storyTwo, which was checked before.
        shadowOf(controller.get().getListView()).performItemClick(1);
        controller.get().finish();
        // Handing back the result makes the home screen read the preferences again; only book2
        // turns locked, and book1 keeps its cover.
        shadowOf(home).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);

        assertEquals(R.drawable.book2_lock, shownCover(home, R.id.book2));
        assertEquals(R.drawable.book1, shownCover(home, R.id.book1));
    }

    @Test
    public void shareSendsTheStoreTextAndMoreBooksOpensTheStoreSearch() {
        HomeActivity home = start();
        home.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.eltedor.morallite"));

        home.findViewById(R.id.more_books).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:Sample+Developer", store.getDataString());
    }

    private static AlertDialog exitDialog(HomeActivity home) {
        // The back key shows the exit dialog, and onKeyDown returns false for it.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backAsksBeforeExitingWithOkRateAndCancel() {
        HomeActivity home = start();

        AlertDialog dialog = exitDialog(home);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the dialog click posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // The neutral button is the rate action and opens the store details page; the positive
        // button then finishes the activity.
        exitDialog(home).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.eltedor.morallite", shadowOf(home).getNextStartedActivity().getDataString());

        exitDialog(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
