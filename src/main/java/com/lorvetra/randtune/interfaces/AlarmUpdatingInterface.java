package com.lorvetra.randtune.interfaces;

import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.models.AlarmModel;

/**
 * removeItem is called from a background thread after a successful delete.
 * The first three methods serve the older alarm ringtone list (removeItem(AlarmModel) is meant
 * above), the last three the alarm list.
 */
public interface AlarmUpdatingInterface {
    void removeItem(AlarmModel model);
    void clearAll();
    void showOneTime();

    void removeItem(int pos);
    void addItem(AlarmItemModel alarmItemModel);
    void updateItem(int pos, AlarmItemModel alarmItemModel);
}
