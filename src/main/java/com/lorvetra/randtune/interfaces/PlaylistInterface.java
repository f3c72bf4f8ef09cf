/*
 * Callbacks a playlist screen implements so other code can open one playlist or add, update and
 * remove its list entries.
 */
package com.lorvetra.randtune.interfaces;

import com.lorvetra.randtune.models.PlaylistModel;

public interface PlaylistInterface {

    /**
     * Playlist callbacks; removeItem takes a list position.
     */
    void openPlaylistFragment(PlaylistModel item);
    void updateItemInList(PlaylistModel item);
    void addItemToList(PlaylistModel item);
    void removeItem(int position);
}
