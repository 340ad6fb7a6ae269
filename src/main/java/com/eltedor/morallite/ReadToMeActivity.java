/*
 * Presents a story page by page, where each page pairs a text, a background image and a sound
 * resource from three lists filled in onCreate and read through the shared field index. Previous
 * and Next move index and start the fade-out animation, whose end handler, speechFinished, swaps
 * in the new page's text and image with a fade-in. Play splits the page text into a queue of text
 * and earcon players; playSpeech starts the first one and each onNextSpeechText callback starts
 * the next until the queue is empty. The text-to-speech engine is created in onResume and shut
 * down in onPause, so _ttsActive is true only between a successful onInit and the next pause.
 */
package com.eltedor.morallite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

public class ReadToMeActivity extends Activity  implements TextToSpeech.OnInitListener,INextSpeechListener {
	ImageButton btnPrev =null;
	ImageButton btnPlay =null;
	ImageButton btnNext =null;
	RelativeLayout storyImage;
	TextView txtStoryDetails = null;

	Handler handler = null;
	/**
	 * Current page, used as an offset into storyContent, imageContent and soundContent alike; it
	 * starts at 0 and the buttons keep it between 0 and storyContent.size()-1.
	 */
	private int index;
	TextToSpeech _tts;
	boolean _ttsActive = false;
	float speechPitch = 1.0f;
	float speechRate = 1.0f;
	private Animation fadeIn;
	private Animation fadeOut;

	// declare the MediaPlayer object
	MediaPlayer mp;
	private String storyName = null;
	private ArrayList<String> storyContent = new ArrayList<String>();
	private ArrayList<Integer> imageContent = new ArrayList<Integer>();
	private ArrayList<Integer> soundContent = new ArrayList<Integer>();
    /**
     * Players still to run for the current page, filled by getSpeechText and taken from the front
     * by playSpeech and onNextSpeechText.
     */
    private ArrayList<ISpeechPlayer> speechList=new ArrayList<ISpeechPlayer>();
    /**
     * The buttons check this together with _tts.isSpeaking(), so a page counts as playing from
     * playSpeech until the queue runs out or stopSpeaking clears it.
     */
    boolean isSpeaking;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setContentView(R.layout.read_to_me);
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

		AdView mAdView = (AdView) findViewById(R.id.adView);
    	AdRequest adRequest = new AdRequest.Builder()
    	.build();

		mAdView.loadAd(adRequest);
        // Any exception during setup, such as missing intent extras or an empty story list, is
        // shown in a dialog instead of ending the activity.
        try {
        handler = new Handler();
    	Bundle extras =    getIntent().getExtras();
    	storyName =    extras.getString("StoryName");

		storyImage=(RelativeLayout)findViewById(R.id.storyImage);

    	btnNext =  (ImageButton)findViewById(R.id.btnNext);

    	btnPlay =  (ImageButton)findViewById(R.id.btnPlay);
    	btnPrev =  (ImageButton)findViewById(R.id.btnPrevious);
    	txtStoryDetails=(TextView)findViewById(R.id.txtStoryDetails);


    	fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    	fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);


		Stack<String> storyText = Stories.getStoryContent(storyName,this);
		// Each stack is copied in reverse, so its last element becomes page 0; the three lists
		// must line up page for page because one index reads all of them.
		for(int i=storyText.size()-1;i>=0;i--)
		{
			storyContent.add(storyText.get(i));
		}
		Stack<Integer> imageText = Stories.loadImage(storyName);

		for(int i=imageText.size()-1;i>=0;i--)
		{
			imageContent.add(imageText.get(i));
		}

		Stack<Integer> soundText = Stories.loadSound(storyName);

		for(int i=soundText.size()-1;i>=0;i--)
		{
			soundContent.add(soundText.get(i));
		}



		storyImage.setBackgroundResource(imageContent.get(index));

		storyImage.startAnimation(fadeIn);


		txtStoryDetails.setTextSize(16);
    	txtStoryDetails.setText(onLoadText());
    	// Previous starts disabled because the activity opens on page 0.
    	btnPrev.setEnabled(false);
    	btnPrev.setBackgroundResource(R.drawable.previous_temp);
    	btnNext.setOnClickListener(new View.OnClickListener() {
    		@Override
    				public void onClick(View v) {

    			// Running speech is stopped before the page changes, so the queue built for the
    			// old page never plays over the new one.
    			if(_tts.isSpeaking()||isSpeaking)
    			{
    				_tts.stop();
    				stopSpeaking();
    			}
    			index++;
    			btnPlay.setBackgroundResource(R.drawable.play);
    			// Past the last page the index is pulled back and Next is disabled without
    			// animating, so the page stays as it is; with 3 pages, Next on index 2 makes it 3
    			// and then 2 again.
    			if(index>=storyContent.size())
    			{
    				index=storyContent.size()- 1;
    				btnNext.setEnabled(false);
    				btnNext.setBackgroundResource(R.drawable.next_temp);
    			}
    			else
    			{
    				// The fade-out's end handler loads the new page, so text and image change only
    				// after the animation completes.
    				storyImage.startAnimation(fadeOut);
    				btnPlay.setBackgroundResource(R.drawable.play);
    				btnPrev.setEnabled(true);
    				btnPrev.setBackgroundResource(R.drawable.previous);
    			}
    		}
    	  });
    	btnPlay.setOnClickListener(new View.OnClickListener() {
    		@Override
    				public void onClick(View v) {
    	    		if(mp!=null)
    	    			mp.release();
    	    		// Each click releases the previous MediaPlayer and creates a new one for the
    	    		// current page's sound.
    	    		mp = MediaPlayer.create(getApplicationContext(), soundContent.get(index));
    	    		// Acts as a toggle: when nothing is playing, the page's queue is built and
    	    		// started; otherwise all playback is stopped.
    	    		if((!_tts.isSpeaking())&&(!isSpeaking))
            		{
	            		// getSpeechText fills speechList and also returns the text with its marker
	            		// removed.
	            		txtStoryDetails.setText(getSpeechText());
	            		btnPlay.setBackgroundResource(R.drawable.stop);
	            		playSpeech();

            		}
            		else
            		{
		           		_tts.stop();
		           		stopSpeaking();
		            	btnPlay.setBackgroundResource(R.drawable.play);

             		}

    		}
    	  });
    	btnPrev.setOnClickListener(new View.OnClickListener() {
    		@Override
    				public void onClick(View v) {

                index--;

    			if(index<=0)
    			{
    				index=0;
    			}
    			if(_tts.isSpeaking()||isSpeaking)
    			{
    				_tts.stop();
    				stopSpeaking();
    			}

    			// Unlike Next, Previous always animates, so on page 0 it reloads the same page.
    			storyImage.startAnimation(fadeOut);
    			btnPlay.setBackgroundResource(R.drawable.play);
    			btnNext.setEnabled(true);
    			btnNext.setBackgroundResource(R.drawable.next);
    		}
    	  });
        }
        catch(Exception e) {
   		    ShowMessage("Error",e.toString());
               }
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
    		@Override
    		public void onAnimationEnd(Animation animation) {
    			speechFinished();
    		}
    		@Override
    		public void onAnimationRepeat(Animation animation) {}
    		@Override
    		public void onAnimationStart(Animation animation) {}
    	});
    }



	/**
	 * Stops and drops every player still waiting in the queue; the player already taken off the
	 * queue is not in the list, and the callers also call _tts.stop().
	 */
	private void stopSpeaking() {

		for(ISpeechPlayer player:speechList)
		{
			player.stop();
		}
		speechList.clear();
		isSpeaking=false;

	}



	/**
     * Called to signal the completion of the TextToSpeech engine initialization.
     * @param status {@link TextToSpeech#SUCCESS} or {@link TextToSpeech#ERROR}.
     */
    @Override
    public void onInit(int status) {
    	if (status == TextToSpeech.SUCCESS) {
    		_ttsActive = true;
    		}
    		else {
    	         // Without a usable engine, the system's voice-data installer is opened, and
    	         // _ttsActive stays false, so playSpeech starts nothing.
    	         Intent intent = new Intent();
    		     intent.setAction(android.speech.tts.TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
    		     startActivity(intent);
    				}
    }

    /** Show Error Message **/
   protected void ShowMessage(String title,String Msg)
   {
   	AlertDialog dlgAlert  = new AlertDialog.Builder(ReadToMeActivity.this).create();
   	dlgAlert.setTitle(title);
   	dlgAlert.setMessage(Msg);
   	dlgAlert.setButton("OK",
   	        new DialogInterface.OnClickListener() {
   	            public void onClick(DialogInterface dialog, int which) {
   	            }
   	        });
   	dlgAlert.show();
   }

   private String getSpeechText()
   {
    	   String storyText=storyContent.get(index);

    	   int startIndex=storyText.indexOf("[");
    	   int endIndex=storyText.indexOf("]");
    	   String speechProsody = "";
    	   // Only the first bracket pair counts, and the character before "[" is taken with it; a
    	   // "[" at position 0 fails this test, so that marker stays in the shown text. For
    	   // example, "Once upon [bell] a time" gives " [bell]" and shows "Once upon a time".
    	   if((startIndex>0)&&(endIndex>0))
    	   {
    		   speechProsody=storyText.substring(startIndex-1,endIndex+1);
    	   }

    	   String displayText=storyText;
    	   if(speechProsody.length()>0)
    	   {
     		   displayText=storyText.replace(speechProsody, "");
     	   }

		   // earcon markers are read from the full text, the returned text has the prosody part removed
		   StringTokenizer tokenizer=new StringTokenizer(storyText," ");
		   StringBuffer speechText=new StringBuffer();
		   // A token starting with "[" first flushes the words gathered so far into a TextPlayer,
		   // then queues an EarconPlayer named by the token without brackets; the example queues
		   // "Once upon ", earcon "bell", then "a time ".
		   while(tokenizer.hasMoreTokens())
		   {
			  String token=tokenizer.nextToken();
			  if(token.trim().length()>0)
			  {
				   if(token.startsWith("["))
				   {
					    String speech=token.replace("[","").replace("]","");
					    if(speechText.length()>0)
					    {
					        TextPlayer textPlayer=new TextPlayer(speechText.toString(),this);
					        textPlayer.prepare(_tts);
					        speechList.add(textPlayer);
					        speechText.delete(0, speechText.length());
					    }
					    EarconPlayer earconPlayer = new EarconPlayer (speech,this,this);
					    earconPlayer.prepare(_tts);
						speechList.add (earconPlayer);

				   }
				   else
				   {
					   speechText.append(token);
					   speechText.append(" ");
				   }
			  }
		   }
		   // Words after the last marker, or a page with no markers at all, still end up as one
		   // final TextPlayer.
		   if(speechText.toString().trim().length()>0)
		   {
		        TextPlayer textPlayer=new TextPlayer(speechText.toString(),this);
		        textPlayer.prepare(_tts);
		        speechList.add(textPlayer);
		   }
		   return  displayText;
   }

    /**
     * Applies the same marker removal as getSpeechText but builds no players; it is used when a
     * page is shown rather than played.
     */
    private String onLoadText() {
    	   String storyText=storyContent.get(index);

    	   int startIndex=storyText.indexOf("[");

    	   int endIndex=storyText.indexOf("]");

    	   String speechProsody = "";
    	   if((startIndex>0)&&(endIndex>0))
    	   {
    	   speechProsody=storyText.substring(startIndex-1,endIndex+1);
    	   }

    	   if(speechProsody.length()>0)
    	   {
     		   storyText=storyText.replace(speechProsody, "");
     	   }

    	return  storyText;
	}

	//play sound
	private void playSound() {

	 mp.start();

	}

    private void playSpeech()
    {
    	isSpeaking=true;
        if(_tts.isSpeaking())
        {
     	   _tts.stop();
        }
        // Pitch and rate are applied before each start; only the first player is started here, and
        // the rest follow through onNextSpeechText.
        if(_ttsActive)
        {
        	_tts.setPitch(speechPitch);
        	_tts.setSpeechRate(speechRate);
        	if(speechList.size()>0)
        	{
        		speechList.remove(0).play(_tts);
        	}
      	}

    }
    @Override
    public void onNextSpeechText()
    {
    	System.out.println("=================size is"+speechList.size());
    	// Runs after a player finishes; the button change is posted through handler, which was
    	// created on the main thread in onCreate, so the view is updated on that thread whichever
    	// thread calls back.
    	if(speechList.size()==0)
    	{
    		handler.post(new Runnable() {

				@Override
				public void run() {
					btnPlay.setBackgroundResource(R.drawable.play);
				}
			});
    		isSpeaking=false;
    	}
    	else
    	{
    		isSpeaking=true;
    		speechList.remove(0).play(_tts);
    	}

    }

    void speechFinished() {
    	// Does nothing for an empty story, where reading the page at index would fail.
    	if(!storyContent.isEmpty())
    	{
	       	txtStoryDetails.setText(onLoadText());
			storyImage.setBackgroundResource(imageContent.get(index));
			storyImage.startAnimation(fadeIn);
    	}
    }

    /** Called when the main Activity is either partially or entirely hidden **/
    @Override
    public void onPause()
    {
    	// Errors while stopping are shown in a dialog, and the pause still completes through
    	// super.onPause().
    	try{

	    if(_tts!=null){
	 	   _tts.stop();
	 	   _tts.shutdown();
	 	   _ttsActive = false;
	 	     }
    	}
    	   catch(Exception e) {
		    	   ShowMessage ("Error ",e.toString());
	   	       }
    	   Log.w("TTS service", "Voice Play Finished onPause");
    	  super.onPause();
    }

    /** Called when the main Activity is revealed **/
      @Override
    public void onResume()
    {

    	super.onResume();
          // A new engine is created on every resume, as onPause shuts the old one down.
          // _ttsActive stays false until onInit reports success, and onPause clears it again.
          _tts = new TextToSpeech(getApplicationContext(),this);
          Log.w("TTS service", "Voice Play Finished onResume");
    }

    /** Called when the main Activity is finish/destroyed **/
    @Override
    public void onDestroy()
    {
    	  try{
    	   // _tts is cleared after shutdown, and the queued players are then stopped as well.
    	   if(_tts!=null){
    		   _tts.shutdown();
    		   _tts = null;

    	     }
    	  stopSpeaking();
    	  }
    	  catch(Exception e) {
 		    	    ShowMessage ("Error ",e.toString());
 	   	            }
          Log.w("TTS service", "Voice Play Finished onDestroy");
    	  super.onDestroy();

    }


}
