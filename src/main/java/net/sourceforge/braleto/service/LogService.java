package net.sourceforge.braleto.service;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.braleto.listener.LogListener;

import org.eclipse.core.runtime.ListenerList;

/**
 * Log service of the application: hands each line written to the listeners of the console log.
 */
public class LogService {
	private static LogService logService;
	private ListenerList<LogListener> listeners = new ListenerList<LogListener>();
	/**
	 * Lines written while no listener is registered, as on a start that restores the window
	 * layout and creates the console after the welcome lines; the first listener gets them.
	 */
	private List<String> pendingLines = new ArrayList<String>();

	private LogService() {
	}

	/**
	 * Returns the singular instance of this service
	 */
	public static LogService getInstance() {
		if (logService == null) {
			logService = new LogService();
		}
		return logService;
	}

	/**
	 * Adds the listener that shows the log 
	 */
	public void addListener(LogListener listener) {
		listeners.add(listener);
		// Held lines are replayed in order, then dropped so later listeners do not get them again.
		for (String line : pendingLines) {
			listener.contentChanged(line);
		}
		pendingLines.clear();
	}

	/**
	 * Removes the listener
	 */
	public void removeListener(LogListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Writes one line to the log
	 * 
	 * @param message the line to write
	 */
	public void write(String message) {
		// Lines are held only while there is no listener at all. Removing every listener starts
		// holding them again.
		if (listeners.isEmpty()) {
			pendingLines.add(message);
		}
		for (LogListener listener : listeners) {
			listener.contentChanged(message);
		}
	}

	/**
	 * Writes an empty line to the log 
	 */
	public void blankLine() {
		write("");
	}
}
