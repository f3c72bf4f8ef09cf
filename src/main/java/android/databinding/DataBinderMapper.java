package android.databinding;

import android.view.View;

import com.lorvetra.randtune.BR;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.databinding.AlarmItemBinding;
import com.lorvetra.randtune.databinding.AlarmItemLayoutBinding;
import com.lorvetra.randtune.databinding.FragmentAddAlarmBinding;
import com.lorvetra.randtune.databinding.FragmentAlarmClockRandomizeBinding;
import com.lorvetra.randtune.databinding.FragmentPhoneCallRandomizeBinding;
import com.lorvetra.randtune.databinding.FragmentSettingsBinding;
import com.lorvetra.randtune.databinding.PlaylistItemBinding;
import com.lorvetra.randtune.databinding.RandtuneEditTextBinding;
import com.lorvetra.randtune.databinding.RingtoneItemBinding;
import com.lorvetra.randtune.databinding.SmsItemBinding;

/**
 * Maps the app's data binding layouts to their binding classes for DataBindingUtil and
 * ViewDataBinding (the class the binding compiler would generate).
 */
class DataBinderMapper {
    // the manifest's minSdkVersion
    static final int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.alarm_item:
                return new AlarmItemBinding(view);
            case R.layout.alarm_item_layout:
                return new AlarmItemLayoutBinding(bindingComponent, view);
            case R.layout.fragment_add_alarm:
                return new FragmentAddAlarmBinding(bindingComponent, view);
            case R.layout.fragment_alarm_clock_randomize:
                return new FragmentAlarmClockRandomizeBinding(view);
            case R.layout.fragment_phone_call_randomize:
                return new FragmentPhoneCallRandomizeBinding(view);
            case R.layout.fragment_settings:
                return new FragmentSettingsBinding(bindingComponent, view);
            case R.layout.playlist_item:
                return new PlaylistItemBinding(bindingComponent, view);
            case R.layout.randtune_edit_text:
                return new RandtuneEditTextBinding(bindingComponent, view);
            case R.layout.ringtone_item:
                return new RingtoneItemBinding(view);
            case R.layout.sms_item:
                return new SmsItemBinding(view);
        }
        return null;
    }

    // no layout has a merge root
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/alarm_item_0":
                return R.layout.alarm_item;
            case "layout/alarm_item_layout_0":
                return R.layout.alarm_item_layout;
            case "layout/fragment_add_alarm_0":
                return R.layout.fragment_add_alarm;
            case "layout/fragment_alarm_clock_randomize_0":
                return R.layout.fragment_alarm_clock_randomize;
            case "layout/fragment_phone_call_randomize_0":
                return R.layout.fragment_phone_call_randomize;
            case "layout/fragment_settings_0":
                return R.layout.fragment_settings;
            case "layout/playlist_item_0":
                return R.layout.playlist_item;
            case "layout/randtune_edit_text_0":
                return R.layout.randtune_edit_text;
            case "layout/ringtone_item_0":
                return R.layout.ringtone_item;
            case "layout/sms_item_0":
                return R.layout.sms_item;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        switch (id) {
            case BR._all:
                return "_all";
            case BR.alarmModel:
                return "alarmModel";
            case BR.callModel:
                return "callModel";
            case BR.handlers:
                return "handlers";
            case BR.isPlaying:
                return "isPlaying";
            case BR.isSkip:
                return "isSkip";
            case BR.smsModel:
                return "smsModel";
        }
        return null;
    }
}
