package com.lorvetra.randtune.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogUtil {
	/**
	 * Appends text on a new line. Does nothing when external storage is not writable. IO failures
	 * are only printed; the file is closed either way.
	 */
	public static void appendLog(String text) {
		File Root = Environment.getExternalStorageDirectory();
		if(Root.canWrite()) {
			File LogFile = new File(Root + "/RandTune/", "Log.txt");
			try (FileWriter LogWriter = new FileWriter(LogFile, true)) {
				BufferedWriter out = new BufferedWriter(LogWriter);
				out.write("\n" + text);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
