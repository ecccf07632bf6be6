/*
 * Shows a grid of thumbnails in a dialog and stores the picked entries as one string of entry
 * values joined by ";". The constructor reads the XML attributes and, for asset-backed galleries,
 * fills the entries from an asset directory. onCreateDialogView finds the grid, then
 * onPrepareDialogBuilder loads the selection from the persisted string and wires the taps, and
 * onDialogClosed writes the result back. The boolean array selected is indexed like entries and
 * entryValues and is held by reference by ThumbnailAdapter, so changing an element and calling
 * notifyDataSetChanged redraws the borders. Instance state saves that array so unsaved picks
 * survive a recreated dialog.
 */
package com.calleza.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.calleza.wallpaper.winter.mountains.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GalleryPreference extends DialogPreference {

  // attributes with default values
  private int dialogLayoutResId;
  private String assetDir;
  private String[] entries;
  private String[] entryValues;
  private boolean multiSelect;
  private boolean fromAssets;
  private int maxSelections;
  private int minSelections;
  private String maxReachedMessage;
  private String minReachedMessage;

  // the selection order is maintained using default order in the array
  private boolean[] selected;
  /**
   * Last string read from or written to storage; it stays null until onSetInitialValue or the
   * first positive close.
   */
  private String persistedValue;
  /**
   * True only between onRestoreInstanceState and the next dialog build; it tells
   * onPrepareDialogBuilder to keep the restored array instead of rereading persistedValue.
   */
  private boolean restored = false;
  private ThumbnailAdapter adapter;
  private GridView gridView;

  public GalleryPreference( Context context, AttributeSet attrs ) {
    super( context, attrs );
    TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.GalleryPreference );
    // -1 marks "not set" for the layout and for both selection limits.
    dialogLayoutResId = a.getResourceId( R.styleable.GalleryPreference_dialogLayout, -1 );
    multiSelect = a.getBoolean( R.styleable.GalleryPreference_multiSelect, false );
    fromAssets = a.getBoolean( R.styleable.GalleryPreference_fromAssets, false );
    entries = toStrings( a.getTextArray( R.styleable.GalleryPreference_entries ) );
    entryValues = toStrings( a.getTextArray( R.styleable.GalleryPreference_entryValues ) );
    assetDir = a.getString( R.styleable.GalleryPreference_assetDir );
    maxSelections = a.getInt( R.styleable.GalleryPreference_maxSelections, -1 );
    minSelections = a.getInt( R.styleable.GalleryPreference_minSelections, -1 );
    maxReachedMessage = a.getString( R.styleable.GalleryPreference_maxReachedMessage );
    minReachedMessage = a.getString( R.styleable.GalleryPreference_minReachedMessage );
    String removeValuePattern = a.getString( R.styleable.GalleryPreference_removeValuePattern );
    String removeValueReplacement = a.getString( R.styleable.GalleryPreference_removeValueReplacement );
    a.recycle();
    // without explicit entries, use the file names of the asset directory
    if( fromAssets && entries == null && entryValues == null ) {
      // Entries keep the raw file names because ThumbnailAdapter loads each thumbnail from
      // assetDir plus that name; only the copy in entryValues is rewritten below.
      entries = listAssets( context.getAssets(), assetDir );
      entryValues = Arrays.copyOf( entries, entries.length );
      // Both attributes are needed. With pattern "\\.png$" and replacement "", a file "snow.png"
      // is still shown from "snow.png" but is stored as "snow".
      if( removeValuePattern != null && removeValueReplacement != null ) {
        for( int i = 0; i < entryValues.length; i++ ) {
          entryValues[ i ] = entryValues[ i ].replaceAll( removeValuePattern, removeValueReplacement );
        }
      }
    }
    // Without the attribute the DialogPreference default layout stays, and that layout must still
    // contain R.id.gridview for onCreateDialogView.
    if( dialogLayoutResId != -1 ) {
      setDialogLayoutResource( dialogLayoutResId );
    }
  }

  // Public Utility Methods
  /////////////////////////
  public static String[] listAssets( AssetManager assets, String path ) {
    String[] list;
    try {
      list = assets.list( path );
    } catch( IOException e ) {
      Log.e( "GalleryPreference", "Error listing files from: " + path );
      list = new String[]{};
    }
    return list;
  }

  // Private Methods
  //////////////////

  private String[] toStrings( CharSequence[] charSequences ) {
    String[] result = null;
    if( charSequences != null ) {
      result = new String[ charSequences.length ];
      for( int i = 0; i < charSequences.length; i++ ) {
        result[ i ] = charSequences[ i ].toString();
      }
    }
    return result;
  }

  /**
   * Builds the persisted form in array order, not tap order: entryValues {a, b, c} with selected
   * {true, false, true} gives "a;c". The trailing ";" is removed, and an empty selection gives "".
   */
  private String joinSelected( String[] entryValues, boolean[] selected ) {
    StringBuilder result = new StringBuilder();
    for( int i = 0; i < selected.length; i++ ) {
      if( selected[ i ] ) {
        result.append( entryValues[ i ] ).append( ";" );
      }
    }
    if( result.length() > 0 ) result.deleteCharAt( result.length() - 1 );
    return result.toString();
  }

  /**
   * Inverse of joinSelected. It splits on ";" and marks each entry whose value is in the set, so
   * stored values no longer among entryValues are dropped and duplicates count once. Null or empty
   * input leaves every element false.
   */
  private boolean[] selectionFromString( String[] entryValues, String selection ) {
    boolean[] result = new boolean[ entryValues.length ];
    if( selection != null && !selection.isEmpty() ) {
      Set<String> set = new HashSet<>();
      set.addAll( Arrays.asList( selection.split( ";" ) ) );
      for( int i = 0; i < entryValues.length; i++ ) {
        if( set.contains( entryValues[ i ] ) ) {
          result[ i ] = true;
        }
      }
    }
    return result;
  }

  /**
   * A limit of -1 is off. The count is taken before the toggle: with maxSelections 3 and three
   * items picked, tapping a fourth is refused; with minSelections 1 and one item picked, tapping
   * that item is refused. A refused tap shows the matching message if one was configured.
   */
  private boolean isToggleAllowed( boolean[] selected, int index ) {
    boolean allowed;
    if( maxSelections == -1 && minSelections == -1 ) {
      allowed = true;
    } else {
      int count = 0;
      for( int i = 0; i < selected.length; i++ ) {
        if( selected[ i ] ) {
          count++;
        }
      }
      boolean maxReached = maxSelections != -1 && count == maxSelections && ! selected[ index ];
      boolean minReached = minSelections != -1 && count == minSelections && selected[ index ];
      if( maxReached ) {
        allowed = false;
        if( maxReachedMessage != null ) {
          Toast.makeText( getContext(), maxReachedMessage, Toast.LENGTH_SHORT ).show();
        }
      } else if( minReached ) {
        allowed = false;
        if( minReachedMessage != null ) {
          Toast.makeText( getContext(), minReachedMessage, Toast.LENGTH_SHORT ).show();
        }
      } else {
        allowed = true;
      }
    }
    return allowed;
  }

  /**
   * Clears the array in place and marks only index, so the adapter keeps seeing the same array
   * instance.
   */
  private boolean[] selectOnly( boolean[] selected, int index ) {
    for( int i = 0; i < selected.length; i++ ) {
      selected[ i ] = false;
    }
    selected[ index ] = true;
    return selected;
  }

  // Lifecycle Methods
  ////////////////////

  @Override
  protected void onSetInitialValue( boolean restoreValue, Object defaultValue ) {
    if( restoreValue ) {
      // The current persistedValue, null on first bind, is the fallback when nothing is stored.
      persistedValue = getPersistedString( persistedValue );
    } else if( defaultValue instanceof String ) {
      persistString( ( String )defaultValue );
      persistedValue = ( String )defaultValue;
    }
  }

  @Override
  protected Object onGetDefaultValue( TypedArray a, int index ) {
    return a.getString( index );
  }

  @Override
  protected void onClick() {
    // prevent click events being sent more than once
    if( getDialog() == null || ! getDialog().isShowing() ) {
      // A fresh open by the user reloads the selection from storage rather than from earlier
      // restored state.
      restored = false;
      super.onClick();
    }
  }

  @Override
  protected void onPrepareDialogBuilder( AlertDialog.Builder builder ) {
    adapter = new ThumbnailAdapter( getContext(), assetDir, entries );
    // After a restore, selected already holds the unsaved picks, so the persisted string must not
    // overwrite them.
    if( !restored ) {
      selected = selectionFromString( entryValues, persistedValue );
    }
    restored = false;
    adapter.setSelection( selected );
    // gridView was set in onCreateDialogView, which DialogPreference calls before this method.
    gridView.setAdapter( adapter );
    gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick( AdapterView<?> parent, View view, int which, long id ) {
        if( multiSelect ) {
          if( isToggleAllowed( selected, which ) ) {
            selected[ which ] = !selected[ which ];
            adapter.notifyDataSetChanged();
          }
        } else {
          // In single-select mode a tap both selects and confirms. Reporting BUTTON_POSITIVE to
          // the DialogPreference click handler before dismissing makes onDialogClosed receive true
          // and persist the pick.
          selectOnly( selected, which );
          adapter.notifyDataSetChanged();
          GalleryPreference.this.onClick( getDialog(), DialogInterface.BUTTON_POSITIVE );
          getDialog().dismiss();
        }
      }
    } );
    builder.setTitle( null );
    // Single-select dialogs get no OK button because a tap closes them; multi-select keeps it to
    // confirm the whole set.
    if( !multiSelect ) {
      builder.setPositiveButton( null, null );
    }
  }

  @Override
  protected View onCreateDialogView() {
    View v = super.onCreateDialogView();
    gridView = ( GridView )v.findViewById( R.id.gridview );
    return v;
  }

  @Override
  protected void onDialogClosed( boolean positiveResult ) {
    // callChangeListener can veto the new string, and then neither storage nor persistedValue
    // changes.
    if( positiveResult && shouldPersist() ) {
      String selection = joinSelected( entryValues, selected );
      if( callChangeListener( selection ) ) {
        persistString( selection );
        persistedValue = selection;
      }
    }
  }

  @Override
  protected void onRestoreInstanceState( Parcelable state ) {
    if( state instanceof Bundle ) {
      Bundle b = ( Bundle )state;
      boolean[] items = b.getBooleanArray( "items" );
      if( items != null ) {
        // The array is taken before calling super because super may show the dialog again, which
        // runs onPrepareDialogBuilder, and that must already see restored as true.
        selected = items;
        restored = true;
      }
      super.onRestoreInstanceState( b.getParcelable( "super" ) );
    } else {
      super.onRestoreInstanceState( state );
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    // Stores the superclass state under "super" and the selection under "items", the keys that
    // onRestoreInstanceState reads back.
    Bundle s = new Bundle();
    s.putBooleanArray( "items", selected );
    s.putParcelable( "super", super.onSaveInstanceState() );
    return s;
  }

}
