package net.sourceforge.braleto.model;

import org.eclipse.core.runtime.PlatformObject;

/**
 * Represents a file or a group of files.
 */
public abstract class CommonFile extends PlatformObject implements Comparable<CommonFile> {
	/**
	 * Returns an arbitrary name to identify the file 
	 */
	public abstract String getName();

	/**
	 * Returns the parent file group or null if root
	 */
	public abstract FileGroup getParent();

}
