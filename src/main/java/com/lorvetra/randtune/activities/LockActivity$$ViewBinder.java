package com.lorvetra.randtune.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Binds each annotated LockActivity field to its view by resource id. findRequiredView fails if a
 * view is absent, so the layout must contain all eight.
 */
public class LockActivity$$ViewBinder<T extends LockActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755143, "field 'currentTime'");
    target.currentTime = finder.castView(view, 2131755143, "field 'currentTime'");
    view = finder.findRequiredView(source, 2131755145, "field 'message'");
    target.message = finder.castView(view, 2131755145, "field 'message'");
    view = finder.findRequiredView(source, 2131755144, "field 'date'");
    target.date = finder.castView(view, 2131755144, "field 'date'");
    view = finder.findRequiredView(source, 2131755149, "field 'catchHint'");
    target.catchHint = finder.castView(view, 2131755149, "field 'catchHint'");
    view = finder.findRequiredView(source, 2131755150, "field 'timesHint'");
    target.timesHint = finder.castView(view, 2131755150, "field 'timesHint'");
    view = finder.findRequiredView(source, 2131755147, "field 'disableCounter'");
    target.disableCounter = finder.castView(view, 2131755147, "field 'disableCounter'");
    view = finder.findRequiredView(source, 2131755148, "field 'counter'");
    target.counter = finder.castView(view, 2131755148, "field 'counter'");
    view = finder.findRequiredView(source, 2131755146, "field 'disableRoot'");
    target.disableRoot = finder.castView(view, 2131755146, "field 'disableRoot'");
  }

  /**
   * Drops every view reference so the activity's views are not held after unbinding.
   */
  @Override public void unbind(T target) {
    target.currentTime = null;
    target.message = null;
    target.date = null;
    target.catchHint = null;
    target.timesHint = null;
    target.disableCounter = null;
    target.counter = null;
    target.disableRoot = null;
  }
}
