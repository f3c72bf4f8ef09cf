package com.lorvetra.randtune.interfaces;

/**
 * Ringtone list callbacks; removeItem takes a list position, unlike the playlist one.
 */
public interface RingtoneUpdateInterface {

    void clearAll();
    void removeItem(int position);
}
