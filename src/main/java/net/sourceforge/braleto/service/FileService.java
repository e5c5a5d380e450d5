package net.sourceforge.braleto.service;

import java.util.List;

import net.sourceforge.braleto.listener.FileContentListener;
import net.sourceforge.braleto.listener.MapListener;
import net.sourceforge.braleto.model.Placemark;

/**
 * File service for the conversion between CSV and KML.  
 */
public abstract class FileService {
	public static final String SAFE_LINE_BREAK_DELIMITER = "<BR>";
	private static FileService fileService;
	private FileContentListener fileContentListener;
	private MapListener mapListener;
	
	/**
	 * Creates the implementation on the first call; later calls return the same object.
	 */
	public static FileService getInstance() {
		if (fileService == null) {
			fileService = new FileServiceImpl();
		}
		return fileService;
	}
	
	/**
	 * Reads the KML file
	 * 
	 * @param kmlFileName source kml file that is to be read 
	 */ 
	public abstract void readKML(String kmlFileName);
	
	/**
	 * Reads the CSV file
	 * 
	 * @param csvFileName source csv file that is to be read 
	 */ 
	public abstract void readCSV(String csvFileName);
	
	/**
	 * Writes the CSV file
	 * 
	 * @param fileName file name of the CSV file to be written. 
	 */
	public abstract void writeCSV(String fileName);
	
	/**
	 * Writes the KML file
	 * 
	 * @param fileName file name of the KML file to write
	 */
	public abstract void writeKML(String fileName);
	
	/**
	 * Indicates whether the file name is a KML file.
	 * 
	 * @param fileName represents the file name of the file
	 * @return <code>true</code> if the file is a KML file or <code>false</code> otherwise.
	 */
	public abstract boolean isKMLFile(String fileName);

	/**
	 * Adds the listener to the UI interface 
	 */
	public void addListener(FileContentListener listener) {
		// Replaces any earlier listener; only one of each kind is held, despite the method name.
		this.fileContentListener = listener;
	}
	
	/**
	 * Adds the listener to the map interface
	 */
	public void addListener(MapListener listener) {
		this.mapListener = listener;
	}
	
	/**
	 * The list of placemark to be displayed on a map
	 * @param placemarks the list of placemarks to be shown on a map
	 */
	protected void fireMapContentChanged(List<Placemark> placemarks) {
		// A MapListener must be added first; with none, this throws NullPointerException.
		mapListener.contentChanged(placemarks);
	}
	
	/**
	 * Informs the file content listener about a placemark
	 * @param placemark the placemark that changed
	 */
	protected void fireContentChanged(Placemark placemark) {
		// All the fire methods below need a FileContentListener added first; without one they
		// throw NullPointerException.
		fileContentListener.contentChanged(placemark);
	}
	
	/**
	 * Resets the content of the file content listener
	 */
	public void fireResetContent() {
		fileContentListener.resetContent();
	}

	/**
	 * Sets the destination file name
	 * 
	 * @param fileName the destination file name
	 */
	public void fireSetDestinationFileName(String fileName) {
		fileContentListener.setDestinationFileName(fileName);
	}
	
	/**
	 * Gets the next placemark
	 * 
	 * @return A placemark object
	 */
	public Placemark fireGetNextPlacemark() {
		// Unlike the other fire methods, this asks the listener for data instead of notifying it.
		return fileContentListener.getNextPlacemark();
	}
	
	/**
	 * Returns <code>true</code> if there is another placemark to be read.
	 */
	public boolean fireHasNextPlacemark() {
		// Pairs with fireGetNextPlacemark: check this before each call to it.
		return fileContentListener.hasNextPlacemark();
	}
	
	/**
	 * Updates the file write status event
	 */
	public void fireUpdateFileWriteStatus() {
		fileContentListener.updateFileWriteStatus();
	}
	
}
