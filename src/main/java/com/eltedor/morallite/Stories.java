/*
 * Maps the six story titles to their bundled resources: text lines from raw files, picture and
 * sound resource ids for page-by-page playback, and coloring-page ids. Callers pass the exact
 * title string. Each method then dispatches to a private builder that hard-codes one story's
 * resource list. Text, pictures and sounds come back as stacks whose top is page one, so callers
 * can pop them in reading order. Coloring pages come back as a plain array in page order. An
 * unrecognised title yields null from every public method.
 */
package com.eltedor.morallite;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Stories {

    /**
     * Returns the story's non-blank text lines, first line on top, by handing the matching raw
     * resource to loadStory. Matching is exact and case-sensitive, so "the foolish lion" finds
     * nothing.
     */
    public static Stack<String> getStoryContent(String storyName, Activity activity) {
        // The title is passed as the argument to equals on a constant, so a null storyName simply
        // falls through every branch instead of throwing.
        if ("Sparrow and Elephant".equals(storyName)) {
            return loadStory(R.raw.sparrow_and_elephant, activity);
        } else if ("The Fox Without Tail".equals(storyName)) {
            return loadStory(R.raw.the_fox_without_tail, activity);
        } else if ("The Foolish Lion".equals(storyName)) {
            return loadStory(R.raw.foolish_lion_clever_rabbit, activity);
        } else if ("The Lion and the mouse".equals(storyName)) {
            return loadStory(R.raw.lion_and_mouse, activity);
        } else if ("Monkey and Crocodile".equals(storyName)) {
            return loadStory(R.raw.monkey_and_crocodile, activity);
        } else if ("The Fox and the Stork".equals(storyName)) {
            return loadStory(R.raw.fox_and_stork, activity);
        }
        // No branch matched. Callers that take size() of the result, as StoryHomeScreen does, will
        // throw on this null.
        return null;
    }

    /**
     * Returns a fresh stack of picture ids for the title, first page on top. Unlike
     * getStoryContent, this calls equals on storyName itself, so a null title throws
     * NullPointerException.
     */
    public static Stack<Integer> loadImage(String storyName) {

        if (storyName.equals("Sparrow and Elephant")) {
            return getSparrowAndElephantImage();

        } else if (storyName.equals("The Fox Without Tail")) {
            return getTheFoxWithoutTailImage();

        } else if (storyName.equals("The Foolish Lion")) {
            return getTheFoolishLionAndTheCleverRabbitImage();

        } else if (storyName.equals("The Lion and the mouse")) {
            return getTheLionAndTheMouseImage();

        } else if (storyName.equals("Monkey and Crocodile")) {
            return getMonkeyAndCrocodileImage();

        } else if (storyName.equals("The Fox and the Stork")) {
            return getFoxAndStorkImage();
        }

        // The title matched none of the six stories.
        return null;
    }

    /**
     * Uses the same title dispatch and null rules as loadImage. It returns a new top-first stack
     * of resource ids, and only "The Foolish Lion" branch builds its stack from R.raw entries.
     */
    public static Stack<Integer> loadSound(String storyName) {

        if (storyName.equals("Sparrow and Elephant")) {
            return getSparrowAndElephantImage();

        } else if (storyName.equals("The Fox Without Tail")) {
            return getTheFoxWithoutTailImage();

        } else if (storyName.equals("The Foolish Lion")) {
            return getTheFoolishLionSound();

        } else if (storyName.equals("The Lion and the mouse")) {
            return getTheLionAndTheMouseImage();

        } else if (storyName.equals("Monkey and Crocodile")) {
            return getMonkeyAndCrocodileImage();

        } else if (storyName.equals("The Fox and the Stork")) {
            return getFoxAndStorkImage();
        }

        return null;
    }

    /**
     * Coloring pages are returned as an array in natural order, index 0 being page one, rather
     * than as a stack. Each call builds a new array, so the caller may reorder or change it
     * freely.
     */
    public static Integer[] loadColoringImage(String storyName) {

        if (storyName.equals("Sparrow and Elephant")) {
            return getColoringSparrowAndElephantImage();
        } else if (storyName.equals("The Fox Without Tail")) {
            return getColoringTheFoxWithoutTailImage();
        } else if (storyName.equals("The Foolish Lion")) {
            return getColoringTheFoolishLionAndTheCleverRabbitImage();
        } else if (storyName.equals("The Lion and the mouse")) {
            return getColoringTheLionAndTheMouseImage();
        } else if (storyName.equals("Monkey and Crocodile")) {
            return getColoringMonkeyAndCrocodileImage();
        } else if (storyName.equals("The Fox and the Stork")) {
            return getColoringFoxAndStorkImage();
        }
        return null;
    }

    /**
     * Seventeen pages. The array lists pages in reading order, and the loop pushes them
     * last-to-first. With {img1_1, img1_2, img1_3}, it pushes img1_3, img1_2, img1_1, so the first
     * pop returns img1_1.
     */
    private static Stack<Integer> getSparrowAndElephantImage() {
        Stack<Integer> drawable = new Stack<>();
        // This count must equal the array length. A larger value throws
        // ArrayIndexOutOfBoundsException, and a smaller one silently drops the final pages,
        // because the loop only visits indices below it.
        int imageLength = 17;
        int[] storyImgArray = {
                R.drawable.img1_1,
                R.drawable.img1_2,
                R.drawable.img1_3,
                R.drawable.img1_4,
                R.drawable.img1_5,
                R.drawable.img1_6,
                R.drawable.img1_7,
                R.drawable.img1_8,
                R.drawable.img1_9,
                R.drawable.img1_10,
                R.drawable.img1_11,
                R.drawable.img1_12,
                R.drawable.img1_13,
                R.drawable.img1_14,
                R.drawable.img1_15,
                R.drawable.img1_16,
                R.drawable.img1_17,};

        // Stack.add appends to the top, the same as push, so filling backwards leaves index 0 on
        // top.
        for (int ii = imageLength - 1; ii >= 0; ii--) {
            drawable.add(storyImgArray[ii]);
        }
        return drawable;
    }

    /**
     * Seventeen coloring pages, matching the seventeen story pictures one to one by their
     * numbering.
     */
    private static Integer[] getColoringSparrowAndElephantImage() {
        return new Integer[]{
                R.drawable.color_img1_1,
                R.drawable.color_img1_2,
                R.drawable.color_img1_3,
                R.drawable.color_img1_4,
                R.drawable.color_img1_5,
                R.drawable.color_img1_6,
                R.drawable.color_img1_7,
                R.drawable.color_img1_8,
                R.drawable.color_img1_9,
                R.drawable.color_img1_10,
                R.drawable.color_img1_11,
                R.drawable.color_img1_12,
                R.drawable.color_img1_13,
                R.drawable.color_img1_14,
                R.drawable.color_img1_15,
                R.drawable.color_img1_16,
                R.drawable.color_img1_17,
        };
    }

    /**
     * Eight pages, built with the same reverse fill so img2_1 ends up on top.
     */
    private static Stack<Integer> getTheFoxWithoutTailImage() {
        Stack<Integer> drawable = new Stack<>();
        int imageLength = 8;
        int[] storyImgArray = {
                R.drawable.img2_1,
                R.drawable.img2_2,
                R.drawable.img2_3,
                R.drawable.img2_4,
                R.drawable.img2_5,
                R.drawable.img2_6,
                R.drawable.img2_7,
                R.drawable.img2_8,
        };
        for (int ii = imageLength - 1; ii >= 0; ii--) {
            drawable.add(storyImgArray[ii]);
        }
        return drawable;

    }

    /**
     * Eight coloring pages in reading order.
     */
    private static Integer[] getColoringTheFoxWithoutTailImage() {
        return new Integer[]{
                R.drawable.color_img2_1,
                R.drawable.color_img2_2,
                R.drawable.color_img2_3,
                R.drawable.color_img2_4,
                R.drawable.color_img2_5,
                R.drawable.color_img2_6,
                R.drawable.color_img2_7,
                R.drawable.color_img2_8,
        };
    }

    /**
     * Eighteen pages, with img3_1 ending up on top after the reverse fill.
     */
    private static Stack<Integer> getTheFoolishLionAndTheCleverRabbitImage() {
        Stack<Integer> drawable = new Stack<>();
        int imageLength = 18;
        int[] storyImgArray = {
                R.drawable.img3_1,
                R.drawable.img3_2,
                R.drawable.img3_3,
                R.drawable.img3_4,
                R.drawable.img3_5,
                R.drawable.img3_6,
                R.drawable.img3_7,
                R.drawable.img3_8,
                R.drawable.img3_9,
                R.drawable.img3_10,
                R.drawable.img3_11,
                R.drawable.img3_12,
                R.drawable.img3_13,
                R.drawable.img3_14,
                R.drawable.img3_15,
                R.drawable.img3_16,
                R.drawable.img3_17,
                R.drawable.img3_18,};

        for (int ii = imageLength - 1; ii >= 0; ii--) {
            drawable.add(storyImgArray[ii]);
        }
        return drawable;
    }

    /**
     * Builds an eighteen-entry stack of raw audio ids with the same reverse fill as the picture
     * builders, so storySoundArray[0] is popped first.
     */
    private static Stack<Integer> getTheFoolishLionSound() {

        Stack<Integer> storySound = new Stack<>();

        // This must stay equal to storySoundArray's length, here eighteen, or the loop either
        // overruns the array or drops its trailing entries.
        int imageLength = 18;
        int[] storySoundArray = {

                R.raw.foolish_lion_1,
                R.raw.foolish_lion_2,
                R.raw.foolish_lion_3,
                R.raw.foolish_lion_4,
                R.raw.foolish_lion_5,
                R.raw.foolish_lion_6,
                R.raw.foolish_lion_7,
                R.raw.foolish_lion_8,
                R.raw.foolish_lion_9,
                R.raw.foolish_lion_10,
                R.raw.foolish_lion_11,
                R.raw.foolish_lion_12,
                R.raw.foolish_lion_13,
                R.raw.foolish_lion_14,
                R.raw.foolish_lion_15,
                R.raw.foolish_lion_16,
                R.raw.foolish_lion_1,
                R.raw.foolish_lion_1,
        };

        for (int ii = imageLength - 1; ii >= 0; ii--) {
            storySound.add(storySoundArray[ii]);
        }
        return storySound;
    }

    /**
     * Eighteen coloring pages in reading order.
     */
    private static Integer[] getColoringTheFoolishLionAndTheCleverRabbitImage() {
        return new Integer[]{
                R.drawable.color_img3_1,
                R.drawable.color_img3_2,
                R.drawable.color_img3_3,
                R.drawable.color_img3_4,
                R.drawable.color_img3_5,
                R.drawable.color_img3_6,
                R.drawable.color_img3_7,
                R.drawable.color_img3_8,
                R.drawable.color_img3_9,
                R.drawable.color_img3_10,
                R.drawable.color_img3_11,
                R.drawable.color_img3_12,
                R.drawable.color_img3_13,
                R.drawable.color_img3_14,
                R.drawable.color_img3_15,
                R.drawable.color_img3_16,
                R.drawable.color_img3_17,
                R.drawable.color_img3_18,
        };
    }

    /**
     * Nineteen pages, with img4_1 on top.
     */
    private static Stack<Integer> getTheLionAndTheMouseImage() {
        Stack<Integer> drawable = new Stack<>();
        int imageLength = 19;
        int[] storyImgArray = {
                R.drawable.img4_1,
                R.drawable.img4_2,
                R.drawable.img4_3,
                R.drawable.img4_4,
                R.drawable.img4_5,
                R.drawable.img4_6,
                R.drawable.img4_7,
                R.drawable.img4_8,
                R.drawable.img4_9,
                R.drawable.img4_10,
                R.drawable.img4_11,
                R.drawable.img4_12,
                R.drawable.img4_13,
                R.drawable.img4_14,
                R.drawable.img4_15,
                R.drawable.img4_16,
                R.drawable.img4_17,
                R.drawable.img4_18,
                R.drawable.img4_19,
        };
        for (int ii = imageLength - 1; ii >= 0; ii--) {
            drawable.add(storyImgArray[ii]);
        }
        return drawable;
    }

    /**
     * Nineteen coloring pages in reading order.
     */
    private static Integer[] getColoringTheLionAndTheMouseImage() {
        return new Integer[]{
                R.drawable.color_img4_1,
                R.drawable.color_img4_2,
                R.drawable.color_img4_3,
                R.drawable.color_img4_4,
                R.drawable.color_img4_5,
                R.drawable.color_img4_6,
                R.drawable.color_img4_7,
                R.drawable.color_img4_8,
                R.drawable.color_img4_9,
                R.drawable.color_img4_10,
                R.drawable.color_img4_11,
                R.drawable.color_img4_12,
                R.drawable.color_img4_13,
                R.drawable.color_img4_14,
                R.drawable.color_img4_15,
                R.drawable.color_img4_16,
                R.drawable.color_img4_17,
                R.drawable.color_img4_18,
                R.drawable.color_img4_19,
        };
    }

    /**
     * Sixteen pages, with img5_1 on top.
     */
    private static Stack<Integer> getMonkeyAndCrocodileImage() {
        Stack<Integer> drawable = new Stack<>();
        int imageLength = 16;
        int[] storyImgArray = {
                R.drawable.img5_1,
                R.drawable.img5_2,
                R.drawable.img5_3,
                R.drawable.img5_4,
                R.drawable.img5_5,
                R.drawable.img5_6,
                R.drawable.img5_7,
                R.drawable.img5_8,
                R.drawable.img5_9,
                R.drawable.img5_10,
                R.drawable.img5_11,
                R.drawable.img5_12,
                R.drawable.img5_13,
                R.drawable.img5_14,
                R.drawable.img5_15,
                R.drawable.img5_16,
        };
        for (int ii = imageLength - 1; ii >= 0; ii--) {
            drawable.add(storyImgArray[ii]);
        }
        return drawable;
    }

    /**
     * Sixteen coloring pages in reading order.
     */
    private static Integer[] getColoringMonkeyAndCrocodileImage() {
        return new Integer[]{
                R.drawable.color_img5_1,
                R.drawable.color_img5_2,
                R.drawable.color_img5_3,
                R.drawable.color_img5_4,
                R.drawable.color_img5_5,
                R.drawable.color_img5_6,
                R.drawable.color_img5_7,
                R.drawable.color_img5_8,
                R.drawable.color_img5_9,
                R.drawable.color_img5_10,
                R.drawable.color_img5_11,
                R.drawable.color_img5_12,
                R.drawable.color_img5_13,
                R.drawable.color_img5_14,
                R.drawable.color_img5_15,
                R.drawable.color_img5_16,
        };
    }

    /**
     * Nine pages, with img6_1 on top.
     */
    private static Stack<Integer> getFoxAndStorkImage() {
        Stack<Integer> drawable = new Stack<>();
        int imageLength = 9;
        int[] storyImgArray = {
                R.drawable.img6_1,
                R.drawable.img6_2,
                R.drawable.img6_3,
                R.drawable.img6_4,
                R.drawable.img6_5,
                R.drawable.img6_6,
                R.drawable.img6_7,
                R.drawable.img6_8,
                R.drawable.img6_9,
        };
        for (int ii = imageLength - 1; ii >= 0; ii--) {
            drawable.add(storyImgArray[ii]);
        }
        return drawable;

    }

    /**
     * Nine coloring pages in reading order.
     */
    private static Integer[] getColoringFoxAndStorkImage() {
        return new Integer[]{
                R.drawable.color_img6_1,
                R.drawable.color_img6_2,
                R.drawable.color_img6_3,
                R.drawable.color_img6_4,
                R.drawable.color_img6_5,
                R.drawable.color_img6_6,
                R.drawable.color_img6_7,
                R.drawable.color_img6_8,
                R.drawable.color_img6_9,
        };
    }

    /**
     * Reads a raw text resource line by line, keeps the non-blank lines, and returns them as a
     * stack with the file's first line on top. An empty or all-blank file gives an empty stack
     * rather than null.
     */
    public static Stack<String> loadStory(int resourceId, Activity activity) {
        Stack<String> story = new Stack<String>();
        List<String> storyLines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            // The reader uses the platform default charset. If openRawResource throws, for example
            // because the id is missing, reader stays null, which closeStream tolerates.
            reader = new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(resourceId)));
            // read until end of file, skipping blank lines
            String mLine;
            // readLine strips the line terminator and returns null at end of file, which ends the
            // loop.
            while ((mLine = reader.readLine()) != null) {
                // Lines made only of spaces or tabs count as blank and are skipped. Other lines
                // are stored untrimmed, keeping their leading whitespace.
                if (mLine.trim().length() > 0) {
                    storyLines.add(mLine);
                }
            }
        } catch (Exception e) {
            // Failures are only printed, not rethrown. Lines read before the error are still
            // returned, so a read failure can yield a partial story.
            e.printStackTrace();
        } finally {
            // clean up by closing the stream
            closeStream(reader);
        }
        // Pushing from the last line back to the first leaves line one on top. Lines {"A", "B"}
        // push "B" then "A", and the first pop gives "A".
        for (int ii = storyLines.size() - 1; ii >= 0; ii--) {
            story.add(storyLines.get(ii));
        }
        return story;
    }

    /**
     * Closes the reader while ignoring both null and any IOException from close. Closing the
     * BufferedReader also closes the wrapped resource stream.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

}
