package net.sourceforge.braleto.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  Wrapper to hold the details about a file.
 */
public class FileEntry extends CommonFile {
	private FileGroup fileGroup;
	private String fileName;
	private Date lastModified;
	/**
	 * Format of the date shown in brackets by getName; one instance is shared by all entries.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a");

	/**
	 * Creates the wrapper for the watched folder entry
	 * 
	 * @param fileGroup parent file group
	 * @param fileName name of the file
	 * @param lastModified date the file was last modified
	 */
	public FileEntry(FileGroup fileGroup, String fileName, Date lastModified) {
		this.fileGroup = fileGroup;
		this.fileName = fileName;
		this.lastModified = lastModified;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(CommonFile o) {
		// File names are compared, not display names, which carry the date.
		return fileName.compareTo(((FileEntry) o).getFileName());
	}

	/**
	 * Indicates whether this file is a KML file 
	 */
	public boolean isKMLFile() {
		// Check ignores case, so "Route.KML" also counts as a KML file.
		return fileName.toLowerCase().endsWith(".kml");
	}

	/**
	 * Name of the file of this watched folder entry
	 */
	public String getFileName() {
		return fileName;
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.model.CommonFile#getName()
	 */
	@Override
	public String getName() {
		// Display name is the file name plus the modification time in brackets; lastModified must
		// not be null, or formatting fails.
		return fileName + " [" + dateFormat.format(lastModified) + "]";
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.model.CommonFile#getParent()
	 */
	@Override
	public FileGroup getParent() {
		return fileGroup;
	}

	/**
	 * Returns the last modified 
	 */
	public Date getLastModified() {
		return lastModified;
	}
}
