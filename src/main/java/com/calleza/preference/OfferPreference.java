/*
 * Advertises one other wallpaper app picked at random and opens its store page when tapped. The
 * constructor reads four parallel resource arrays (package ids, titles, descriptions, icons),
 * finds this app's own index so it can be skipped, and keeps the chosen entry in fields.
 * onBindView copies those fields into the custom layout. Clicks reach onPreferenceClick through
 * the listener the preference registers on itself.
 */
package com.calleza.preference;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calleza.wallpaper.winter.mountains.R;
import com.calleza.links.StoreLinks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class OfferPreference extends Preference implements Preference.OnPreferenceClickListener {

  private String appId;
  private Drawable icon;
  private String title;
  private String summary;

  public OfferPreference( Context context, AttributeSet attrs ) {
    super( context, attrs );
    setLayoutResource( R.layout.pref_offer );
    Resources res = getContext().getResources();
    // pick a random app from the available ones, other than this one
    String[] wallpapers = res.getStringArray( R.array.wallpapers );
    String[] names = res.getStringArray( R.array.wallpaper_titles );
    String[] summaries = res.getStringArray( R.array.wallpaper_descriptions );
    TypedArray icons = res.obtainTypedArray( R.array.wallpaper_icons );
    int thisPackageIndex = indexOfPackage( getContext().getPackageName(), wallpapers );
    // All four arrays are read at the same index, so they must have the same length and order.
    int appIndex = pickRandomIndex( wallpapers.length, thisPackageIndex );
    appId = wallpapers[ appIndex ];
    icon = icons.getDrawable( appIndex );
    title = names[ appIndex ];
    summary = summaries[ appIndex ];
    // Recycled once the drawable is taken, since the TypedArray is not used again.
    icons.recycle();
    setOnPreferenceClickListener( this );
  }

  /**
   * With exclude -1 (this package not in the list) any index in 0..size-1 can come out. Otherwise
   * the candidates are every index but exclude, shuffled, and the first is taken; for example,
   * size 4 and exclude 1 give one of 0, 2 or 3.
   */
  private int pickRandomIndex( int size, int exclude ) {
    int index;
    if( exclude == -1 ) {
      index = new Random( SystemClock.uptimeMillis() ).nextInt( size );
    } else {
      List<Integer> numbers = new ArrayList<>( size );
      for( int i = 0; i < size; i++ ) {
        if( i != exclude ) {
          numbers.add( i );
        }
      }
      Collections.shuffle( numbers );
      index = numbers.get( 0 );
    }
    return index;
  }

  /**
   * Linear search that returns the first matching index, or -1 when pkg is not listed.
   */
  private int indexOfPackage( String pkg, String[] packageNames ) {
    for( int i = 0; i < packageNames.length; i++ ) {
      if( packageNames[ i ].equals( pkg ) ) {
        return i;
      }
    }
    return - 1;
  }

  @Override
  public void onBindView( View view ) {
    super.onBindView( view );
    ImageView iconView = ( ImageView )view.findViewById( R.id.icon );
    TextView titleView = ( TextView )view.findViewById( R.id.title );
    TextView summaryView = ( TextView )view.findViewById( R.id.summary );
    iconView.setImageDrawable( icon );
    titleView.setText( title );
    summaryView.setText( summary );
  }

  @Override
  public boolean onPreferenceClick( Preference preference ) {
    Context context = getContext();
    // The store app link is tried first; if no activity handles it, the same id is opened with the
    // web prefix.
    try {
      context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( StoreLinks.marketUrlPrefix() + appId ) ) );
    } catch( ActivityNotFoundException e ) {
      context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( StoreLinks.webUrlPrefix() + appId ) ) );
    }
    // Returning true marks the click as handled.
    return true;
  }
}
