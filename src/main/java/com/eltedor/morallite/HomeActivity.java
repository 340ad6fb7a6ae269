/*
 * Full-screen home screen that shows six story covers, a banner ad and an interstitial ad. A cover
 * click stores the story name, audio link and video link in static fields. An unlocked cover then
 * plays a scale animation. When the animation ends, the interstitial is shown if it is loaded;
 * otherwise StoryHomeScreen opens directly, and closing the interstitial also opens it with the
 * same extras. Lock state is read from default shared preferences at creation and again whenever
 * the preferences screen returns, and it decides which cover drawable each book shows. The back
 * key opens a dialog with exit, rate and cancel choices.
 */
package com.eltedor.morallite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class HomeActivity extends Activity implements View.OnClickListener {

	/**
	 * Cover views, one per book; book N is paired with R.id.bookN, flagBookStatusN and the bookN
	 * or bookN_lock drawable.
	 */
	private ImageView mBook1, mBook2, mBook3, mBook4, mBook5, mBook6;
	private ImageView mBook2Img, mBook3Img, mBook4Img;
	AnimationDrawable book2ImgAnim, book3ImgAnim, book4ImgAnim;
	private ImageView mSettings, mShareIt, mMoreBooks;
	Animation mScaleAnim;
	MediaPlayer playSound;
	MenuItem preferencesMenuItem;

	boolean flagBook2 = false;
	boolean flagBook3 = false;
	boolean flagBook4 = false;
	/**
	 * True means the cover is unlocked; only updateFromPreferences assigns these, so the false
	 * initial values hold only until onCreate ends.
	 */
	boolean flagBookStatus1 = false;
	boolean flagBookStatus2 = false;
	boolean flagBookStatus3 = false;
	boolean flagBookStatus4 = false;
	boolean flagBookStatus5 = false;
	boolean flagBookStatus6 = false;
	

	/**
	 * Written by every cover click, locked ones included, and read later by both the animation-end
	 * listener and the ad-close listener, so they always describe the most recently clicked cover.
	 */
	private static String audioLink, storyName, videoLink;
	
	/**
	 * Loaded once here and reloaded after each close, so the next story launch can usually show an
	 * ad without waiting.
	 */
	InterstitialAd mInterstitialAd;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The title feature is requested before setContentView because Android rejects window
		// feature requests once content has been set.
		setContentView(R.layout.main);
		
		//[GOOGLE ADS VIEW]
		MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
		// The banner gets one default request when the activity is created.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// Prepare an Interstitial Ad Listener
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());		
		// Closing the ad first requests a replacement and then starts the story screen with the
		// static fields set by the last cover click, so the ad path ends where the no-ad path
		// does.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Reload a new interstitial object
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(adRequest);
				// Start activity from here
				Intent i = new Intent(HomeActivity.this, StoryHomeScreen.class);
				i.putExtra("StoryName", storyName);
				i.putExtra("AudioLink", audioLink);
				i.putExtra("VideoLink", videoLink);
				startActivity(i);	
		}
	});

		//[BOOK COVERS IMAGES]
		mBook1 = (ImageView) findViewById(R.id.book1);
		mBook2 = (ImageView) findViewById(R.id.book2);
		mBook3 = (ImageView) findViewById(R.id.book3);
		mBook4 = (ImageView) findViewById(R.id.book4);
		mBook5 = (ImageView) findViewById(R.id.book5);
		mBook6 = (ImageView) findViewById(R.id.book6);
		
		//[MORE BOOK IMAGES]
		mMoreBooks = (ImageView)findViewById(R.id.more_books);
				
		//[SHARE-IT & SETTINGS]
		mShareIt = (ImageView) findViewById(R.id.share);
		mSettings = (ImageView) findViewById(R.id.settings);
		
		//[ANIMATIONS]
		mScaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale);

		//[ONCLICK LISTENERS]
		mBook1.setOnClickListener(this);
		mBook2.setOnClickListener(this);
		mBook3.setOnClickListener(this);
		mBook4.setOnClickListener(this);
		mBook5.setOnClickListener(this);
		mBook6.setOnClickListener(this);
		mShareIt.setOnClickListener(this);
		mSettings.setOnClickListener(this);
		// Opens a store search through a market: URI; without an app that handles that scheme,
		// startActivity throws ActivityNotFoundException.
		mMoreBooks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("market://search?q=pub:Sample+Developer"));
					startActivity(i);
			}
		});

		// Applies the stored lock state to the covers before the user can tap one.
		updateFromPreferences();

	}
	
	/**
	 * Each book case sets the three shared fields and then either starts the scale animation
	 * (unlocked) or shows a "Story Locked" dialog. Only the animation leads to the next screen.
	 * Example: tapping book3 while storyThree is true sets the name to "The Foolish Lion",
	 * animates the cover, plays the click sound at start, and at the end either shows the
	 * interstitial or launches StoryHomeScreen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.book1:
			storyName = "Sparrow and Elephant";
			audioLink = "http://stories.example/ElteDorApps/MoralStories/TheFoolishLionandthecleverrabbit/foolish_lion_";
			videoLink = "_Zzc8DiNNLU";
			// When locked, no animation runs, so the listener below never fires and nothing is
			// launched, although the fields were still overwritten.
			if(flagBookStatus1) {
			v.startAnimation(mScaleAnim);
							}
			
			else {
				ShowMessage(" Story Locked ");
				}
			break;

		case R.id.book2:
			storyName = "The Fox Without Tail";
			audioLink = "http://stories.example/ElteDorApps/MoralStories/TheFoolishLionandthecleverrabbit/foolish_lion_";
			videoLink = "VtbigWZr0bA";
			if(flagBookStatus2) {
			v.startAnimation(mScaleAnim);
		}
		else {
			ShowMessage(" Story Locked ");
			}
			break;
		case R.id.book3:

			storyName = "The Foolish Lion";
			audioLink = "http://stories.example/ElteDorApps/MoralStories/TheFoolishLionandthecleverrabbit/foolish_lion_";
			videoLink = "2JSu-nK483w";
			if(flagBookStatus3) {
			v.startAnimation(mScaleAnim);
		}
		else {
			ShowMessage(" Story Locked ");
			}
			break;

		case R.id.book4:
			storyName = "The Lion and the mouse";
			audioLink = "http://stories.example/ElteDorApps/MoralStories/TheFoolishLionandthecleverrabbit/foolish_lion_";
			videoLink = "zS3GgNCpygc";
			if(flagBookStatus4) {
			v.startAnimation(mScaleAnim);
		}
		else {
			ShowMessage(" Story Locked ");
			}
			break;

		case R.id.book5:
			storyName = "Monkey and Crocodile";
			audioLink = "http://stories.example/ElteDorApps/MoralStories/TheFoolishLionandthecleverrabbit/foolish_lion_";
			videoLink = "vvKPqNVstS4";
			if(flagBookStatus5) {
			v.startAnimation(mScaleAnim);
		}
		else {
			ShowMessage(" Story Locked ");
			}
			break;

		case R.id.book6:
			storyName = "The Fox and the Stork";
			audioLink = "http://stories.example/ElteDorApps/MoralStories/TheFoolishLionandthecleverrabbit/foolish_lion_";
			videoLink = "ZlvjZfbn45I";
			if(flagBookStatus6) {
			v.startAnimation(mScaleAnim);
		}
		else {
			ShowMessage(" Story Locked ");
			}
			break;	
		
		// Reuses ACTIVITY_PREFERENCES, so onActivityResult refreshes the covers when the settings
		// screen returns.
		case R.id.settings:
			startActivityForResult(new Intent(getBaseContext(), Preferences.class), ACTIVITY_PREFERENCES);
			
			break;
			
		case R.id.share:
			shareIt();
			break;

	}
		
		// Every click, including settings and share, installs a new listener on the shared
		// animation and replaces the old one. Because the animation only begins when the view next
		// draws, the listener installed here receives that run's start and end callbacks.
		mScaleAnim.setAnimationListener(new Animation.AnimationListener() { 
    		public void onAnimationEnd(Animation animation) { 
    			// Check if interstitial is loaded else start the StoryHomescreen activity
    			if (mInterstitialAd.isLoaded()) {
    				mInterstitialAd.show();
    			} 
    			else {
    				Intent i = new Intent(HomeActivity.this, StoryHomeScreen.class);
    				i.putExtra("StoryName", storyName);
    				i.putExtra("AudioLink", audioLink);
    				i.putExtra("VideoLink", videoLink);
    				startActivity(i);	
    			}
    		} 
    		public void onAnimationRepeat(Animation animation) { }
    		public void onAnimationStart(Animation animation) { 
    				// Plays the click sound when the cover begins to scale.
    				playAudio(R.raw.sound_default1);
    		} 
    	});

	}
	/**
	 * Shows a one-button alert; the empty handler is enough because AlertDialog buttons dismiss
	 * the dialog after their listener runs.
	 */
	protected void ShowMessage(String Message) {
		AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this)
		.create();
		dialog.setMessage(Message);
		dialog.setButton("OK", new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
		}
		});
		dialog.show();
		}
	
	/**
	 * Only the back key builds the exit dialog. Every key, back included, returns false, so the
	 * event is reported as not consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			  final AlertDialog exit_dialog=new AlertDialog.Builder(this).create();
			  exit_dialog.setTitle(R.string.app_name);
		      exit_dialog.setMessage("ARE YOU SURE WANT TO EXIT?");
		      // setButton, setButton3 and setButton2 fill the positive, neutral and negative
		      // slots; only OK ends the activity.
		      exit_dialog.setButton("OK", new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {
	            	 finish();
	            	 }
	            	 });

			  
			  exit_dialog.setButton3("Rate it", new DialogInterface.OnClickListener()
			 {           public void onClick(DialogInterface dialog, int which){
			     Intent i = new Intent(Intent.ACTION_VIEW);
			     // The store id is built from the Java package of this class.
			     i.setData(Uri.parse("market://details?id="+getClass().getPackage().getName()));
			     startActivity(i);
			  			 	   }
			 	 });
			 
			 
			  exit_dialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int which) {
		            	 
		            	  exit_dialog.cancel();
		              }
		            });
			  
			  exit_dialog.setIcon(R.drawable.icon);
			  exit_dialog.show(); 
			  
		  }
		  return false;
		  }

	/**
	 * Releases any earlier player before creating a new one, so repeated clicks keep a single
	 * MediaPlayer. Volume 0.01 on both channels makes the sound barely audible.
	 */
	private void playAudio(int defaultsound) {
		if (playSound != null)
			playSound.release();
		playSound = MediaPlayer.create(this, defaultsound);
		playSound.setVolume(0.01f, 0.01f);
    	playSound.start();
	}
	
	/**
	 * One request code is shared by the settings button and every menu item, which lets
	 * onActivityResult tell preference returns apart from other results.
	 */
	private static final int ACTIVITY_PREFERENCES = 1;
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.home_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Every menu item opens preferences, whichever item was chosen.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivityForResult(new Intent(getBaseContext(), Preferences.class), ACTIVITY_PREFERENCES);
		return true;
}

/**
 * The refresh depends only on the request code; the result code is ignored, so backing out of
 * preferences still re-reads them.
 */
protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == ACTIVITY_PREFERENCES) {
		updateFromPreferences();
		}
}

	/**
	 * Reads keys storyOne through storySix. A missing key defaults to true, so a fresh install
	 * shows every cover unlocked until a preference stores false.
	 */
	void updateFromPreferences() {
		Context context = getBaseContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		flagBookStatus1 = prefs.getBoolean("storyOne", true);
		flagBookStatus2 = prefs.getBoolean("storyTwo", true);
		flagBookStatus3 = prefs.getBoolean("storyThree", true);
		flagBookStatus4 = prefs.getBoolean("storyFour", true);
		flagBookStatus5 = prefs.getBoolean("storyFive", true);
		flagBookStatus6 = prefs.getBoolean("storySix", true);
	
		imageStatus();
		}

	/**
	 * Sets each cover to its normal or _lock drawable from its flag; it must run after the flags
	 * change, or the covers show stale lock state.
	 */
	public void imageStatus() {
		if (flagBookStatus1) {
			mBook1.setImageResource(R.drawable.book1);
		} else {
			mBook1.setImageResource(R.drawable.book1_lock);
		}
		if (flagBookStatus2) {
			mBook2.setImageResource(R.drawable.book2);
		} else {
			mBook2.setImageResource(R.drawable.book2_lock);
		}

		if (flagBookStatus3) {
			mBook3.setImageResource(R.drawable.book3);
		} else {
			mBook3.setImageResource(R.drawable.book3_lock);
		}

		if (flagBookStatus4) {
			mBook4.setImageResource(R.drawable.book4);
		} else {
			mBook4.setImageResource(R.drawable.book4_lock);

		}
		if (flagBookStatus5) {
			mBook5.setImageResource(R.drawable.book5);
		} else {
			mBook5.setImageResource(R.drawable.book5_lock);

		}
		if (flagBookStatus6) {
			mBook6.setImageResource(R.drawable.book6);
		} else {
			mBook6.setImageResource(R.drawable.book6_lock);

		}
	}
	
	/**
	 * Sends plain text containing a store link built from getPackageName() through the system
	 * chooser, so the user picks the target app.
	 */
	private void shareIt() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Checkout this Kids Story app https://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

	View.OnClickListener mComingSoon = new View.OnClickListener() {
		public void onClick(View v) {
			ShowMessage(" This story will be avilable in Next Update ");
		}
	};

	@Override
	public void onPause() {
		super.onPause();

	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Releases the player before super.onDestroy so its native resources are not held after the
	 * activity is gone.
	 */
	public void onDestroy() {
		if (playSound != null) {
			playSound.release();
			playSound = null;
		}
		super.onDestroy();
	}
    
    public void onBackPressed() {
    	super.onBackPressed();
	}
    
} // End of Class HomeActivity
