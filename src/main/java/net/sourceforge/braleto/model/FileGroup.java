package net.sourceforge.braleto.model;

import java.util.Set;
import java.util.TreeSet;

import net.sourceforge.braleto.listener.WatchedFolderListener;

import org.eclipse.core.runtime.ListenerList;

/**
 * Class to wrap file groups.
 */
public class FileGroup extends CommonFile {
	public final static String KML_GROUP = "KML Files";
	public final static String CSV_GROUP = "CSV Files";
	private FileGroup parent;
	private String groupName;
	/**
	 * Created on first add and null until then; a TreeSet, so entries stay ordered by compareTo
	 * and duplicates by compareTo are dropped.
	 */
	private Set<CommonFile> fileEntries;
	/**
	 * Only the root group, whose parent is null, ever holds listeners; child groups forward to it.
	 */
	private ListenerList<WatchedFolderListener> listeners;
	
	/**
	 * Creates the wrapper for the file group
	 * 
	 * @param parent parent file group
	 * @param groupName name of the group
	 */
	public FileGroup(FileGroup parent, String groupName) {
		this.groupName = groupName;
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(CommonFile o) {
		// Group names are compared, not display names, which carry the changing file count; the
		// reversed order puts "KML Files" before "CSV Files".
		return ((FileGroup) o).groupName.compareTo(groupName);
	}

	/**
	 * Indicates whether this group is the KML group 
	 */
	public boolean isKMLGroup() {
		return KML_GROUP.equals(groupName);
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.model.CommonFile#getName()
	 */
	@Override
	public String getName() {
		// For example "KML Files [3 files]"; a group never added to shows 0.
		return groupName + " [" + ((fileEntries != null) ? fileEntries.size() : 0) + " files]"; 
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.model.CommonFile#getParent()
	 */
	@Override
	public FileGroup getParent() {
		return parent;
	}

	/**
	 * Adds the file entry to the group
	 * 
	 * @param fileEntry entry to be added to the group
	 */
	public void addEntry(CommonFile fileEntry) {
		if (this.fileEntries == null) {
			this.fileEntries = new TreeSet<CommonFile>();
		}
		fileEntries.add(fileEntry);
		// Listeners are told even when the set already held an equal entry.
		fireContentChanged(null);
	}
	
	/**
	 * Removes all entries in the file group 
	 */
	public void removeAllEntries() {
		if (this.fileEntries != null) {
			this.fileEntries.clear();
		}
		fireContentChanged(null);
	}
	
	/**
	 * Returns the entries in this group. 
	 */
	public CommonFile[] getEntries() {
		if (this.fileEntries != null) {
			// Returns a new array in set order; changing it does not change the group.
			return fileEntries.toArray(new CommonFile[fileEntries.size()]);
		}
		return new CommonFile[0];
	}
	
	/**
	 * Add the listener 
	 */
	public void addListener(WatchedFolderListener listener) {
		// Registering always lands on the root, so one list serves the whole tree.
		if (parent != null) {
			parent.addListener(listener);
		} else {
			if (this.listeners == null) {
				this.listeners = new ListenerList<WatchedFolderListener>();
			}
			listeners.add(listener);
		}
	}

	/**
	 * Removes the listener 
	 */
	public void removeListener(WatchedFolderListener listener) {
		if (parent != null) {
			parent.removeListener(listener);
		} else {
			if (this.listeners != null) {
				this.listeners.remove(listener);
				if (this.listeners.isEmpty()) {
					// Dropping the emptied list lets fireContentChanged skip the loop; addListener
					// recreates it.
					this.listeners = null;
				}
			}
		}
	}
	
	/*
	 * Fires the listeners
	 */
	private void fireContentChanged(FileEntry entry) {
		// Events bubble up to the root; the entry argument is never passed on to listeners.
		if (parent != null) {
			parent.fireContentChanged(entry);
		} else if (listeners != null) {
			for (WatchedFolderListener listener : listeners) {
				listener.contentChanged();
			}
		}
	}
}
