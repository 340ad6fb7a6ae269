/*
 * Shows a grid of coloring thumbnails for the story named in the launching intent, with a banner
 * ad above it. The story name chooses the page background and is passed to
 * Stories.loadColoringImage, whose drawable id array backs the grid adapter. Each cell stores its
 * drawable id as a string tag, and tapping a cell parses the tag back and opens ColorActivity with
 * that id under "extra".
 */
package com.eltedor.morallite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ImageActivity extends Activity implements View.OnClickListener{

	/**
	 * Drawable resource ids for the grid; it is assigned before the adapter is attached, because
	 * getCount reads its length.
	 */
	private Integer[] mThumbIds;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.img_layout);
		
		//[GOOGLE ADS VIEW]
		MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// Book Backgrounds
		LinearLayout coverBg = (LinearLayout)findViewById(R.id.book_bg);

		// To get StoryNames from HomeActivity
					Intent i = getIntent();
					// The "StoryName" extra must be present, since equals is called on it
					// directly; a name that matches none of the six keeps the layout's own
					// background.
					String storyName = i.getStringExtra("StoryName");
			
					if(storyName.equals("Sparrow and Elephant")){
						coverBg.setBackgroundResource(R.drawable.book1_bg);
					} else if(storyName.equals("The Fox Without Tail")){
						coverBg.setBackgroundResource(R.drawable.book2_bg);
					} else if(storyName.equals("The Foolish Lion")){
						coverBg.setBackgroundResource(R.drawable.book3_bg);
					} else if(storyName.equals("The Lion and the mouse")){
						coverBg.setBackgroundResource(R.drawable.book4_bg);
					} else if(storyName.equals("Monkey and Crocodile")){
						coverBg.setBackgroundResource(R.drawable.book5_bg);
					} else if(storyName.equals("The Fox and the Stork")){
						coverBg.setBackgroundResource(R.drawable.book6_bg);
					}
		
        // To get the Thumbs Id from Stories class
		mThumbIds = Stories.loadColoringImage(storyName);
						
		// The adapter is created after mThumbIds is filled, so the first layout pass sees the full
		// count.
		GridView gridView = (GridView) findViewById(R.id.myGrid);
		gridView.setAdapter(new ImageAdapter(this));
	}
	
	/**
	 * Inner adapter that reads the outer mThumbIds, so the grid always reflects the array loaded
	 * in onCreate.
	 */
	public class ImageAdapter extends BaseAdapter {
 
        private Context mContext;
 
        public ImageAdapter(Context c) {
                mContext = c;
        }
 
        public int getCount() {
                return mThumbIds.length;
        }
 
        /**
         * Item and id are both the position; the drawable id reaches onClick through the view tag,
         * not through these.
         */
        public Object getItem(int position) {
                return position;
        }
 
        public long getItemId(int position) {
                return position;
        }
 
        @SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView;
                // A recycled convertView keeps its size and scaling. Only new cells are sized from
                // the preview dimensions, with 8-pixel padding on every side.
                if (convertView == null) {
                        int cellheight = (int)getResources().getDimension(R.dimen.preview_image_height);
        				int cellwidth = (int)getResources().getDimension(R.dimen.preview_image_width);
                        imageView = new ImageView(mContext);
                        imageView.setLayoutParams(new AbsListView.LayoutParams(cellwidth, cellheight));
                        imageView.setAdjustViewBounds(false);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setPadding(8, 8, 8, 8);
                } else {
                        imageView = (ImageView) convertView;
                }
                
                imageView.setImageResource(mThumbIds[position]);
                // The tag carries the drawable id as text for onClick. The listener is set on
                // every bind, so recycled cells also stay clickable.
                imageView.setTag(""+ mThumbIds[position]);
				imageView.setOnClickListener(ImageActivity.this);
                return imageView;
        }
    }

 
	/**
	 * Turns the tag string back into the drawable id. FLAG_ACTIVITY_CLEAR_TOP clears any
	 * activities above an existing ColorActivity in the task, so that instance receives the new
	 * intent.
	 */
	public void onClick(View iv) { 
		int imageId = Integer.parseInt(iv.getTag().toString()); 
		Intent intent = new Intent(this, ColorActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		intent.putExtra("extra", imageId); // image resource id
		startActivity(intent);  
	} 
  	
	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
	}
 
}
