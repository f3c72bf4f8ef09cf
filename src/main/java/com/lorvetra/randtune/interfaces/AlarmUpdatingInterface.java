package com.lorvetra.randtune.interfaces;

import com.lorvetra.randtune.models.AlarmModel;

/**
 * removeItem is called from a background thread after a successful delete.
 */
public interface AlarmUpdatingInterface {
    void removeItem(AlarmModel model);
    void clearAll();
    void showOneTime();
}
