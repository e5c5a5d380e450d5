package net.sourceforge.braleto.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sourceforge.braleto.service.LogService;

import org.apache.log4j.Logger;

/**
 * Holds basic utility methods for frequently accessible data
 */
public class Utils {

	public static final String LINE_BREAK = System.getProperty("line.separator");
	
	public static final String FILE_SEPARATOR = System
			.getProperty("file.separator");

	private static LogService logService = LogService.getInstance();

	public static final String USER_HOME_APP_DIR = System
			.getProperty("user.home")
			+ FILE_SEPARATOR + ".braleto";

	public static final String USER_HOME_APP_ERROR_DIR = USER_HOME_APP_DIR
			+ FILE_SEPARATOR + "logs";

	/**
	 * SimpleDateFormat is not thread-safe, so concurrent logError calls share this one instance
	 * unsynchronised.
	 */
	private static SimpleDateFormat errorLogTimestamp = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss");

	/**
	 * Returns the ID of the Eclipse extension generated from the
	 * corresponding Java class
	 * 
	 * @param extensionClass
	 *            - the Java Class that represents the Eclipse extension
	 * @return the ID of the given Eclipse extension class
	 */
	public static String getExtensionID(Class<?> extensionClass) {
		return "net.sourceforge.braleto." + extensionClass.getSimpleName();
	}

	/**
	 * Handles error where both summarized error message and error stack trace
	 * are written into a log file for offline analysis. In addition, this method
	 * traces summarized error messages into the master log
	 * 
	 * @param log
	 *            - enclosing Logger of this method
	 * @param exception
	 *            - error stack trace
	 * @param errorMessage
	 *            - summarized error message
	 */
	public static void logError(Logger log, Exception exception,
			String errorMessage) {

		// Kept outside the try so the finally block can close it whatever fails in between.
		PrintWriter pw = null;

		// Create error log under user's home directory
		File file = new File(USER_HOME_APP_ERROR_DIR, "error-"
				+ errorLogTimestamp.format(new Date()) + ".log");

		// Trace the error message and stack trace to the enclosing logger
		log.error(errorMessage, exception);

		try {

			// For new logs, create the path to store log files
			if (!file.exists()) {
				// Creates both ".braleto" and "logs" when absent; the return value is ignored, so a
				// failure shows up later as an IOException.
				file.getParentFile().mkdirs();
				file.createNewFile();
			}

			// The error log file gets both message and stack trace,
			// the master log gets only the message for quick analysis
			pw = new PrintWriter(file);
			pw.println("Summarized error message: " + errorMessage);
			exception.printStackTrace(pw);

			// Reached only after the file was opened and written, so the reported path exists.
			logService
					.write("ERROR: An unexpected error has occured: "
							+ errorMessage
							+ ". An error log file has been created at "
							+ file.getAbsolutePath()
							+ ". Please report this bug and attach the error log. Thank you.");

		} catch (IOException e) {

			// Only IOException is handled; runtime exceptions from file handling propagate to the
			// caller.
			logService.write("ERROR: Unable to create error log at "
					+ file.getAbsolutePath() + ".");

		} finally {

			// Clean up resource
			if (pw != null) {
				pw.close();
			}

		}
	}
}
