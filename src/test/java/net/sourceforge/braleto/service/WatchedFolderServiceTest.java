/*
 * Checks that a scan fills the root group with a KML group and a CSV group holding only matching
 * files, rebuilds the groups on each scan, and leaves them empty for a folder that does not exist.
 * Also checks that a file group keeps one entry per file name, ordered by name.
 */
package net.sourceforge.braleto.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sourceforge.braleto.listener.WatchedFolderListener;
import net.sourceforge.braleto.model.CommonFile;
import net.sourceforge.braleto.model.FileEntry;
import net.sourceforge.braleto.model.FileGroup;
import net.sourceforge.braleto.model.RootFileGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WatchedFolderServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Counts the change notices the root sends to its listener.
	 */
	private int changes;

	@Test
	public void scanGroupsTheKmlAndCsvFilesAndLeavesOutTheRest() throws IOException {
		ConfigurationService.getInstance().setWatchedFolder(folder.getRoot().getPath());
		File csv = folder.newFile("places.csv");
		// The upper-case extension shows that matching ignores case.
		File kml = folder.newFile("ROUTE.KML");
		folder.newFile("notes.txt");
		// A .txt file and a folder whose name ends in .csv must both be left out.
		folder.newFolder("archive.csv");
		FileGroup root = RootFileGroup.getInstance().getRoot();
		root.addListener(new WatchedFolderListener() {
			public void contentChanged() {
				changes++;
			}
		});

		WatchedFolderService.getInstance().scanWatchedFolderForChange();

		// Each group's name carries the number of files in it.
		assertArrayEquals(new String[] { "KML Files [1 files]", "CSV Files [1 files]" }, names(root));
		// The KML group is the first entry and the CSV group the second. Each file shows its name
		// and modification date as label() formats them.
		assertArrayEquals(new String[] { label(kml) }, names((FileGroup) root.getEntries()[0]));
		assertArrayEquals(new String[] { label(csv) }, names((FileGroup) root.getEntries()[1]));
		assertTrue(changes > 0);

		// Each scan rebuilds the groups, so the deleted file goes away and new.Csv, with its
		// mixed-case extension, appears.
		csv.delete();
		File newCsv = folder.newFile("new.Csv");
		WatchedFolderService.getInstance().scanWatchedFolderForChange();
		assertArrayEquals(new String[] { label(newCsv) }, names((FileGroup) root.getEntries()[1]));

		// A folder that does not exist still yields both groups, each empty.
		ConfigurationService.getInstance().setWatchedFolder(new File(folder.getRoot(), "missing").getPath());
		WatchedFolderService.getInstance().scanWatchedFolderForChange();
		assertArrayEquals(new String[] { "KML Files [0 files]", "CSV Files [0 files]" }, names(root));
	}

	@Test
	public void aFileAddedTwiceIsOneEntryAndEntriesGoByFileName() {
		// A group with no parent, tested without any scan.
		FileGroup group = new FileGroup(null, FileGroup.CSV_GROUP);
		Date date = new Date();
		group.addEntry(new FileEntry(group, "b.csv", date));
		group.addEntry(new FileEntry(group, "a.csv", date));
		// Adding b.csv a second time leaves a single entry for it.
		group.addEntry(new FileEntry(group, "b.csv", date));

		CommonFile[] entries = group.getEntries();
		assertEquals(2, entries.length);
		assertEquals("a.csv", ((FileEntry) entries[0]).getFileName());
		assertEquals("b.csv", ((FileEntry) entries[1]).getFileName());
	}

	private String label(File file) {
		// Formats the file's modification date the way the file entry labels above expect it.
		return file.getName() + " [" + new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(new Date(file.lastModified())) + "]";
	}

	private String[] names(FileGroup group) {
		CommonFile[] entries = group.getEntries();
		String[] names = new String[entries.length];
		for (int i = 0; i < entries.length; i++) {
			names[i] = entries[i].getName();
		}
		return names;
	}
}
