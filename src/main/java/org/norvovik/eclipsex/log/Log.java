package org.norvovik.eclipsex.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs messages of a plug-in through java.util.logging, under a logger named by the plug-in id.
 */
public class Log {

	/**
	 * Whether debug messages are wanted: on when the system property norvovik.debug is true.
	 */
	public final static boolean DEBUG = Boolean.getBoolean("norvovik.debug");

	public static void logDebug(String pluginId, String message) {
		Logger.getLogger(pluginId).log(Level.INFO, message);
	}

	public static void logWarning(String pluginId, String message, Throwable t) {
		Logger.getLogger(pluginId).log(Level.WARNING, message, t);
	}

	public static void logError(String pluginId, String message, Throwable t) {
		Logger.getLogger(pluginId).log(Level.SEVERE, message, t);
	}
}
