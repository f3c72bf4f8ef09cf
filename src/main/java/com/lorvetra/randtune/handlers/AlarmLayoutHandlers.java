/*
 * Binds one alarm list item's model, update callback and position, and on a click opens an
 * AddAlarmFragment built from those three values. The fragment is placed in the R.id.container
 * view under the "ADD ALARM" tag.
 */
package com.lorvetra.randtune.handlers;

import android.util.Log;
import android.view.View;

import com.lorvetra.randtune.R;
import com.lorvetra.randtune.fragments.AddAlarmFragment;
import com.lorvetra.randtune.interfaces.AlarmUpdatingInterface;
import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.utils.FragmentUtils;

/**
 * Handlers for the alarm list layout
 */
public class AlarmLayoutHandlers {

    AlarmItemModel alarmItemModel;
    AlarmUpdatingInterface alarmUpdatingInterface;
    /**
     * Position of this item in the alarm list, passed unchanged to the fragment.
     */
    int itemPos;

    /**
     * Constructor
     *
     * @param alarmItemModel AlarmItemModel object
     */
    public AlarmLayoutHandlers(AlarmItemModel alarmItemModel, AlarmUpdatingInterface alarmUpdatingInterface,
                               int itemPos) {
        this.alarmItemModel = alarmItemModel;
        this.alarmUpdatingInterface = alarmUpdatingInterface;
        this.itemPos = itemPos;
    }

    /**
     * The clicked view only supplies the context for opening the fragment.
     */
    public void onAlarmItemClick(View view) {
        Log.i("ALARM HANDLER", "on alarm item clicked " + alarmItemModel);
        // Even for an existing alarm, the add-alarm screen is used, seeded with this item's model
        // and position.
        AddAlarmFragment addAlarmFragment = AddAlarmFragment.newInstance(alarmItemModel, alarmUpdatingInterface, itemPos);
        FragmentUtils.openFragment(addAlarmFragment, R.id.container, "ADD ALARM",
                view.getContext(), true);
    }
}
