/*
 * Supplies custom data-binding adapters that layouts reference through bind: attributes. They set
 * a checkbox's checked state, mark a text view selected, and toggle a view's visibility.
 */
package com.lorvetra.randtune.utils;

import android.databinding.BindingAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class BindingUtils {

   private static final String TAG = "BINDING";

    @BindingAdapter("bind:isChecked")
    public static void isChecked(View view, boolean isChecked){
        // Casts without checking, so using this attribute on a view that is not a CheckBox throws
        // ClassCastException.
        CheckBox cb = (CheckBox) view;
        cb.setChecked(isChecked);
    }

    @BindingAdapter("bind:selected")
    public static void setSelected(View view, String fileName){
        // The bound fileName is not read; each binding update just sets the view selected.
        TextView tv = (TextView) view;
        tv.setSelected(true);
    }

    @BindingAdapter("bind:showHide")
    public static void setPlaying(View view, boolean isPlaying){
        if(isPlaying){
            view.setVisibility(View.VISIBLE);
        }else {
            // Uses GONE rather than INVISIBLE, so the hidden view also takes no layout space.
            view.setVisibility(View.GONE);
        }
    }

}
