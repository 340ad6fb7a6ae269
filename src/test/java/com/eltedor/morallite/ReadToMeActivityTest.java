/*
 * Tests the read-to-me screen and the auto-read screen that extends it. open() builds a screen for
 * a story and then finishes text-to-speech start-up by calling the engine's init listener with
 * SUCCESS. pages() turns the story's content into a list whose index 0 is the first page shown.
 * The tests turn pages, play pages made of text and sound parts, stop a reading, let auto read run
 * to the end, and check how media players and engines are replaced.
 */
package com.eltedor.morallite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReadToMeActivityTest {

    private static <T extends ReadToMeActivity> T open(Class<T> screen, String storyName) {
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("StoryName", storyName)).setup().get();
        // Until this call the screen has no ready engine; the auto-read screen starts its first
        // page here.
        shadowOf(activity._tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return activity;
    }

    private static List<String> pages(Activity activity, String storyName) {
        Stack<String> story = Stories.getStoryContent(storyName, activity);
        // Reversing the stack puts the first page at index 0, as the first assertion below checks.
        Collections.reverse(story);
        return story;
    }

    private static void idle() {
        // One second lets posted and delayed work on the main looper run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String shownText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtStoryDetails)).getText().toString();
    }

    private static int background(Activity activity, int view) {
        return shadowOf(activity.findViewById(view).getBackground()).getCreatedFromResId();
    }

    private static void click(Activity activity, int view) {
        activity.findViewById(view).performClick();
        idle();
    }

    @Test
    public void nextAndPreviousTurnPagesAndStopAtEitherEnd() {
        ReadToMeActivity read = open(ReadToMeActivity.class, "Monkey and Crocodile");
        List<String> pages = pages(read, "Monkey and Crocodile");
        assertEquals(pages.get(0), shownText(read));
        assertEquals(R.drawable.img5_1, background(read, R.id.storyImage));
        assertFalse(read.btnPrev.isEnabled());
        // A disabled Previous button shows the previous_temp background.
        assertEquals(R.drawable.previous_temp, background(read, R.id.btnPrevious));

        click(read, R.id.btnNext);
        assertEquals(pages.get(1), shownText(read));
        assertEquals(R.drawable.img5_2, background(read, R.id.storyImage));
        assertTrue(read.btnPrev.isEnabled());

        click(read, R.id.btnPrevious);
        click(read, R.id.btnPrevious);
        assertEquals(pages.get(0), shownText(read));

        // Taking pages.size() - 1 steps reaches the last page, index 15, so this story has 16
        // pages.
        for (int i = 1; i < pages.size(); i++) {
            click(read, R.id.btnNext);
        }
        assertEquals(pages.get(15), shownText(read));
        assertEquals(R.drawable.img5_16, background(read, R.id.storyImage));
        assertTrue(read.btnNext.isEnabled());
        // On the last page Next only disables itself, and the page stays.
        click(read, R.id.btnNext);
        assertEquals(pages.get(15), shownText(read));
        assertFalse(read.btnNext.isEnabled());
        assertEquals(R.drawable.next_temp, background(read, R.id.btnNext));
    }

    @Test
    public void playReadsTextAndEarconPartsInStoryOrder() {
        ReadToMeActivity read = open(ReadToMeActivity.class, "The Foolish Lion");
        for (int i = 0; i < 10; i++) {
            click(read, R.id.btnNext);
        }
        // The shown text leaves the sound token out, while playing speaks the text around it as
        // separate parts.
        assertEquals("The hungry lion gave a loud that shook the leaves on the trees.", shownText(read));
        read.findViewById(R.id.btnPlay).performClick();
        assertEquals("The hungry lion gave a loud that shook the leaves on the trees.", shownText(read));
        assertEquals(R.drawable.stop, background(read, R.id.btnPlay));

        ShadowTextToSpeech tts = shadowOf(read._tts);
        idle();
        // The first part is spoken and done: the roar plays next and waits for its completion.
        assertEquals(Arrays.asList("The hungry lion gave a loud "), tts.getSpokenTextList());
        assertEquals(R.drawable.stop, background(read, R.id.btnPlay));
        // Once the test ends the roar utterance, the second text part is spoken.
        tts.getUtteranceProgressListener().onDone("roar");
        assertEquals(Arrays.asList("The hungry lion gave a loud ", "that shook the leaves on the trees. "),
                tts.getSpokenTextList());
        idle();
        // After the last part the button shows play again and isSpeaking is cleared.
        assertEquals(R.drawable.play, background(read, R.id.btnPlay));
        assertFalse(read.isSpeaking);
    }

    @Test
    public void stopEndsTheReading() {
        ReadToMeActivity read = open(ReadToMeActivity.class, "The Foolish Lion");
        for (int i = 0; i < 10; i++) {
            click(read, R.id.btnNext);
        }
        read.findViewById(R.id.btnPlay).performClick();
        // The second click stops the reading, so the roar's completion later hands on nothing and
        // only the first part was spoken.
        read.findViewById(R.id.btnPlay).performClick();
        assertEquals(R.drawable.play, background(read, R.id.btnPlay));
        idle();
        shadowOf(read._tts).getUtteranceProgressListener().onDone("roar");
        idle();
        assertEquals(Arrays.asList("The hungry lion gave a loud "), shadowOf(read._tts).getSpokenTextList());
        assertFalse(read.isSpeaking);
    }

    @Test
    public void autoReadReadsEveryPageInTurnAndStopsAtTheLast() {
        AutoReadActivity read = open(AutoReadActivity.class, "The Fox Without Tail");
        List<String> pages = pages(read, "The Fox Without Tail");
        ShadowTextToSpeech tts = shadowOf(read._tts);
        // Auto read starts the first page as soon as the engine is ready; each spoken part ends in
        // a space.
        assertEquals(Arrays.asList(pages.get(0) + " "), tts.getSpokenTextList());

        // Thirty seconds lets every page's completion press Next and read the following page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        for (int i = 0; i < pages.size(); i++) {
            pages.set(i, pages.get(i) + " ");
        }
        assertEquals(pages, tts.getSpokenTextList());
        // The story has 8 pages, and reading stops on the last one with Next disabled.
        assertEquals(pages.get(7).trim(), shownText(read));
        assertFalse(read.btnNext.isEnabled());
        assertFalse(read.isSpeaking);
    }

    @Test
    public void eachPlayReleasesThePreviousPlayer() {
        // Gives the shadow media player a duration so that Play can set up its player.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ReadToMeActivity read = open(ReadToMeActivity.class, "The Foolish Lion");
        read.findViewById(R.id.btnPlay).performClick();
        MediaPlayer first = read.mp;
        read.findViewById(R.id.btnPlay).performClick();
        // Each Play makes a new player and moves the previous one to END.
        assertNotSame(first, read.mp);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void pauseShutsTheEngineDownAndResumeReadsWithANewOne() {
        ActivityController<ReadToMeActivity> screen = Robolectric.buildActivity(ReadToMeActivity.class,
                new Intent().putExtra("StoryName", "The Fox Without Tail")).setup();
        TextToSpeech first = screen.get()._tts;
        // Pausing shuts the engine down; resuming makes a new one, which needs its own onInit
        // before it can speak.
        screen.pause().resume();
        assertTrue(shadowOf(first).isShutdown());
        ReadToMeActivity read = screen.get();
        shadowOf(read._tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        read.findViewById(R.id.btnPlay).performClick();
        assertEquals(Arrays.asList(pages(read, "The Fox Without Tail").get(0) + " "),
                shadowOf(read._tts).getSpokenTextList());
    }
}
