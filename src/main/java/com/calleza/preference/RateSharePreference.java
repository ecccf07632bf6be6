/*
 * Shows two icons: one opens this app's store listing and the other shares a link to it.
 * onCreateView inflates the custom layout, then gives both icons a single IconTouchFeedback
 * instance for pressed-state tinting and its own click listener. Both actions build their link
 * from StoreLinks prefixes plus the running package name, so the code names no particular app.
 */
package com.calleza.preference;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calleza.wallpaper.winter.mountains.R;
import com.calleza.links.StoreLinks;

public class RateSharePreference extends Preference {

  public RateSharePreference( Context context, AttributeSet attrs ) {
    super( context, attrs );
    setLayoutResource( R.layout.pref_rate_share );
    // Title and summary are set in code after the superclass has read the XML, so these strings
    // replace any given there.
    setTitle( "Rate & Share" );
    setSummary( "Recommend wallpaper" );
  }

  @Override
  protected View onCreateView( ViewGroup parent ) {
    View layout = super.onCreateView( parent );
    ImageView rate = ( ImageView )layout.findViewById( R.id.iv_rate );
    ImageView share = ( ImageView )layout.findViewById( R.id.iv_share );
    IconTouchFeedback iconTouchListener = new IconTouchFeedback();
    rate.setOnTouchListener( iconTouchListener );
    share.setOnTouchListener( iconTouchListener );
    rate.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        Context context = getContext();
        // The store app link goes first. ActivityNotFoundException means nothing handles it, so
        // the web prefix is used for the same package.
        try {
          context.startActivity(
            new Intent(
              Intent.ACTION_VIEW,
              Uri.parse( StoreLinks.marketUrlPrefix() + context.getPackageName()
              )
          ) );
        } catch( ActivityNotFoundException e ) {
          context.startActivity(
            new Intent(
              Intent.ACTION_VIEW,
              Uri.parse( StoreLinks.webUrlPrefix() + context.getPackageName() )
            )
          );
        }
      }
    } );
    share.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        Context context = getContext();
        Resources res = context.getResources();
        String title = res.getString( R.string.wallpaper_application_title );
        // The body starts with two line breaks, then the app title, ": " and the web link to this
        // package, and ends with a line break.
        StringBuilder text = new StringBuilder();
        text.append( "\n\n" );
        text.append( title ).append( ": " );
        text.append( StoreLinks.webUrlPrefix() ).append( context.getPackageName() ).append( "\n" );
        Intent i = new Intent( Intent.ACTION_SEND );
        i.setType( "text/plain" );
        i.putExtra( Intent.EXTRA_SUBJECT, title );
        i.putExtra( Intent.EXTRA_TEXT, text.toString() );
        // A chooser with no title lets the user pick the receiving app each time.
        context.startActivity( Intent.createChooser( i, null ) );
      }
    } );
    return layout;
  }

  /**
   * Tints an icon while it is pressed and clears the tint when the touch ends or moves off the
   * icon.
   */
  private static final class IconTouchFeedback implements View.OnTouchListener {
    @Override
    public boolean onTouch( View v, MotionEvent event ) {
      ImageView iv = ( ImageView )v;
      switch( event.getAction() ) {
        case MotionEvent.ACTION_DOWN: {
          iv.getDrawable().setColorFilter( 0x77000000, PorterDuff.Mode.SRC_ATOP );
          iv.invalidate();
        }
        break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
          iv.getDrawable().clearColorFilter();
          iv.invalidate();
        }
        break;
        case MotionEvent.ACTION_MOVE: {
          // Touch coordinates are relative to the view, so the finger counts as inside only
          // strictly between 0 and the width and height. Sliding off removes the tint before
          // release.
          boolean inside = event.getX() > 0 && event.getX() < v.getWidth()
                           && event.getY() > 0 && event.getY() < v.getHeight();
          if( inside ) {
            iv.getDrawable().setColorFilter( 0x77000000, PorterDuff.Mode.SRC_ATOP );
            iv.invalidate();
          } else {
            iv.getDrawable().clearColorFilter();
            iv.invalidate();
          }
        }
        break;
      }
      // Returning false leaves the event unconsumed, so the view still runs its own click handling
      // and the click listeners fire.
      return false;
    }
  }
}
