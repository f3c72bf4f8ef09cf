package com.lorvetra.randtune.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

/**
 * Fills the fragment's view fields by id. findRequiredView fails when an id is missing from the
 * inflated view, so the layout must contain all six views.
 */
public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755240, "field 'smsDefault'");
    target.smsDefault = finder.castView(view, 2131755240, "field 'smsDefault'");
    view = finder.findRequiredView(source, 2131755242, "field 'callsDefault'");
    target.callsDefault = finder.castView(view, 2131755242, "field 'callsDefault'");
    view = finder.findRequiredView(source, 2131755244, "field 'alarmsDefault'");
    target.alarmsDefault = finder.castView(view, 2131755244, "field 'alarmsDefault'");
    view = finder.findRequiredView(source, 2131755241, "field 'smsPlay'");
    target.smsPlay = finder.castView(view, 2131755241, "field 'smsPlay'");
    view = finder.findRequiredView(source, 2131755243, "field 'callsPlay'");
    target.callsPlay = finder.castView(view, 2131755243, "field 'callsPlay'");
    view = finder.findRequiredView(source, 2131755245, "field 'alarmsPlay'");
    target.alarmsPlay = finder.castView(view, 2131755245, "field 'alarmsPlay'");
    // Uses the same three ids as smsPlay, callsPlay and alarmsPlay, so resetButtons walks exactly
    // the views those fields hold.
    target.playButtons = ButterKnife.Finder.listOf(
        finder.<ImageView>findRequiredView(source, 2131755241, "field 'playButtons'"),
        finder.<ImageView>findRequiredView(source, 2131755243, "field 'playButtons'"),
        finder.<ImageView>findRequiredView(source, 2131755245, "field 'playButtons'")
    );
  }

  /**
   * Nulls every bound field so the fragment keeps no references to a discarded view tree.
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
