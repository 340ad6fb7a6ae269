/*
 * Shows the menu screen for one story, chosen by the "StoryName" extra, with "AudioLink" and
 * "VideoLink" extras held in static fields. onCreate loads the ads and counts the story's text
 * lines through Stories. It uses that count to build numbered audio URLs, which DownloadFile
 * fetches in the background into an external-storage folder while a progress dialog and progress
 * bar are shown. It also sets a per-story background. Tapping a menu image starts the reading,
 * game or coloring activity with the story name and finishes this screen. The video image first
 * shows a loaded interstitial, whose close handler then opens the player.
 */
package com.eltedor.morallite;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class StoryHomeScreen extends Activity implements View.OnClickListener {
    ImageView mBookTheme1;
    ImageView mBookTheme2;
    ImageView memoryGame;
    ImageView coloring;
    ImageView mVideoStories;

    LinearLayout mStoryBg;

    /**
     * Holds whatever link extractFilename was last given. It is written from the background
     * download thread.
     */
    String urlDownloadLink = "";

    private String storyName;
    /**
     * Stays null when external storage is not mounted, since it is only assigned inside the
     * mounted check.
     */
    private String downloadFolderPath;
    /**
     * Static like the links below: the number of non-blank lines in the current story's text, read
     * by createAudioUrls.
     */
    private static int storyLineCount;
    /**
     * These links are static, so every instance shares them. The ad listener and createAudioUrls
     * read them after onCreate sets them.
     */
    private static String audioLink ;
    private static String videoLink ;
    /**
     * Overwritten for each file downloaded, so after the task it holds the last file's path.
     */
    String downloadAudioPath;
    private StorageReference mStorageRef;

    private ProgressBar progressbar;
    /**
     * Builds URLs numbered 1 through storyLineCount - 2 by appending the number and ".mp3" to
     * audioLink. With 18 lines it yields "…1.mp3" through "…16.mp3", 16 entries. With 2 or fewer
     * lines it yields an empty array.
     */
    private static String[] createAudioUrls() {
        List<String> audioLinks = new ArrayList<String>();
        for (int ii = 1; ii < storyLineCount-1; ii++) {
            audioLinks.add(audioLink + String.valueOf(ii) + ".mp3");
        }
        return audioLinks.toArray(new String[audioLinks.size()]);
    }

    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView. Android rejects it once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.story_main);


        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        //admob banner
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        //admob interstitial
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // On close, the listener loads a fresh ad so the next video tap can show one, then opens
        // the player with the static videoLink.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Intent intent = new Intent(StoryHomeScreen.this, YoutubePlayerActivity.class);
                intent.putExtra("video_id", videoLink);
                startActivity(intent);
            }
        });

        // The download folder is created only when external storage is mounted and writable.
        // mkdirs builds any missing parent folders too.
        String sdCardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            downloadFolderPath = sdCardDir.getAbsolutePath() + "/ElteDor/MoralStories/FoolishLion";
            File downloadFolder = new File(downloadFolderPath);
            if (!downloadFolder.exists()) {
                downloadFolder.mkdirs();
            }
        }

        progressbar = (ProgressBar) findViewById(R.id.progress_view);

        Stories.getStoryContent(storyName,this);

        // The extras must be read here, before the count and URLs below, because createAudioUrls
        // and the ad listener read the static fields set from them. A launch without extras makes
        // getString fail on a null Bundle.
        Bundle extras = getIntent().getExtras();
        storyName = extras.getString("StoryName");
        audioLink = extras.getString("AudioLink");
        videoLink = extras.getString("VideoLink");

         // The title must be one of the six Stories knows. Otherwise getStoryContent returns null
         // and size() throws.
         storyLineCount = Stories.getStoryContent(storyName, this).size();
         String[] audioLinks = createAudioUrls();
         // The same array is both stored by the constructor and passed as the varargs that
         // doInBackground iterates.
         new DownloadFile(audioLinks).execute(audioLinks);

        mStoryBg = (LinearLayout) findViewById(R.id.book_bg);
        // Each known title gets its own book background. An unknown title keeps the layout's
        // default, though the count above would already have thrown.
        if (storyName.equals("Sparrow and Elephant")) {
            mStoryBg.setBackgroundResource(R.drawable.book1_bg);
        } else if (storyName.equals("The Fox Without Tail")) {
            mStoryBg.setBackgroundResource(R.drawable.book2_bg);
        } else if (storyName.equals("The Foolish Lion")) {
            mStoryBg.setBackgroundResource(R.drawable.book3_bg);
        } else if (storyName.equals("The Lion and the mouse")) {
            mStoryBg.setBackgroundResource(R.drawable.book4_bg);
        } else if (storyName.equals("Monkey and Crocodile")) {
            mStoryBg.setBackgroundResource(R.drawable.book5_bg);
        } else if (storyName.equals("The Fox and the Stork")) {
            mStoryBg.setBackgroundResource(R.drawable.book6_bg);
        }
        mBookTheme1 = (ImageView) findViewById(R.id.book_theme1);
        mBookTheme2 = (ImageView) findViewById(R.id.book_theme2);
        memoryGame = (ImageView) findViewById(R.id.memory_game);
        coloring = (ImageView) findViewById(R.id.coloring);
        mVideoStories = (ImageView) findViewById(R.id.video_stories);
        mBookTheme1.setOnClickListener(this);
        mBookTheme2.setOnClickListener(this);
        memoryGame.setOnClickListener(this);
        coloring.setOnClickListener(this);
        // If no interstitial has loaded yet, this tap goes straight to the player, so the video
        // never waits on an ad.
        mVideoStories.setOnClickListener(new View.OnClickListener() {
        @Override
            public void onClick(View view) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(StoryHomeScreen.this, YoutubePlayerActivity.class);
                    intent.putExtra("video_id", videoLink);
                    startActivity(intent);
                }


            }
        });
    }



    /**
     * Chooses the target activity by the tapped view's id, with ReadToMeActivity as the fallback.
     * It passes the story name along and finishes this screen, so Back does not return here.
     */
    @Override
    public void onClick(View v) {
        Class<?> clazz;
        switch (v.getId()) {
            case R.id.book_theme1:
                clazz = ReadToMeActivity.class;
                break;
            case R.id.book_theme2:
                clazz = AutoReadActivity.class;
                break;
            case R.id.memory_game:
                clazz = MemoryGameActivity.class;
                break;
            case R.id.coloring:
                clazz = ImageActivity.class;
                break;
            default:
                clazz = ReadToMeActivity.class;

        }
        Intent intent = new Intent(this, clazz);
        intent.putExtra("StoryName", storyName);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Android calls this the first time showDialog uses an id and reuses the returned dialog
     * afterwards. That is how mProgressDialog gets set before onProgressUpdate uses it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
                mProgressDialog = new ProgressDialog(StoryHomeScreen.this);
                mProgressDialog.setMessage("Downloading file..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;

        }
        return null;
    }


    /**
     * Downloads each given URL in turn on a background thread. It reports byte progress to the
     * dialog and toggles the progress bar around the whole batch.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        String[] paths ;
        public DownloadFile(String[] paths) {
            this.paths = paths;
            for (int ii = 0; ii < paths.length; ii++) {
                System.out.println((ii + 1) + ":  " + paths[ii]);
            }
        }

        /**
         * Every file goes to downloadFolderPath plus the URL's last path segment. Any exception,
         * such as a network error or division by a zero content length, ends the whole batch
         * silently, so later URLs are not attempted. The result is always null.
         */
        @Override
        protected String doInBackground(String... aURL) {
                try {
                    for (int jj = 0; jj < aURL.length; jj++) {
                        URL url = new URL(aURL[jj]);
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        // getContentLength returns -1 when the server sends no length header. The
                        // value feeds the percentage division below.
                        int lengthOfFile = connection.getContentLength();
                        Log.d("------Lenth of audio",String.valueOf(lengthOfFile));
                        Log.d("------link of audio",aURL[jj]);

                        String filename = extractFilename(aURL[jj]);
                        downloadAudioPath = downloadFolderPath+ File.separator+filename;
                        Log.d("------downloadAudioPath",downloadAudioPath);
                        Log.d("------filename of audio",filename);

                        InputStream input = new BufferedInputStream(url.openStream());
                        OutputStream output = new FileOutputStream(downloadAudioPath);
                        // Copies the body in chunks of up to 1024 bytes, adding each chunk's size
                        // to total.
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count = 0;
                        while ((count = input.read(data)) != -1) {
                            total +=  count;
                            // The percentage is for the current file only. A 50000-byte file that
                            // has received 10240 bytes reports 20, and each new file restarts near
                            // 0.
                            publishProgress((int)(total*100/lengthOfFile));
                            output.write(data, 0, count);
                            Log.d("file writing",String.valueOf(count));
                        }
                        output.flush();
                        output.close();

                        input.close();
                    }
                } catch (Exception e) {
                }
                return null;
            }

        /**
         * Runs on the UI thread before doInBackground, so the dialog exists before any progress
         * update arrives.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_DOWNLOAD_PROGRESS); //this is to show the progress dialog
            //show the progressbar
            progressbar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the UI thread with values from publishProgress, and moves the dialog's bar,
         * whose default maximum is 100.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
                Log.d("ANDRO_ASYNC", String.valueOf(progress[0]));
                mProgressDialog.setProgress(progress[0]);
            }

        /**
         * Runs on the UI thread after the background work ends, even when an exception cut the
         * batch short, so the dialog and bar are always cleared.
         */
        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);  //this will dismiss the dialog after the files are downloaded
            //hide the progressbar
            progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the text after the last "/". For example, "dir/sub/3.mp3" gives "3.mp3", a link
     * without "/" is returned whole, and "" gives "". It also records the link in urlDownloadLink.
     */
    private String extractFilename(String link) {
        urlDownloadLink = link;
        if (urlDownloadLink.equals(""))
            return "";
        String filename;
        if (urlDownloadLink.contains("/")) {
            int lastForwardSlash = urlDownloadLink.lastIndexOf("/");
            filename = urlDownloadLink.substring(lastForwardSlash + 1, urlDownloadLink.length());
        } else {
            filename = urlDownloadLink;
        }
        return filename;
    }

}
