/*
 * Shows the saved default tones for SMS, calls and alarms, lets the user preview each one, and
 * lets them choose a new one in the system ringtone picker. onCreateView reads the three stored
 * URIs and passes each to its init method, which writes the tone's title and length into the data
 * binding and wires that row's play button. Tapping a row records the row in currentType and
 * starts the picker from the host activity. The result comes back through ActivityResultBus while
 * the fragment is started, and onActivityResult then stores the picked URI for that row and runs
 * the row's init again.
 */
package com.lorvetra.randtune.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.otto.Subscribe;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.bus.ActivityResultBus;
import com.lorvetra.randtune.databinding.FragmentSettingsBinding;
import com.lorvetra.randtune.interfaces.RandTuneIteractionListeners;
import com.lorvetra.randtune.models.ActivityResultEvent;
import com.lorvetra.randtune.utils.MediaPlayerUtil;
import com.lorvetra.randtune.utils.SharedPrefsUtils;
import com.lorvetra.randtune.utils.time_utils.MinutesUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SettingsFragment extends Fragment{

    /**
     * Set in onAttach and cleared in onDetach; onCreateView calls it without a null check, so the
     * fragment must be attached first.
     */
    private RandTuneIteractionListeners mListener;

    /**
     * Bound to the same root view that ButterKnife uses; the init methods push the names and
     * lengths through its setters.
     */
    FragmentSettingsBinding binding;

    @Bind(R.id.smsDefault)
    MaterialRippleLayout smsDefault;
    @Bind(R.id.callsDefault)
    MaterialRippleLayout callsDefault;
    @Bind(R.id.alarmsDefault)
    MaterialRippleLayout alarmsDefault;

    @Bind(R.id.smsPlay)
    ImageView smsPlay;
    @Bind(R.id.callsPlay)
    ImageView callsPlay;
    @Bind(R.id.alarmsPlay)
    ImageView alarmsPlay;

    /**
     * Lets resetButtons walk the three play buttons as a group; these are the same objects as the
     * three fields above.
     */
    @Bind({R.id.smsPlay, R.id.callsPlay, R.id.alarmsPlay})
    List<ImageView> playButtons;

    /**
     * Records which row opened the ringtone picker. All three rows use the same request code, so
     * this is the only way onActivityResult knows which preference to write. It stays "" until a
     * row is tapped, and is kept in the saved state while the picker covers a recreated screen.
     */
    String currentType = "";
    /**
     * Shared by the three init methods only to read each tone's duration, and released in
     * onDestroy. Playback goes through MediaPlayerUtil instead.
     */
    MediaPlayer mp = new MediaPlayer();

    /**
     * Reassigned on each play-button tap from MediaPlayerUtil.init(), so it refers to whatever
     * instance that call returns.
     */
    MediaPlayerUtil mediaPlayerUtil;

    /**
     * Filled in onCreateView from a string resource, and shown as the name of any row that has no
     * saved tone.
     */
    String defaultVal = "";

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        if (savedInstanceState != null) {
            currentType = savedInstanceState.getString("currentType", "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentType", currentType);
    }

    @Override
    public void onDestroy() {
        mp.release();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Sets the host's title through mListener, which onAttach has already checked.
        mListener.setTitle(R.string.main_menu_settings);
        ButterKnife.bind(this, rootView);

        // Binds data to the view that was already inflated, so ButterKnife fields and the binding
        // share one hierarchy.
        binding = DataBindingUtil.bind(rootView);
        defaultVal = getString(R.string.default_hint);

        smsDefault.setOnClickListener(view -> {
            currentType = "sms";
            Intent pickerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            // Started on the activity, not the fragment, so the result is delivered to the
            // activity; it reaches this fragment only through the ActivityResultBus subscriber.
            getActivity().startActivityForResult(pickerIntent,1111);

        });

        callsDefault.setOnClickListener(view -> {
            currentType = "calls";
            Intent pickerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            getActivity().startActivityForResult(pickerIntent,1111);
        });

        alarmsDefault.setOnClickListener(view -> {
            currentType = "alarms";
            Intent pickerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            getActivity().startActivityForResult(pickerIntent,1111);
        });

        // Each value is the URI string saved by onActivityResult, or null when nothing has been
        // saved yet; the init methods branch on that null.
        String smsDefName = SharedPrefsUtils.getStringPreference(getContext(), "smsDefaultPath");
        String callsDefName = SharedPrefsUtils.getStringPreference(getContext(), "callsDefaultPath");
        String alarmsDefName = SharedPrefsUtils.getStringPreference(getContext(), "alarmsDefaultPath");

        initSmsData(smsDefName);
        initCallsData(callsDefName);
        initAlarmsData(alarmsDefName);

        return rootView;
    }



    /**
     * Gives the tapped button the stop icon and every other play button the play icon, so only one
     * row ever shows stop after a tap.
     */
    private void resetButtons(View view) {
        for (ImageView btn : playButtons) {
            if (btn.getId() == view.getId()) {
                btn.setImageResource(R.drawable.ic_stop_circle_outline_grey600_24dp);

            } else {
                btn.setImageResource(R.drawable.ic_play_circle_outline_cyan_a700_24dp);
            }
        }
    }

    /**
     * RingtoneManager.getRingtone can return null for a URI it can't open, so getTitle would then
     * throw; the catch turns that case into an empty title.
     */
    private String getSongName(Uri uri) {
        String songName;

        try {
            Ringtone ringtone = RingtoneManager.getRingtone(getContext(), uri);
            songName = ringtone.getTitle(getContext());
        } catch (NullPointerException e) {
            songName = "";
            Log.e("SETTINGS", "no title");
        }

        return songName;
    }

    /**
     * If a tone is saved, shows its title and its length in the alarms row and wires the preview;
     * otherwise it shows the default hint and leaves the play button without a listener. Running
     * it again after a new pick replaces the earlier click listener, which had captured the old
     * URI.
     */
    private void initAlarmsData(String alarmsDefName) {
        if (alarmsDefName != null) {
            binding.setDefaultAlarmsName(getSongName(Uri.parse(alarmsDefName)));
            try {
                // The shared player may still hold the previous row's tone, and setDataSource on a
                // player that is not reset throws IllegalStateException.
                mp.reset();
                mp.setDataSource(getContext(), Uri.parse(alarmsDefName));
                mp.prepare();
                // getDuration gives milliseconds, which MinutesUtil turns into the
                // minutes-and-seconds text shown in the row.
                binding.setDefaultAlarmsLen(MinutesUtil.longToMinSec(mp.getDuration()));
            } catch (IOException e) {
                e.printStackTrace();
                // an unreadable tone shows 00:00, not the length of the tone shown before
                binding.setDefaultAlarmsLen(MinutesUtil.longToMinSec(0));
            }
            alarmsPlay.setOnClickListener(view -> {
                resetButtons(view);
                mediaPlayerUtil = MediaPlayerUtil.init();
                // Play or stop depends on what MediaPlayerUtil reports, not on the icon, so a tap
                // while any tone is playing stops it instead of starting this one.
                if (!MediaPlayerUtil.isPlaying()) {
                    mediaPlayerUtil.playRingtone(getContext(), Uri.parse(alarmsDefName));

                } else {
                    mediaPlayerUtil.stopRingtone();
                    // Undoes the stop icon that resetButtons has just set on this button, because
                    // nothing is playing any more.
                    alarmsPlay.setImageResource(R.drawable.ic_play_circle_outline_cyan_a700_24dp);
                }
            });
        } else {
            binding.setDefaultAlarmsName(defaultVal);
        }
    }

    /**
     * Does for the calls row what initAlarmsData does for alarms, using the same shared player to
     * read the length.
     */
    private void initCallsData(String callsDefName) {
        if (callsDefName != null) {
            binding.setDefaultCallsName(getSongName(Uri.parse(callsDefName)));
            try {
                mp.reset();
                mp.setDataSource(getContext(), Uri.parse(callsDefName));
                mp.prepare();
                binding.setDefaultCallsLen(MinutesUtil.longToMinSec(mp.getDuration()));
            } catch (IOException e) {
                e.printStackTrace();
                // an unreadable tone shows 00:00, not the length of the tone shown before
                binding.setDefaultCallsLen(MinutesUtil.longToMinSec(0));
            }
            callsPlay.setOnClickListener(view -> {
                resetButtons(view);
                mediaPlayerUtil = MediaPlayerUtil.init();
                if (!MediaPlayerUtil.isPlaying()) {
                    mediaPlayerUtil.playRingtone(getContext(), Uri.parse(callsDefName));

                } else {
                    mediaPlayerUtil.stopRingtone();
                    callsPlay.setImageResource(R.drawable.ic_play_circle_outline_cyan_a700_24dp);
                }
            });
        } else {
            binding.setDefaultCallsName(defaultVal);
        }
    }

    /**
     * Does for the SMS row what initAlarmsData does for alarms, using the same shared player to
     * read the length.
     */
    private void initSmsData(String smsDefName) {
        if (smsDefName != null) {
            binding.setDefaultSmsName(getSongName(Uri.parse(smsDefName)));
            try {
                mp.reset();
                mp.setDataSource(getContext(), Uri.parse(smsDefName));
                mp.prepare();
                binding.setDefaultSmsLen(MinutesUtil.longToMinSec(mp.getDuration()));
            } catch (IOException e) {
                e.printStackTrace();
                // an unreadable tone shows 00:00, not the length of the tone shown before
                binding.setDefaultSmsLen(MinutesUtil.longToMinSec(0));
            }
            smsPlay.setOnClickListener(view -> {
                resetButtons(view);
                mediaPlayerUtil = MediaPlayerUtil.init();
                if (!MediaPlayerUtil.isPlaying()) {
                    mediaPlayerUtil.playRingtone(getContext(), Uri.parse(smsDefName));

                } else {
                    mediaPlayerUtil.stopRingtone();
                    smsPlay.setImageResource(R.drawable.ic_play_circle_outline_cyan_a700_24dp);
                }
            });
        } else {
            binding.setDefaultSmsName(defaultVal);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once when the host does not implement the listener, rather than later when
        // onCreateView calls it.
        if (context instanceof RandTuneIteractionListeners) {
            mListener = (RandTuneIteractionListeners) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement RandTuneIteractionListeners");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering only between onStart and onStop means that picker results posted while the
        // fragment is stopped are not delivered to it.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
    }

    /**
     * Relays each bus event to onActivityResult, so results delivered to the activity are handled
     * as if they had been sent to this fragment.
     */
    private Object mActivityResultSubscriber  = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            int requestCode = event.getRequestCode();
            int resultCode = event.getResultCode();
            Intent data = event.getData();
            onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker gives a result other than RESULT_OK, so nothing is stored.
        if (resultCode == Activity.RESULT_OK)  {
            Log.d("SETTINGS", "data == "+data);
            switch (requestCode) {
                case 1111:
                    Uri uri = (Uri)data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // A null picked URI leaves the stored preference and the row unchanged.
                    if (uri != null) {
                        String mpPath = uri.toString();
                        Log.d("SETTINGS", "mpath == "+mpPath);
                        // Any other currentType, including the initial "", reaches the default
                        // branch, which saves nothing.
                        switch (currentType) {
                            case "sms":
                                SharedPrefsUtils.setStringPreference(getContext(), "smsDefaultPath", mpPath);
                                // Runs the row's init again so the new title, length and preview
                                // URI appear at once, without rebuilding the view.
                                initSmsData(mpPath);
                                Log.d("SETTINGS", "setting default sms ringtone "+new File(mpPath));
                                break;
                            case "calls":
                                SharedPrefsUtils.setStringPreference(getContext(), "callsDefaultPath", mpPath);
                                initCallsData(mpPath);
                                Log.d("SETTINGS", "setting default calls ringtone");
                                break;
                            case "alarms":
                                SharedPrefsUtils.setStringPreference(getContext(), "alarmsDefaultPath", mpPath);
                                initAlarmsData(mpPath);
                                Log.d("SETTINGS", "setting default alarms ringtone");
                                break;
                            default:
                                Log.e("SETTINGS", "nothing selected");
                                break;
                        }
                    }
                    break;
            }
        }
    }


}
