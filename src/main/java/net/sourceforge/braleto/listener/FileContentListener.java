package net.sourceforge.braleto.listener;

import net.sourceforge.braleto.model.Placemark;

/**
 * Listener class for the file contents
 */
public interface FileContentListener {
	/**
	 * Informs the listener that the content has changed.
	 * 
	 * @param placemark the placemark that was processed
	 */
	public abstract void contentChanged(Placemark placemark);

	/**
	 * Clears the UI component
	 */
	public abstract void resetContent();

	/**
	 * Updates the UI to indicate that the file is about to be written 
	 * 
	 * @param fileName name of the destination file
	 */
	public abstract void setDestinationFileName(String fileName);

	/**
	 * Returns the next placemark
	 * @return the next placemark
	 */
	public abstract Placemark getNextPlacemark();

	/**
	 * Checks to see if there is another placemark that needs to be read
	 * @return True if there is another placemark that needs to be read
	 */
	public abstract boolean hasNextPlacemark();

	/**
	 * Updates the file write status to indicate that the write has completed 
	 */
	public abstract void updateFileWriteStatus();
}
