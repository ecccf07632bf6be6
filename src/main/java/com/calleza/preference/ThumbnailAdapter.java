/*
 * Supplies one bordered ImageView per item for a GridView, with a white border around selected
 * items and a black one around the rest. The constructor decodes every thumbnail from assets up
 * front and builds both border drawables. setSelection hands over the boolean array, which the
 * adapter keeps by reference and reads on each getView, so the owner changes it and calls
 * notifyDataSetChanged to redraw.
 */
package com.calleza.preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calleza.graphics.bitmap.BitmapUtils;

public class ThumbnailAdapter extends BaseAdapter {

  private GradientDrawable normalBorder;
  private GradientDrawable selectedBorder;
  private Context context;
  private String[] items;
  private Bitmap[] bitmaps;
  private boolean[] selection;
  private int padding;

  public ThumbnailAdapter( Context context, String assetDirectory, String[] values ) {
    this.context = context;
    this.items = values;
    this.bitmaps = loadBitmaps( assetDirectory, values );
    // 4 dp converted to pixels for this screen serves as both the padding and the stroke width, so
    // the border fills the padding around each image.
    this.padding = ( int )TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()
    );
    this.normalBorder = new GradientDrawable();
    this.normalBorder.setStroke( padding, Color.BLACK );
    this.selectedBorder = new GradientDrawable();
    this.selectedBorder.setStroke( padding, Color.WHITE );
  }

  /**
   * Loads each item from assetDirectory + "/" + name, so values must be file names inside that
   * directory. Every bitmap is kept in memory for the adapter's lifetime.
   */
  private Bitmap[] loadBitmaps( String assetDirectory, String[] values ) {
    Bitmap[] bm = new Bitmap[ values.length ];
    for( int i = 0; i < values.length; i++ ) {
      bm[ i ] = BitmapUtils.loadFromAssets( context.getAssets(), assetDirectory + "/" + values[ i ] );
    }
    return bm;
  }

  /**
   * Must be called before the grid asks for views, and the array needs one element per item.
   */
  public void setSelection( boolean[] selected ) {
    this.selection = selected;
  }

  @Override
  public int getCount() {
    return items.length;
  }

  @Override
  public Object getItem( int position ) {
    return items[ position ];
  }

  @Override
  public long getItemId( int position ) {
    return position;
  }

  @Override
  @SuppressWarnings( "deprecation" )
  public View getView( int position, View convertView, ViewGroup parent ) {
    ImageView imageView = null;
    // Recycled views already have their layout params and padding, so only the background and the
    // bitmap are set again below.
    if( convertView == null ) {
      imageView = new ImageView( context );
      imageView.setLayoutParams( new AbsListView.LayoutParams( new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
      ) ) );
      imageView.setPadding( padding, padding, padding, padding );
      imageView.setAdjustViewBounds( true );
    } else {
      imageView = ( ImageView )convertView;
    }
    if( selection[ position ] ) {
      imageView.setBackgroundDrawable( selectedBorder );
    } else {
      imageView.setBackgroundDrawable( normalBorder );
    }
    imageView.setImageBitmap( bitmaps[ position ] );
    return imageView;
  }
}
