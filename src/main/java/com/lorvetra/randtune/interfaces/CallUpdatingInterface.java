/*
 * RingtoneItemHandlers calls removeItem after deleting on a worker thread, and showOneTime when
 * skip is turned off.
 */
package com.lorvetra.randtune.interfaces;

import com.lorvetra.randtune.models.PhoneCallModel;

public interface CallUpdatingInterface {
    void removeItem(PhoneCallModel model);
    void clearAll();
    void showOneTime();
}
