/*
 * Looks up six required views by id in the source and assigns each, cast to its field's type, onto
 * the AboutDevelopersFragment target; unbind sets the same six fields back to null.
 */
package com.lorvetra.randtune.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvetra.randtune.R;

public class AboutDevelopersFragment$$ViewBinder<T extends AboutDevelopersFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when the id is not found, so a
    // layout missing any of these ids fails binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.share_txt, "field 'shareButton'");
    target.shareButton = finder.castView(view, R.id.share_txt, "field 'shareButton'");
    view = finder.findRequiredView(source, R.id.about_button, "field 'aboutDeveloperButton'");
    target.aboutDeveloperButton = finder.castView(view, R.id.about_button, "field 'aboutDeveloperButton'");
    view = finder.findRequiredView(source, R.id.about_expandable, "field 'aboutDeveloperExpandable'");
    target.aboutDeveloperExpandable = finder.castView(view, R.id.about_expandable, "field 'aboutDeveloperExpandable'");
    view = finder.findRequiredView(source, R.id.pro_button, "field 'randtuneProButton'");
    target.randtuneProButton = finder.castView(view, R.id.pro_button, "field 'randtuneProButton'");
    view = finder.findRequiredView(source, R.id.pro_expandable, "field 'randtuneProExpandable'");
    target.randtuneProExpandable = finder.castView(view, R.id.pro_expandable, "field 'randtuneProExpandable'");
    view = finder.findRequiredView(source, R.id.buy_randtune, "field 'buyRandtune'");
    target.buyRandtune = finder.castView(view, R.id.buy_randtune, "field 'buyRandtune'");
  }

  /**
   * Clears exactly the fields bind set, releasing the target's references to the views.
   */
  @Override public void unbind(T target) {
    target.shareButton = null;
    target.aboutDeveloperButton = null;
    target.aboutDeveloperExpandable = null;
    target.randtuneProButton = null;
    target.randtuneProExpandable = null;
    target.buyRandtune = null;
  }
}
