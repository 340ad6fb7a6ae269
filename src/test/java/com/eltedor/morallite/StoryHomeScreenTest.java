/*
 * Opens StoryHomeScreen with a story name, a narration link prefix and a video id, then checks
 * where each button leads and how the narration download ends. Every opened screen starts a
 * download, so tests that ignore it point it at a port with no listener. The download tests either
 * serve files from a local HTTP server or use a port freed just before. awaitDownload pumps the
 * main looper until the progress dialog closes, and the files in external storage are checked
 * after that.
 */
package com.eltedor.morallite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoryHomeScreenTest {

    /** Nothing listens there, so a screen's narration download ends at once. */
    private static final String NOWHERE = "http://127.0.0.1:1/narration_";

    /**
     * Setup runs the activity through create, start and resume, so its download dialog is the
     * latest dialog when this returns.
     */
    private static StoryHomeScreen open(String storyName, String audioLink) {
        Intent intent = new Intent()
                .putExtra("StoryName", storyName)
                .putExtra("AudioLink", audioLink)
                .putExtra("VideoLink", "2JSu-nK483w");
        return Robolectric.buildActivity(StoryHomeScreen.class, intent).setup().get();
    }

    @Test
    public void choicesOpenTheirScreensWithTheStoryAndCloseIt() {
        // The two arrays run in parallel: the button at index i must open the screen at index i.
        int[] choices = {R.id.book_theme1, R.id.book_theme2, R.id.memory_game, R.id.coloring};
        Class<?>[] screens = {ReadToMeActivity.class, AutoReadActivity.class, MemoryGameActivity.class, ImageActivity.class};
        for (int i = 0; i < choices.length; i++) {
            // A fresh screen is opened per choice, since each click finishes the screen it was
            // made on.
            StoryHomeScreen screen = open("Monkey and Crocodile", NOWHERE);
            assertEquals(R.drawable.book5_bg, shadowOf(screen.findViewById(R.id.book_bg).getBackground()).getCreatedFromResId());
            screen.findViewById(choices[i]).performClick();
            // getNextStartedActivity takes the intent the click started from Robolectric's queue.
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("Monkey and Crocodile", started.getStringExtra("StoryName"));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void videoOpensItsEmbedPage() {
        StoryHomeScreen screen = open("The Foolish Lion", NOWHERE);
        screen.findViewById(R.id.video_stories).performClick();
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), video.getComponent().getClassName());

        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, video).setup().get();
        WebView webView = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The expected URL is the embed prefix followed by the VideoLink extra that open always
        // sets.
        assertEquals("https://www.youtube.com/embed/2JSu-nK483w", shadowOf(webView).getLastLoadedUrl());
    }

    private static ProgressDialog awaitDownload() throws InterruptedException {
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Up to 1000 rounds of 10 ms, about ten seconds; each round idles the main looper so work
        // the download posts there can run and dismiss the dialog.
        for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void narrationDownloadsIntoTheFolderUnderTheProgressDialog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system choose a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each body is the request path repeated 200 times, so a file shows which URL filled
            // it: /tail_6.mp3 has 11 characters, giving 2200 bytes.
            byte[] body = exchange.getRequestURI().getPath().repeat(200).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            open("The Fox Without Tail", "http://127.0.0.1:" + server.getAddress().getPort() + "/tail_");
            ProgressDialog dialog = awaitDownload();
            assertEquals(100, dialog.getProgress());
        } finally {
            server.stop(0);
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "ElteDor/MoralStories/FoolishLion");
        // Six files, named from the link's last segment plus 1 to 6 and .mp3.
        String[] expected = {"tail_1.mp3", "tail_2.mp3", "tail_3.mp3", "tail_4.mp3", "tail_5.mp3", "tail_6.mp3"};
        String[] files = folder.list();
        // File.list gives no order, so the names are sorted before comparing.
        java.util.Arrays.sort(files);
        assertArrayEquals(expected, files);
        assertEquals("/tail_6.mp3".repeat(200), new String(Files.readAllBytes(new File(folder, "tail_6.mp3").toPath())));
    }

    @Test
    public void downloadFromAServerThatIsGoneEndsTheBatchAndClosesTheDialog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Binding to port 0 and closing at once leaves a port with no listener for the screen's
        // requests.
        ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        int port = server.getLocalPort();
        server.close();

        open("The Fox and the Stork", "http://127.0.0.1:" + port + "/stork_");
        awaitDownload();
        // The folder must exist yet hold no file after the failed batch.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "ElteDor/MoralStories/FoolishLion").list().length);
    }
}
