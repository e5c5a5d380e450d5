package net.sourceforge.braleto.service;

import java.io.File;
import java.util.Date;

import net.sourceforge.braleto.model.FileEntry;
import net.sourceforge.braleto.model.FileGroup;
import net.sourceforge.braleto.model.RootFileGroup;

/**
 * Keeps the file groups of the root file group in step with the files of the watched folder.
 */
public class WatchedFolderService {
	private static WatchedFolderService watchedFolderService;
	private ConfigurationService configurationService = ConfigurationService.getInstance();
	private FileService fileService = FileService.getInstance();

	private WatchedFolderService() {
	}

	/**
	 * Returns the singular instance of this service
	 */
	public static WatchedFolderService getInstance() {
		if (watchedFolderService == null) {
			watchedFolderService = new WatchedFolderService();
		}
		return watchedFolderService;
	}

	/**
	 * Refills the root file group with a KML group and a CSV group holding the .kml and .csv files
	 * of the watched folder; other files are left out. The root's listeners are told of each change.
	 */
	public void scanWatchedFolderForChange() {
		FileGroup root = RootFileGroup.getInstance().getRoot();
		// The tree is rebuilt on every scan, so deleted files disappear. Both groups are added
		// before listing, so a missing folder still shows them, empty.
		root.removeAllEntries();

		FileGroup kmlGroup = new FileGroup(root, FileGroup.KML_GROUP);
		FileGroup csvGroup = new FileGroup(root, FileGroup.CSV_GROUP);
		root.addEntry(kmlGroup);
		root.addEntry(csvGroup);

		// listFiles gives null when the watched folder does not exist, and the groups stay empty.
		File[] files = new File(configurationService.getWatchedFolder()).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String fileName = file.getName();
			FileGroup group = fileService.isKMLFile(fileName) ? kmlGroup
					: fileName.toLowerCase().endsWith(".csv") ? csvGroup : null;
			// A directory whose name ends in .csv is left out.
			if (group != null && file.isFile()) {
				group.addEntry(new FileEntry(group, fileName, new Date(file.lastModified())));
			}
		}
	}
}
