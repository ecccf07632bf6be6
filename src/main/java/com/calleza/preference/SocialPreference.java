/*
 * Shows three social icons, and each one opens a fixed profile page. onCreateView inflates the
 * custom layout, shares one IconTouchFeedback instance across the icons for pressed-state tinting,
 * and gives each icon its own click listener. The google icon opens its web address directly. The
 * facebook and twitter icons first try an app URI scheme and catch ActivityNotFoundException to
 * open the matching web page.
 */
package com.calleza.preference;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calleza.wallpaper.winter.mountains.R;

public class SocialPreference extends Preference {

  public SocialPreference( Context context, AttributeSet attrs ) {
    super( context, attrs );
    setLayoutResource( R.layout.pref_social );
    // Title and summary are set in code after the superclass has read the XML, so these strings
    // replace any given there.
    setTitle( "Socialize" );
    setSummary( "Follow Example Studio" );
  }

  @Override
  protected View onCreateView( ViewGroup parent ) {
    View layout = super.onCreateView( parent );
    ImageView google = ( ImageView )layout.findViewById( R.id.iv_google_plus );
    ImageView facebook = ( ImageView )layout.findViewById( R.id.iv_facebook );
    ImageView twitter = ( ImageView )layout.findViewById( R.id.iv_twitter );
    IconTouchFeedback iconTouchListener = new IconTouchFeedback();
    google.setOnTouchListener( iconTouchListener );
    facebook.setOnTouchListener( iconTouchListener );
    twitter.setOnTouchListener( iconTouchListener );
    google.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        // A plain https address needs no app-specific handler, so no fallback is attempted here.
        getContext().startActivity(
          new Intent(
            Intent.ACTION_VIEW,
            Uri.parse( "https://plus.google.com/100000000000000000001/posts" )
          )
        );
      }
    } );
    // try the app first, fall back to the web page
    facebook.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        try {
          getContext().startActivity(
            new Intent(
              Intent.ACTION_VIEW,
              Uri.parse( "fb://profile/100000000000001" )
            )
          );
        } catch( ActivityNotFoundException e ) {
          getContext().startActivity(
            new Intent(
              Intent.ACTION_VIEW,
              Uri.parse( "http://www.facebook.com/examplestudio" )
            )
          );
        }
      }
    } );
    // try the app first, fall back to the web page
    twitter.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        try {
          getContext().startActivity(
            new Intent(
              Intent.ACTION_VIEW,
              Uri.parse( "twitter://user?user_id=100000001" )
            )
          );
        } catch( ActivityNotFoundException e ) {
          getContext().startActivity(
            new Intent(
              Intent.ACTION_VIEW,
              Uri.parse( "https://twitter.com/intent/user?user_id=100000001" )
            )
          );
        }
      }
    } );
    return layout;
  }

  /**
   * Same pressed-state tint as in RateSharePreference. The filter is applied on down and while the
   * finger stays within the icon, and it is cleared on up, on cancel or when the finger leaves the
   * bounds.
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
          // Strict comparisons against 0 and the view size, in view coordinates, decide whether
          // the finger is still over the icon.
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
      // The event is not consumed, so the icon's click listener still receives the tap.
      return false;
    }
  }
}
