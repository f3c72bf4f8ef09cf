/*
 * Connects LockActivity's annotated view fields to the views of its inflated layout and clears
 * them again. bind looks up each view by resource id, casts it to the field's type and assigns it.
 * unbind sets the same eight fields back to null.
 */
package com.lorvetra.randtune.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvetra.randtune.R;

public class LockActivity$$ViewBinder<T extends LockActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from source and puts the quoted field description
   * in its message, so every field is non-null once bind returns.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.current_time, "field 'currentTime'");
    target.currentTime = finder.castView(view, R.id.current_time, "field 'currentTime'");
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.lock_screen_date, "field 'date'");
    target.date = finder.castView(view, R.id.lock_screen_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.catch_hint, "field 'catchHint'");
    target.catchHint = finder.castView(view, R.id.catch_hint, "field 'catchHint'");
    view = finder.findRequiredView(source, R.id.times_to_stop_hint, "field 'timesHint'");
    target.timesHint = finder.castView(view, R.id.times_to_stop_hint, "field 'timesHint'");
    view = finder.findRequiredView(source, R.id.lock_screen_disable_alarm_counter, "field 'disableCounter'");
    target.disableCounter = finder.castView(view, R.id.lock_screen_disable_alarm_counter, "field 'disableCounter'");
    view = finder.findRequiredView(source, R.id.counter_count, "field 'counter'");
    target.counter = finder.castView(view, R.id.counter_count, "field 'counter'");
    view = finder.findRequiredView(source, R.id.activity_lock_disable_root, "field 'disableRoot'");
    target.disableRoot = finder.castView(view, R.id.activity_lock_disable_root, "field 'disableRoot'");
  }

  /**
   * Dropping these references once the views are gone keeps the activity from holding on to the
   * old view tree.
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
