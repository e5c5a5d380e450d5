package net.sourceforge.braleto.util;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class MessageUtils {

	/**
	 * The bundle is loaded once when the class is first used; if "messages" is missing, class
	 * initialisation fails and every getter here becomes unusable.
	 */
	private static final ResourceBundle rb = PropertyResourceBundle
			.getBundle("messages");

	public static String getApplicationName() {
		// Each getter throws MissingResourceException when its key is absent rather than returning
		// null.
		return rb.getString("application.name");
	}

	public static String getDownloadUpdateURL() {
		return rb.getString("url.download.update");
	}

	public static String getUpdateCheckerURL() {
		return rb.getString("url.update.checker");
	}

	public static String getDonationURL() {
		return rb.getString("url.donation");
	}

	public static String getApplicationHomeURL() {
		return rb.getString("url.home");
	}
	
	public static String getTutorialURL() {
		return rb.getString("url.tutorial");
	}

	public static String getFeedbackURL() {
		return rb.getString("url.feedback");
	}

	public static String getBugReportURL() {
		return rb.getString("url.bug.report");
	}

	public static String getCurrentVersion() {
		return rb.getString("current.version");
	}

}
