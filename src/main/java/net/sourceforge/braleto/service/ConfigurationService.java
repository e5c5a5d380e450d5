/*
 * Defines the application's settings contract and the fixed option strings that those settings may
 * hold, and hands out one shared instance. The first call to getInstance builds a
 * ConfigurationServiceImpl, and later calls return that same object. Callers read and change
 * settings through the getters and setters, then call saveConfiguration to persist them. The
 * option arrays feed the choices a user picks from, and the chosen label itself is stored as the
 * setting's value.
 */
package net.sourceforge.braleto.service;

import java.io.File;

/**
 * Configuration service of the application.
 */
public abstract class ConfigurationService {
	/**
	 * These labels are stored verbatim as the name and comment mapping values; the implementation
	 * defaults the name mapping to NAME_KML_TAG_OPTION and the comment mapping to
	 * DESCRIPTION_KML_TAG_OPTION.
	 */
	public static final String ADDRESS_KML_TAG_OPTION = "<Placemark> / <Address>";
	public static final String DESCRIPTION_KML_TAG_OPTION = "<Placemark> / <Description>";
	public static final String NAME_KML_TAG_OPTION = "<Placemark> / <Name>";

	/**
	 * The chosen label, not a line-break character, is what getLineBreak returns, so callers must
	 * compare against these constants; the default is BR_LINE_BREAK_OPTION.
	 */
	public static final String BR_LINE_BREAK_OPTION = "Use <BR> tag (Nuvi 350, 360, etc...)";
	public static final String SYSTEM_DEPENDENT_LINE_BREAK_OPTION = "Blank line (Nuvi 760, 770, etc...)";
	public static final String NO_LINE_BREAK_OPTION = "Remove all line breaks";

	/**
	 * Both values are standard Java charset names, as are the other entries of
	 * CHARACTER_ENCODING_OPTIONS.
	 */
	public static final String UTF_8_CHARACTER_ENCODING_OPTION = "UTF-8";
	public static final String ISO_8859_1_CHARACTER_ENCODING_OPTION = "ISO-8859-1";
	
	/**
	 * Each array gives its choices in display order; the named encoding constants sit inside the
	 * longer list, with ISO-8859-1 first and UTF-8 in the middle.
	 */
	public static final String[] KML_TAG_OPTIONS = { ADDRESS_KML_TAG_OPTION, DESCRIPTION_KML_TAG_OPTION,
			NAME_KML_TAG_OPTION };
	public static final String[] LINE_BREAK_OPTIONS = { BR_LINE_BREAK_OPTION, SYSTEM_DEPENDENT_LINE_BREAK_OPTION,
			NO_LINE_BREAK_OPTION };
	public static final String[] CHARACTER_ENCODING_OPTIONS = { ISO_8859_1_CHARACTER_ENCODING_OPTION, "ISO-8859-2",
			"ISO-8859-4", "ISO-8859-5", "ISO-8859-7", "ISO-8859-9", "ISO-8859-13", "ISO-8859-15", "KOI8-R", "KOI8-U",
			"US-ASCII", UTF_8_CHARACTER_ENCODING_OPTION, "UTF-16", "UTF-16BE", "UTF-16LE", "UTF-32", "UTF-32BE",
			"UTF-32LE", "windows-1250", "windows-1251", "windows-1252", "windows-1253", "windows-1254", "windows-1257" };

	/**
	 * Holds the single instance, created lazily by getInstance.
	 */
	private static ConfigurationService configurationService;

	/**
	 * Returns the shared instance; its first call runs the implementation constructor, which loads
	 * or creates the configuration file.
	 */
	public static ConfigurationService getInstance() {
		if (configurationService == null) {
			configurationService = new ConfigurationServiceImpl();
		}
		return configurationService;
	}

	/**
	 * Writes every current setting to disk; setters alone change only the in-memory values.
	 */
	public abstract void saveConfiguration();

	public abstract void displayConfiguration();

	public abstract File getUserMarkersFile();

	public abstract File getUserMapFile();

	public abstract String getGoogleEarthApplicationPath();

	public abstract String getGarminPOILoaderApplicationPath();

	public abstract String getKMLMappingForComment();

	public abstract String getKMLMappingForName();

	public abstract String getLineBreak();

	public abstract String getUserVersion();

	public abstract String getCharacterEncoding();

	/**
	 * A missing overwrite key reads as false in the implementation, since it has no fallback
	 * default.
	 */
	public abstract boolean getOverwriteFlag();

	public abstract String getWatchedFolder();

	public abstract void setUserVersion(String userVersion);

	public abstract void setGoogleEarthApplicationPath(String googleEarthApplicationPath);

	public abstract void setGarminPOILoaderApplicationPath(String garminPOILoaderApplicationPath);

	public abstract void setKMLMappingForComment(String kmlMappingForComment);

	public abstract void setKMLMappingForName(String kmlMappingForName);

	public abstract void setLineBreak(String lineBreak);

	public abstract void setCharacterEncoding(String characterEncoding);

	public abstract void setOverwriteFlag(boolean overwriteFlag);

	public abstract void setWatchedFolder(String watchedFolder);
}
