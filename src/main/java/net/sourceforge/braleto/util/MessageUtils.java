/*
 * Returns the application name, current version and service URLs by looking up fixed keys in one
 * resource bundle, which is loaded once and shared by every static getter.
 */
package net.sourceforge.braleto.util;

import java.util.ResourceBundle;

public class MessageUtils {

	/**
	 * Loaded when the class is initialized; if no "messages" bundle is found, getBundle throws
	 * MissingResourceException and the class cannot be used.
	 */
	private static final ResourceBundle resourceBundle = ResourceBundle
			.getBundle("messages");

	public static String getApplicationName() {
		// getString throws MissingResourceException when the key is absent, and so does each
		// getter below.
		return resourceBundle.getString("application.name");
	}

	public static String getDownloadUpdateURL() {
		return resourceBundle.getString("url.download.update");
	}

	public static String getUpdateCheckerURL() {
		return resourceBundle.getString("url.update.checker");
	}

	public static String getDonationURL() {
		return resourceBundle.getString("url.donation");
	}

	public static String getApplicationHomeURL() {
		return resourceBundle.getString("url.home");
	}
	
	public static String getTutorialURL() {
		return resourceBundle.getString("url.tutorial");
	}

	public static String getFeedbackURL() {
		return resourceBundle.getString("url.feedback");
	}

	public static String getBugReportURL() {
		return resourceBundle.getString("url.bug.report");
	}

	public static String getCurrentVersion() {
		return resourceBundle.getString("current.version");
	}

}
