/*
 * Keeps the settings in a Properties object backed by braleto.properties in the user's application
 * directory, and keeps a per-user copy of the map template files. The constructor either creates
 * that file, fills it with defaults and saves it, or loads it; then, if the map directory is
 * missing or the stored version differs from the running version, it records the running version,
 * saves, and copies the templates again. Getters read from the properties with a fallback default,
 * while setters change memory only until saveConfiguration rewrites the whole file. Failures
 * during construction or saving are logged rather than thrown.
 */
package net.sourceforge.braleto.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import net.sourceforge.braleto.util.MessageUtils;
import net.sourceforge.braleto.util.Utils;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Responsible for configuration service in the application 
 */
public class ConfigurationServiceImpl extends ConfigurationService {
	private static Logger log = Logger.getLogger(ConfigurationServiceImpl.class);
	private static final File USER_CONFIG_FILE = new File(Utils.USER_HOME_APP_DIR, "braleto.properties");
	/**
	 * Directory that receives the map templates; the map page and markers script paths below are
	 * built inside it.
	 */
	private static final File USER_MAP_DIR = new File(Utils.USER_HOME_APP_DIR + Utils.FILE_SEPARATOR + "map"
			+ Utils.FILE_SEPARATOR);
	private static final File USER_MAP_FILE = new File(USER_MAP_DIR, "index.html");
	private static final File USER_MARKERS_FILE = new File(USER_MAP_DIR, "markers.js");
	/**
	 * Keys under which each setting is stored in braleto.properties.
	 */
	private static final String USER_VERSION_KEY = "user.version";
	private static final String WATCHED_FOLDER_KEY = "watched.folder";
	private static final String OVERWRITE_KEY = "overwrite";
	private static final String LINE_BREAK_KEY = "line.break";
	private static final String CHARACTER_ENCODING_KEY = "character.encoding";
	private static final String KML_NAME_MAPPING_KEY = "kml.mapping.name";
	private static final String KML_COMMENT_MAPPING_KEY = "kml.mapping.comment";
	private static final String GOOGLE_EARTH_APPLICATION_PATH_KEY = "google.earth.application.path";
	private static final String GARMIN_POI_LOADER_APPLICATION_PATH_KEY = "garmin.poi.loader.path";
	
	// Defaults
	private static final String WATCHED_FOLDER_DEFAULT = System.getProperty("user.home");
	/**
	 * Applied only when the configuration file is first created; getOverwriteFlag itself has no
	 * fallback, so a missing key reads as false.
	 */
	private static final boolean OVERWRITE_DEFAULT = true;
	private static final String LINE_BREAK_DEFAULT = BR_LINE_BREAK_OPTION;
	private static final String CHARACTER_ENCODING_DEFAULT = UTF_8_CHARACTER_ENCODING_OPTION;
	private static final String KML_NAME_MAPPING_DEFAULT = NAME_KML_TAG_OPTION;
	private static final String KML_COMMENT_MAPPING_DEFAULT = DESCRIPTION_KML_TAG_OPTION;
	
	/**
	 * Holds all settings in memory; every getter and setter works on this object.
	 */
	private Properties properties;
	/**
	 * Used by displayConfiguration to write the settings to the log.
	 */
	private LogService logService = LogService.getInstance();
	
	/**
	 * Creates the instance of the configuration service. 
	 */
	ConfigurationServiceImpl() {
		// Any failure here is logged and the instance is still returned, so getters then fall back
		// to their defaults for keys that never loaded.
		try {
			properties = new Properties();

			// First run: no configuration file exists yet, so defaults are written.
			if (!USER_CONFIG_FILE.exists()) {
				// create the user configuration file
				USER_CONFIG_FILE.getParentFile().mkdirs();
				// The new file starts empty; saveConfiguration below fills it.
				USER_CONFIG_FILE.createNewFile();
				// An empty stored version never matches the running version, so the check below
				// copies the templates on first run. Character encoding is not set here, so its
				// getter supplies UTF-8 until a user picks another.
				setUserVersion("");
				setWatchedFolder(WATCHED_FOLDER_DEFAULT);
				setOverwriteFlag(OVERWRITE_DEFAULT);
				setLineBreak(LINE_BREAK_DEFAULT);
				setKMLMappingForName(KML_NAME_MAPPING_DEFAULT);
				setKMLMappingForComment(KML_COMMENT_MAPPING_DEFAULT);
				setGoogleEarthApplicationPath("");
				setGarminPOILoaderApplicationPath("");
				saveConfiguration();
			} else {
				// try-with-resources closes the stream even when loading fails.
				try (InputStream inputStream = new FileInputStream(USER_CONFIG_FILE)) {
					properties.load(inputStream);
				}
			}
			
			// Refreshes the templates when they are absent or the application version changed; for
			// example, a stored version "1.0" with a running version "1.1" triggers the copy.
			if (!USER_MAP_DIR.exists() || !MessageUtils.getCurrentVersion().equals(getUserVersion())) {
				// create the user map directory
				setUserVersion(MessageUtils.getCurrentVersion());
				saveConfiguration();
				copyMapTemplateToUserDir();
			}
		} catch (Exception e) {
			Utils.logError(log, e, "Unable to initialize properties object.");
		}
	}

	/*
	 * Copies the map template files from the class path to the user map directory.
	 */
	private void copyMapTemplateToUserDir() throws Exception {
		// Declared once and reused as the byte count for every file copied.
		int len;
		// Creates the map directory and any missing parents; it does nothing if they already
		// exist.
		USER_MAP_DIR.mkdirs();
		
		// Each of the three template files is read from the class path under "map/" and overwrites
		// any file of the same name in the user map directory.
		for (String fileName: new String[] { "index.html", "marker.png", "markers.js" }) {
			InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("map/" + fileName);
			OutputStream outputStream = new FileOutputStream(new File(USER_MAP_DIR, fileName));
			// Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
			byte[] buf = new byte[1024];
			while ((len = inputStream.read(buf)) > 0) {
				outputStream.write(buf, 0, len);
			}
			// Each pair of streams is closed after its file is copied, before the next file is
			// opened.
			inputStream.close();
			outputStream.close();
		}
	}
	
	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#getUserMapFile()
	 */
	@Override
	public File getUserMapFile() {
		// Fixed path of the copied map page inside the user map directory.
		return USER_MAP_FILE;
	}
	
	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#getUserMarkersFile()
	 */
	@Override
	public File getUserMarkersFile() {
		// Fixed path of the markers script inside the user map directory.
		return USER_MARKERS_FILE;
	}
	
	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#saveConfiguration()
	 */
	@Override
	public void saveConfiguration() {
		try {
			// Rewrites the whole file from the in-memory properties with a comment header;
			// Properties.store also writes a timestamp comment line. A failure is logged and the
			// in-memory settings stay unchanged.
			try (OutputStream outputStream = new FileOutputStream(USER_CONFIG_FILE)) {
				properties.store(outputStream, "Application Configuration");
			}
		} catch (Exception e) {
			Utils.logError(log, e, "Unable to save the configuration.");
		}
	}
	
	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#displayConfiguration()
	 */
	@Override
	public void displayConfiguration() {
		// Each value is read through its getter, so a missing key shows its default rather than
		// nothing.
		logService.write("Current configuration settings:-");
		logService.write("\tUser version: " + getUserVersion());
		logService.write("\tWatched folder: " + getWatchedFolder());
		logService.write("\tOverwrite file if exists: " + getOverwriteFlag());
		logService.write("\t\"Name\" field mapping: " + getKMLMappingForName());
		logService.write("\t\"Comment\" field mapping: " + getKMLMappingForComment());
		logService.write("\tLine break policy: " + getLineBreak());
		logService.write("\tCharacter encoding: " + getCharacterEncoding());
		String value = getGoogleEarthApplicationPath();
		// StringUtils.isBlank is true for null, empty or whitespace-only text, which is shown as
		// "<empty>".
		logService.write("\tGoogle Earth application path: " + ((StringUtils.isBlank(value)) ? "<empty>" : value));
		value = getGarminPOILoaderApplicationPath();
		logService.write("\tGarmin POI loader application path: " + ((StringUtils.isBlank(value)) ? "<empty>" : value));
		logService.blankLine();
	}
	
	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#getKMLMappingForComment()
	 */
	@Override
	public String getKMLMappingForComment() {
		// The default applies only when the key is absent; a stored empty string is returned as
		// is.
		return properties.getProperty(KML_COMMENT_MAPPING_KEY, KML_COMMENT_MAPPING_DEFAULT);
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#getKMLMappingForName()
	 */
	@Override
	public String getKMLMappingForName() {
		return properties.getProperty(KML_NAME_MAPPING_KEY, KML_NAME_MAPPING_DEFAULT);
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#getLineBreak()
	 */
	@Override
	public String getLineBreak() {
		return properties.getProperty(LINE_BREAK_KEY, LINE_BREAK_DEFAULT);
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#getCharacterEncoding()
	 */
	@Override
	public String getCharacterEncoding() {
		return properties.getProperty(CHARACTER_ENCODING_KEY, CHARACTER_ENCODING_DEFAULT);
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#getOverwriteFlag()
	 */
	@Override
	public boolean getOverwriteFlag() {
		// Boolean.valueOf yields true only for "true" in any letter case; null or any other text
		// gives false.
		return Boolean.valueOf(properties.getProperty(OVERWRITE_KEY)).booleanValue();
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#getWatchedFolder()
	 */
	@Override
	public String getWatchedFolder() {
		return properties.getProperty(WATCHED_FOLDER_KEY, WATCHED_FOLDER_DEFAULT);
	}
	
	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#setKMLMappingForComment(java.lang.String)
	 */
	@Override
	public void setKMLMappingForComment(String kmlMappingForComment) {
		properties.setProperty(KML_COMMENT_MAPPING_KEY, kmlMappingForComment);
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#setKMLMappingForName(java.lang.String)
	 */
	@Override
	public void setKMLMappingForName(String kmlMappingForName) {
		properties.setProperty(KML_NAME_MAPPING_KEY, kmlMappingForName);
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#setLineBreak(java.lang.String)
	 */
	@Override
	public void setLineBreak(String lineBreak) {
		properties.setProperty(LINE_BREAK_KEY, lineBreak);
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#setCharacterEncoding(java.lang.String)
	 */
	@Override
	public void setCharacterEncoding(String characterEncoding) {
		properties.setProperty(CHARACTER_ENCODING_KEY, characterEncoding);
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#setOverwriteFlag(boolean)
	 */
	@Override
	public void setOverwriteFlag(boolean overwriteFlag) {
		// Stored as the text "true" or "false", which getOverwriteFlag parses back.
		properties.setProperty(OVERWRITE_KEY, Boolean.valueOf(overwriteFlag).toString());
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#setWatchedFolder(java.lang.String)
	 */
	@Override
	public void setWatchedFolder(String watchedFolder) {
		properties.setProperty(WATCHED_FOLDER_KEY, watchedFolder);
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#getGarminPOILoaderApplicationPath()
	 */
	@Override
	public String getGarminPOILoaderApplicationPath() {
		// An empty default means no path is configured; displayConfiguration shows it as
		// "<empty>".
		return properties.getProperty(GARMIN_POI_LOADER_APPLICATION_PATH_KEY, "");
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#getGoogleEarthApplicationPath()
	 */
	@Override
	public String getGoogleEarthApplicationPath() {
		return properties.getProperty(GOOGLE_EARTH_APPLICATION_PATH_KEY, "");
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#getUserVersion()
	 */
	@Override
	public String getUserVersion() {
		// The constructor compares this value with the running version to decide whether to recopy
		// the map templates.
		return properties.getProperty(USER_VERSION_KEY, "");
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#setUserVersion(java.lang.String)
	 */
	@Override
	public void setUserVersion(String userVersion) {
		// Changes memory only; the constructor calls saveConfiguration after setting it.
		properties.setProperty(USER_VERSION_KEY, userVersion);
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#setGarminPOILoaderApplicationPath(java.lang.String)
	 */
	@Override
	public void setGarminPOILoaderApplicationPath(String garminPOILoaderApplicationPath) {
		properties.setProperty(GARMIN_POI_LOADER_APPLICATION_PATH_KEY, garminPOILoaderApplicationPath);
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.ConfigurationService#setGoogleEarthApplicationPath(java.lang.String)
	 */
	@Override
	public void setGoogleEarthApplicationPath(String googleEarthApplicationPath) {
		properties.setProperty(GOOGLE_EARTH_APPLICATION_PATH_KEY, googleEarthApplicationPath);
	}
}
