/*
 * Fills a SettingsFragment's view fields from an inflated source and clears them again. bind looks
 * up each required view by its id through the finder and casts it into the matching field. unbind
 * sets every field back to null so the fragment no longer refers to old views.
 */
package com.lorvetra.randtune.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lorvetra.randtune.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Using ButterKnife's required lookup means a layout that lacks one of these ids fails here at
   * bind time, rather than later when the field is used.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.smsDefault, "field 'smsDefault'");
    target.smsDefault = finder.castView(view, R.id.smsDefault, "field 'smsDefault'");
    view = finder.findRequiredView(source, R.id.callsDefault, "field 'callsDefault'");
    target.callsDefault = finder.castView(view, R.id.callsDefault, "field 'callsDefault'");
    view = finder.findRequiredView(source, R.id.alarmsDefault, "field 'alarmsDefault'");
    target.alarmsDefault = finder.castView(view, R.id.alarmsDefault, "field 'alarmsDefault'");
    view = finder.findRequiredView(source, R.id.smsPlay, "field 'smsPlay'");
    target.smsPlay = finder.castView(view, R.id.smsPlay, "field 'smsPlay'");
    view = finder.findRequiredView(source, R.id.callsPlay, "field 'callsPlay'");
    target.callsPlay = finder.castView(view, R.id.callsPlay, "field 'callsPlay'");
    view = finder.findRequiredView(source, R.id.alarmsPlay, "field 'alarmsPlay'");
    target.alarmsPlay = finder.castView(view, R.id.alarmsPlay, "field 'alarmsPlay'");
    // Looks up the same three ids again, so playButtons holds the very views that are also stored
    // in smsPlay, callsPlay and alarmsPlay.
    target.playButtons = ButterKnife.Finder.listOf(
        finder.<ImageView>findRequiredView(source, R.id.smsPlay, "field 'playButtons'"),
        finder.<ImageView>findRequiredView(source, R.id.callsPlay, "field 'playButtons'"),
        finder.<ImageView>findRequiredView(source, R.id.alarmsPlay, "field 'playButtons'")
    );
  }

  /**
   * Clears the list as well as the single fields, because it refers to the same views.
   */
  @Override public void unbind(T target) {
    target.smsDefault = null;
    target.callsDefault = null;
    target.alarmsDefault = null;
    target.smsPlay = null;
    target.callsPlay = null;
    target.alarmsPlay = null;
    target.playButtons = null;
  }
}
