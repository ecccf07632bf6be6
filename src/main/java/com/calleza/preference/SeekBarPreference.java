/*
 * Lets the user pick an integer between a minimum and maximum with a seek bar and shows the value
 * as text beside it. Attributes set the range, the step and an optional format resource.
 * onBindView maps the value onto the bar, whose progress starts at 0. Dragging updates value and
 * the label on each change, but the value is persisted only when the thumb is released and the
 * change listener agrees.
 */
package com.calleza.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calleza.wallpaper.winter.mountains.R;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

  private SeekBar seekBar;
  private TextView valueView;
  private int formatType;
  private int formatResId;
  private int maxValue;
  private int minValue;
  private int stepSize;
  private int value;


  public SeekBarPreference( Context context, AttributeSet attrs ) {
    super( context, attrs );
    initAttributes( context, attrs );
  }

  public SeekBarPreference( Context context, AttributeSet attrs, int defStyle ) {
    super( context, attrs, defStyle );
    initAttributes( context, attrs );
  }

  private void initAttributes( Context context, AttributeSet attrs ) {
    setLayoutResource( R.layout.pref_seekbar );
    TypedArray ta = context.obtainStyledAttributes( attrs, R.styleable.SeekBarPreference );
    formatResId = ta.getResourceId( R.styleable.SeekBarPreference_format, -1 );
    maxValue = ta.getInt( R.styleable.SeekBarPreference_max, 100 );
    minValue = ta.getInt( R.styleable.SeekBarPreference_min, 0 );
    stepSize = ta.getInt( R.styleable.SeekBarPreference_stepSize, 1 );
    ta.recycle();
    // 1: string suffix, 2: plurals, 3: plain number
    if( formatResId != -1 ) {
      String type = getContext().getResources().getResourceTypeName( formatResId );
      if( "plurals".equals( type ) ) {
        formatType = 2;
      } else if( "string".equals( type ) ) {
        formatType = 1;
      }
    } else {
      formatType = 3;
    }
  }

  /**
   * Type 1 appends the string after a space, so 5 with a string "min" gives "5 min". Type 2 passes
   * value both as the quantity that picks the plural form and as the format argument.
   */
  private String formatValue() {
    String result;
    if( formatType == 1 ) {
      result = String.valueOf( value ) + " " + getContext().getResources().getString( formatResId );
    } else if( formatType == 2 ) {
      result = getContext().getResources().getQuantityString( formatResId, value, value );
    } else {
      result = String.valueOf( value );
    }
    return result;
  }

  @Override
  public void onBindView( View view ) {
    super.onBindView( view );
    valueView = ( TextView )view.findViewById( R.id.seekBarValue );
    valueView.setText( formatValue() );
    seekBar = ( SeekBar )view.findViewById( R.id.seekBar );
    // The bar starts at 0, so the range is shifted: min 10 and max 60 give a bar max of 50, and
    // value 25 sits at progress 15.
    seekBar.setMax( maxValue - minValue );
    seekBar.setProgress( value - minValue );
    seekBar.setOnSeekBarChangeListener( this );
  }

  @Override
  protected void onSetInitialValue( boolean restoreValue, Object defaultValue ) {
    if( restoreValue ) {
      // The field, still 0 here, is the fallback when nothing is stored.
      value = getPersistedInt( value );
    } else {
      // Falls back to 0 when no integer default was supplied.
      int default_value = 0;
      if( defaultValue instanceof Integer ) {
        default_value = ( Integer )defaultValue;
      }
      persistInt( default_value );
      value = default_value;
    }
  }

  @Override
  protected Object onGetDefaultValue( TypedArray a, int index ) {
    // 50 is used when the attribute cannot be read as an integer.
    return a.getInt( index, 50 );
  }

  @Override
  public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
    // Undoes the shift from onBindView, clamps to the range, then rounds to the nearest multiple
    // of stepSize. With min 0 and step 5, progress 13 gives 13 / 5 = 2.6, which rounds to 3, so
    // value is 15. The thumb itself is not moved to the rounded value.
    int val = progress + minValue;
    if( val > maxValue ) {
      val = maxValue;
    } else if( val < minValue ) {
      val = minValue;
    } else if( stepSize != 1 ) {
      if( val % stepSize != 0 ) {
        val = Math.round( ( float )val / stepSize ) * stepSize;
      }
    }
    value = val;
    // valueView is set by this point because this listener is attached only in onBindView.
    valueView.setText( formatValue() );
  }

  @Override
  public void onStartTrackingTouch( SeekBar seekBar ) {
    // invoked when the user starts dragging
  }

  @Override
  public void onStopTrackingTouch( SeekBar seekBar ) {
    // invoked when the user releases the thumb
    if( callChangeListener( value ) ) {
      persistInt( value );
      // notifyChanged rebinds the view, so the label and the bar show the stored value.
      notifyChanged();
    }
  }

}
