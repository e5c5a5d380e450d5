package net.sourceforge.braleto.listener;

/**
 * Listener interface for the log 
 */
public interface LogListener {
	/**
	 * Receives one piece of log text each time the log changes.
	 */
	public abstract void contentChanged(String text);

	public abstract void clearContent();
}
