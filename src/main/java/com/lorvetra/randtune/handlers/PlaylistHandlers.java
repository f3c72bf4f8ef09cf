package com.lorvetra.randtune.handlers;

import com.lorvetra.randtune.interfaces.PlaylistInterface;
import com.lorvetra.randtune.models.PlaylistModel;

/**
 * Handlers of one playlist row. The row's clicks are set by PlaylistsAdapter itself, and
 * PlaylistItemBinding binds no handler method, so this only carries the row's playlist and
 * callbacks.
 */
public class PlaylistHandlers {

    private PlaylistModel playlistModel;
    private PlaylistInterface playlistInterface;

    public PlaylistHandlers(PlaylistModel playlistModel, PlaylistInterface playlistInterface) {
        this.playlistModel = playlistModel;
        this.playlistInterface = playlistInterface;
    }
}
