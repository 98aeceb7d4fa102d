/*
 * Binds each promotion entry to a row: title, remote or local image, a left-to-right gradient
 * background and a minimum height. Taps on the row or on its button both log a promotion-selection
 * analytics event and open the entry's link in a view intent.
 */
package com.fenvidex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class PromoAdapter extends ArrayAdapter<BannerPromo> {

  private final ArrayList<BannerPromo> items;
  private final Context context;


  public PromoAdapter(Context context, int textViewResourceId, ArrayList<BannerPromo> objects) {
    super(context, textViewResourceId, objects);
    this.items = objects;
    this.context = context;
  }

  /**
   * Returns null when h is absent. With h alone it returns h twice, with h and i it returns two
   * colors, and with all three it returns three; j is ignored when i is null.
   */
  private int[] buildGradientColors(final BannerPromo promo) {
    int[] colors = new int[3];
    if (promo.h != null) {
      // Drops the first two characters before adding '#', so an 8-character value becomes '#' plus
      // its last 6 characters.
      colors[0] = Color.parseColor("#" + promo.h.substring(2));
      if (promo.i != null) {
        colors[1] = Color.parseColor("#" + promo.i.substring(2));
        if (promo.j != null) {
          colors[2] = Color.parseColor("#" + promo.j.substring(2));
        } else {
          colors = new int[]{
              Color.parseColor("#" + promo.h.substring(2)),
              Color.parseColor("#" + promo.i.substring(2)),
          };
        }
      } else {
        colors = new int[]{
            Color.parseColor("#" + promo.h.substring(2)),
            Color.parseColor("#" + promo.h.substring(2)),
        };
      }
    } else {
      colors = null;
    }

    return colors;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    // A recycled row is reused as is; every field and listener below is set again on each bind,
    // and each setOnClickListener call replaces the previous listener.
    if (v == null) {
      LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.promo_item_lite, null);
		}

    final BannerPromo promo = items.get(position);
		// A null entry leaves the view as inflated or recycled, so a reused row keeps the previous
		// entry's content.
		if (promo != null) {

      LinearLayout thisView = (LinearLayout)v;
      ImageView iv = thisView.findViewById(R.id.promo_image);
      TextView title = thisView.findViewById(R.id.promo_title);
			Button button = thisView.findViewById(R.id.promo_button);

      String imageUrl = promo.c.startsWith("file://")
          ? promo.c
          : "https://www.gamestudio.example/updatesList/" + promo.c;
      Glide.with(v).load(imageUrl).into(iv);

      // The item bundle is nested in the promotion bundle's ITEMS array; both are built once per
      // bind and captured by the two click listeners below.
      final Bundle item = new Bundle();
      item.putString(FirebaseAnalytics.Param.ITEM_ID, promo.a);
      item.putString(FirebaseAnalytics.Param.ITEM_NAME, promo.a);
      item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "game");
      item.putString(FirebaseAnalytics.Param.ITEM_BRAND, "google");
      item.putString(FirebaseAnalytics.Param.PRICE, "0.00");

      final Bundle bundle = new Bundle();
      bundle.putString(FirebaseAnalytics.Param.PROMOTION_ID, "more_games_slot");
      bundle.putString(FirebaseAnalytics.Param.PROMOTION_NAME, "more_games_slot");
      bundle.putString(FirebaseAnalytics.Param.CREATIVE_NAME, "more_games_slot");
      bundle.putString(FirebaseAnalytics.Param.CREATIVE_SLOT, "more_games_slot");
      bundle.putString(FirebaseAnalytics.Param.LOCATION_ID, "more_games_slot");
      bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[] {item});

      title.setText(promo.a);
			button.setText(R.string.more_apps_play);

      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Logging is skipped when the shared analytics instance has not been set, but the link
          // is still opened.
          if (DiceActivity.firebaseAnalytics != null) {
            DiceActivity.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_PROMOTION, bundle);
          }

          final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( promo.e ) );
          v.getContext().startActivity( intent );
        }
      });
			// The whole row repeats the button's behaviour, so a tap anywhere logs the same event
			// and opens the same link.
			thisView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DiceActivity.firebaseAnalytics != null) {
						DiceActivity.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_PROMOTION, bundle);
					}

          final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( promo.e ) );
          v.getContext().startActivity( intent );
				}
			});

      WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      if (windowManager != null) {
        Display display = windowManager.getDefaultDisplay();
        Math.min(display.getWidth(), display.getHeight());
      }

      float itemHeight = context.getResources().getDimension(R.dimen.more_dialog_item_height);
      // Entries with f set get twice the base row height from dimension resources.
      if (promo.f) {
        v.setMinimumHeight((int) (itemHeight * 2));
      } else {
        v.setMinimumHeight((int) itemHeight);
      }

      GradientDrawable gd = new GradientDrawable();
      // When h is null this passes null colors to the drawable.
      gd.setColors(buildGradientColors(promo));
      gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
      v.setBackground(gd);
    }
		return v;
	}
}
