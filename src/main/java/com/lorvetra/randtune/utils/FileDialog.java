package com.lorvetra.randtune.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorvetra.randtune.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the folders of the device from a start path. With a file listener a tapped file is
 * returned; with a directory listener the OK button returns the folder being shown.
 */
public class FileDialog {

    private static final String PARENT_DIR = "..";

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public interface DirectorySelectedListener {
        void directorySelected(File directory);
    }

    private final Activity activity;
    private File currentPath;
    private final List<FileSelectedListener> fileListeners = new ArrayList<>();
    private final List<DirectorySelectedListener> directoryListeners = new ArrayList<>();

    /**
     * A start path that does not exist (e.g. a folder never made) opens at its nearest existing
     * parent.
     */
    public FileDialog(Activity activity, File path) {
        this.activity = activity;
        while (path != null && !path.isDirectory()) {
            path = path.getParentFile();
        }
        this.currentPath = path != null ? path : new File("/");
    }

    public void addFileListener(FileSelectedListener listener) {
        fileListeners.add(listener);
    }

    public void addDirectoryListener(DirectorySelectedListener listener) {
        directoryListeners.add(listener);
    }

    /**
     * Shows the folder being browsed: ".." first (when there is a parent), then its folders, then
     * its files, by name. Files are listed only when a file listener waits for one.
     */
    public void showDialog() {
        final List<File> entries = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (currentPath.getParentFile() != null) {
            entries.add(currentPath.getParentFile());
            names.add(PARENT_DIR);
        }
        File[] files = currentPath.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    entries.add(file);
                    names.add(file.getName() + "/");
                }
            }
            if (!fileListeners.isEmpty()) {
                for (File file : files) {
                    if (file.isFile()) {
                        entries.add(file);
                        names.add(file.getName());
                    }
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(currentPath.getPath());
        builder.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File chosen = entries.get(which);
                if (chosen.isDirectory()) {
                    // The list closes on a tap, so the chosen folder opens in a new dialog.
                    currentPath = chosen;
                    showDialog();
                } else {
                    for (FileSelectedListener listener : fileListeners) {
                        listener.fileSelected(chosen);
                    }
                }
            }
        });
        if (!directoryListeners.isEmpty()) {
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (DirectorySelectedListener listener : directoryListeners) {
                        listener.directorySelected(currentPath);
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * The files (not the folders) right inside the given folder; empty when it cannot be read.
     */
    public static List<File> getListFiles(File directory) {
        List<File> result = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    result.add(file);
                }
            }
        }
        return result;
    }
}
