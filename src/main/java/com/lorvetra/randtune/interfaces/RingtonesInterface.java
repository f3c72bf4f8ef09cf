/*
 * Row handlers call resetItemsState on play and stop, and the add methods take a folder name or a
 * single file.
 */
package com.lorvetra.randtune.interfaces;

import java.io.File;

public interface RingtonesInterface {
    void resetItemsState();

    void setItemsToAdapter();

    void addItemsToDB(String folder);
    void addItemToDB(File file);

}
