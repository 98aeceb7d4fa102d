/*
 * Turns a list of Promo objects into rows that each show the promo image loaded with Glide, its
 * title and an action button, over a left-to-right gradient built from the promo's colours.
 * Tapping the button or anywhere on the row logs a Firebase "select_promotion" event when
 * DiceActivity's shared analytics instance is set, then opens the promo's target with an
 * ACTION_VIEW intent. Promoted entries get twice the normal minimum row height.
 */
package com.fenvidex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class PromoListAdapter extends ArrayAdapter 
{
    private final Context context;
    /**
     * The same list handed to the superclass, read here by position in getView.
     */
    private final ArrayList promos;
  
    public PromoListAdapter(Context context, int layoutId, ArrayList promos) 
    {
        super(context, layoutId, promos);
        this.promos = promos;
        this.context = context;
    }

    /**
     * Each colour string loses its first two characters and gets "#" in front before
     * Color.parseColor, so "0xFF8800" becomes "#FF8800". A single colour is repeated to make two
     * stops, colour3 is used only when colour2 is present, and no colour1 gives null.
     */
    private int [] parseColours(Promo promo)
    {
    	if (promo.colour1 != null)
    	{
    		int color1 = Color.parseColor("#" + promo.colour1.substring(2));

    		if (promo.colour2 != null)
    		{
    			int color2 = Color.parseColor("#" + promo.colour2.substring(2));
    			
    			if (promo.colour3 != null)
    			{
    				return new int[] {  color1, color2, Color.parseColor("#" + promo.colour3.substring(2)) }; 					    			            	
    			}
    			else
    				return new int[] {  Color.parseColor("#" + promo.colour1.substring(2)), Color.parseColor("#" + promo.colour2.substring(2))}; 					    			            				
    		}
    		else
    			return new int[] {  Color.parseColor("#" + promo.colour1.substring(2)), Color.parseColor("#" + promo.colour1.substring(2))}; 					    			    		
    	}
    	
    	return null;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        // The list passes a recycled row when it has one, and only a new one is inflated. That is
        // why every setting below must be applied on each call.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the view
            convertView = inflater.inflate(R.layout.news_listview_row, null);
        }
        
        Promo promo = (Promo) promos.get(position);
        // A null entry returns the recycled view unchanged, still showing its earlier content.
        if (promo != null)
        {
        	// Pull out the text elements of the news_listview_row XML
            LinearLayout layout = (LinearLayout) convertView;
        	ImageView imageView = (ImageView)layout.findViewById(R.id.Image);
            TextView textView = (TextView)layout.findViewById(R.id.line);

            Button btnActionView = (Button)layout.findViewById(R.id.action_view);
            
            String url;
            if (promo.image.startsWith("file://"))
            	url = promo.image;
            else
            	url = "https://www.fenvidex.com/updatesList/" + promo.image;
            
            // Glide ties the load to the view's lifecycle, and into() replaces any earlier request
            // on the recycled ImageView.
            RequestBuilder<Drawable> request = Glide.with(convertView).load(url);
            request.into(imageView);

            Bundle item = new Bundle();
            item.putString(FirebaseAnalytics.Param.ITEM_ID, promo.title);
            item.putString(FirebaseAnalytics.Param.ITEM_NAME, promo.title);
            item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "game");
            item.putString(FirebaseAnalytics.Param.ITEM_BRAND, "google");
            item.putString(FirebaseAnalytics.Param.PRICE, "0.00");

            // Built on each bind and captured by both click listeners below. It must be final so
            // the anonymous classes can use it.
            final Bundle promoParams = new Bundle();
            promoParams.putString(FirebaseAnalytics.Param.PROMOTION_ID, "more_games_slot");
            promoParams.putString(FirebaseAnalytics.Param.PROMOTION_NAME, "more_games_slot");
            promoParams.putString(FirebaseAnalytics.Param.CREATIVE_NAME, "more_games_slot");
            promoParams.putString(FirebaseAnalytics.Param.CREATIVE_SLOT, "more_games_slot");
            promoParams.putString(FirebaseAnalytics.Param.LOCATION_ID, "more_games_slot");
            promoParams.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[] { item });


            // Set the title for the row
            textView.setText(promo.title);
            
            btnActionView.setText(R.string.msg_promo_action);
            btnActionView.setOnClickListener(new View.OnClickListener() 
            {
	            public void onClick(View v) 
	            {
                    // The analytics instance is a static on DiceActivity and may be null, in which
                    // case only the intent fires.
                    FirebaseAnalytics mFirebaseAnalytics = DiceActivity.firebaseAnalytics;
                    if (mFirebaseAnalytics != null)
                        mFirebaseAnalytics.logEvent("select_promotion", promoParams);

	            	// promo.target is parsed as a URI and started from the clicked view's context.
	            	Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(promo.target));
	            	v.getContext().startActivity(browserIntent);
	            }
            });

            // A click on the whole row behaves exactly like the button.
            layout.setOnClickListener(new View.OnClickListener() 
            {
	            public void onClick(View v) 
	            {
                    FirebaseAnalytics mFirebaseAnalytics = DiceActivity.firebaseAnalytics;
                    if (mFirebaseAnalytics != null)
                        mFirebaseAnalytics.logEvent("select_promotion", promoParams);

                    Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(promo.target));
	            	v.getContext().startActivity(browserIntent);
	            }
            });

            WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

			float minSize = 0;
			if (window != null)
			{
				Display display = window.getDefaultDisplay();
				minSize = Math.min(display.getWidth(), display.getHeight());
			}

            // getDimension returns pixels, and promoted rows get twice that value, so 48 becomes
            // 96.
            float height = getContext().getResources().getDimension(R.dimen.row_height);
            
            if (promo.promote)
            	convertView.setMinimumHeight((int)(height * 2));
            else
            	convertView.setMinimumHeight((int)height);
            
            // Null when the promo has no first colour.
            int[] colour = this.parseColours(promo);

        	GradientDrawable gradientDrawable = new GradientDrawable();
        	gradientDrawable.setColors(colour);
			gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
       	
	        // A new drawable is made on each bind, so a recycled row never keeps an earlier row's
	        // gradient.
	        convertView.setBackground(gradientDrawable);
       }
        
        // Return the view
        return convertView;
    }
          
}
