/*
 * Looks up five required views by id and assigns them, each cast to its declared type, to the
 * AddAlarmFragment fields time, repeatDays, repeatPeriod, autoMute and alarmText; unbind sets all
 * five back to null.
 */
package com.lorvetra.randtune.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.lorvetra.randtune.R;

public class AddAlarmFragment$$ViewBinder<T extends AddAlarmFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if the layout lacks the id, so the fragment's
    // setters never see these fields null after binding.
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.repeat_days, "field 'repeatDays'");
    target.repeatDays = finder.castView(view, R.id.repeat_days, "field 'repeatDays'");
    view = finder.findRequiredView(source, R.id.repeat_period, "field 'repeatPeriod'");
    target.repeatPeriod = finder.castView(view, R.id.repeat_period, "field 'repeatPeriod'");
    view = finder.findRequiredView(source, R.id.auto_mute, "field 'autoMute'");
    target.autoMute = finder.castView(view, R.id.auto_mute, "field 'autoMute'");
    view = finder.findRequiredView(source, R.id.alarm_text, "field 'alarmText'");
    target.alarmText = finder.castView(view, R.id.alarm_text, "field 'alarmText'");
  }

  @Override public void unbind(T target) {
    target.time = null;
    target.repeatDays = null;
    target.repeatPeriod = null;
    target.autoMute = null;
    target.alarmText = null;
  }
}
