package net.sourceforge.braleto.listener;

/**
 * Listener interface for the watched folder component 
 */
public interface WatchedFolderListener {
	/**
	 * Carries no details; any add or clear in the group tree fires it.
	 */
	public abstract void contentChanged();
}
