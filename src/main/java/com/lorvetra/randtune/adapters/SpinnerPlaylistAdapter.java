package com.lorvetra.randtune.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Spinner items: the "nothing" label followed by the playlist names, in the order given, so
 * position i + 1 stays playlist i.
 */
public class SpinnerPlaylistAdapter extends ArrayAdapter<String> {

    public SpinnerPlaylistAdapter(Context context, int layout, String[] items) {
        // A copy the adapter can grow; a plain array would make add() throw.
        super(context, layout, new ArrayList<String>(Arrays.asList(items)));
    }

    /**
     * Adds only the items the adapter does not hold yet, so no item is shown twice.
     */
    public void addItems(String[] items) {
        for (String item : items) {
            if (getPosition(item) < 0) {
                add(item);
            }
        }
    }
}
