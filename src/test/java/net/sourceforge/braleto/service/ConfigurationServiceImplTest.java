/*
 * Checks that settings saved through the configuration service are read back by a newly built
 * implementation. Also checks that the map template files exist, and are not empty, in the folder
 * of the user's map file.
 */
package net.sourceforge.braleto.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ConfigurationServiceImplTest {

	@Test
	public void savedSettingsAreReadBackOnTheNextStart() {
		// The shared instance is changed and saved. A new ConfigurationServiceImpl then plays the
		// next start, so the assertions check what the save kept.
		ConfigurationService configurationService = ConfigurationService.getInstance();
		configurationService.setWatchedFolder("/data/poi");
		configurationService.setOverwriteFlag(false);
		configurationService.setKMLMappingForName(ConfigurationService.ADDRESS_KML_TAG_OPTION);
		configurationService.setKMLMappingForComment(ConfigurationService.NAME_KML_TAG_OPTION);
		configurationService.setLineBreak(ConfigurationService.NO_LINE_BREAK_OPTION);
		configurationService.setCharacterEncoding("KOI8-R");
		configurationService.setGoogleEarthApplicationPath("/opt/earth");
		configurationService.saveConfiguration();

		ConfigurationService nextStart = new ConfigurationServiceImpl();
		assertEquals("/data/poi", nextStart.getWatchedFolder());
		assertEquals(false, nextStart.getOverwriteFlag());
		assertEquals(ConfigurationService.ADDRESS_KML_TAG_OPTION, nextStart.getKMLMappingForName());
		assertEquals(ConfigurationService.NAME_KML_TAG_OPTION, nextStart.getKMLMappingForComment());
		assertEquals(ConfigurationService.NO_LINE_BREAK_OPTION, nextStart.getLineBreak());
		assertEquals("KOI8-R", nextStart.getCharacterEncoding());
		assertEquals("/opt/earth", nextStart.getGoogleEarthApplicationPath());
		// The Garmin POI Loader path is never set here, so it must read back as an empty string.
		assertEquals("", nextStart.getGarminPOILoaderApplicationPath());
	}

	@Test
	public void mapTemplatesAreCopiedToTheUserFolder() {
		File mapFile = ConfigurationService.getInstance().getUserMapFile();
		for (String fileName : new String[] { "index.html", "marker.png", "markers.js" }) {
			// The file name is the message of a failing assertion. File.length is 0 for a missing
			// file, so a length above zero means the file exists and holds data.
			assertTrue(fileName, new File(mapFile.getParentFile(), fileName).length() > 0);
		}
	}
}
