/*
 * Binds the playlists fragment's purchase area and purchase link from the source view into its
 * buyLayout and buyRandtune fields, and unbind sets both fields back to null.
 */
package com.lorvetra.randtune.fragments.tabs_fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvetra.randtune.R;

public class PlaylistsTabFragment$$ViewBinder<T extends PlaylistsTabFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target,
      Object source) {
    View view;
    // The quoted field name is only used to describe the failure if the id is absent; castView
    // then converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.buy_area, "field 'buyLayout'");
    target.buyLayout = finder.castView(view, R.id.buy_area, "field 'buyLayout'");
    view = finder.findRequiredView(source, R.id.buy_randtune, "field 'buyRandtune'");
    target.buyRandtune = finder.castView(view, R.id.buy_randtune, "field 'buyRandtune'");
  }

  @Override public void unbind(final T target) {
    target.buyLayout = null;
    target.buyRandtune = null;
  }
}
