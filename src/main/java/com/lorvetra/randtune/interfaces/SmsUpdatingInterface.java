/*
 * SmsItemHandlers calls removeItem from its deletion thread, and showOneTime when skip is turned
 * off.
 */
package com.lorvetra.randtune.interfaces;

import com.lorvetra.randtune.models.SmsModel;

public interface SmsUpdatingInterface {
    void removeItem(SmsModel model);
    void clearAll();

    void showOneTime();
}
