package com.lorvetra.randtune.interfaces;

/**
 * Ringtone list callbacks; removeItem takes a list position.
 */
public interface RingtoneUpdateInterface {

    void clearAll();
    void removeItem(int position);
}
