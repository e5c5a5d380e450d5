package net.sourceforge.braleto.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import net.sourceforge.braleto.util.MessageUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Finds out whether a release newer than the running one is published at the update checker URL.
 */
public class SoftwareUpdateService {
	private static Logger log = Logger.getLogger(SoftwareUpdateService.class);
	private static SoftwareUpdateService softwareUpdateService;
	/**
	 * A server that does not answer must not hold the check long.
	 */
	private static final int TIMEOUT_MILLISECONDS = 5000;
	private String newReleaseNumber;

	private SoftwareUpdateService() {
	}

	/**
	 * Returns the singular instance of this service
	 */
	public static SoftwareUpdateService getInstance() {
		if (softwareUpdateService == null) {
			softwareUpdateService = new SoftwareUpdateService();
		}
		return softwareUpdateService;
	}

	/**
	 * Reads the newest release number, the first line published at the update checker URL.
	 * 
	 * @return <code>true</code> if that release is newer than the current version, or
	 *         <code>false</code> otherwise and when the URL cannot be read, which is only logged.
	 */
	public boolean hasNewRelease() {
		String url = MessageUtils.getUpdateCheckerURL();
		try {
			URLConnection connection = new URL(url).openConnection();
			// Both timeouts are set: an unreachable server fails the connect after 5 s, and a
			// silent one fails each read after 5 s.
			connection.setConnectTimeout(TIMEOUT_MILLISECONDS);
			connection.setReadTimeout(TIMEOUT_MILLISECONDS);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			try {
				// An empty response gives null, which becomes "". isNewer reads "" as all zeros,
				// so it is never newer.
				newReleaseNumber = StringUtils.trimToEmpty(reader.readLine());
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			log.warn("Unable to read the newest release number from " + url + ": " + e);
			return false;
		}
		// The number read is kept even when it is not newer. A failed read keeps the previous
		// value.
		return isNewer(newReleaseNumber, MessageUtils.getCurrentVersion());
	}

	/**
	 * Returns the release number read by the last {@link #hasNewRelease()}
	 */
	public String getNewReleaseNumber() {
		return newReleaseNumber;
	}

	/*
	 * Compares the numbers of two versions part by part, so 1.10 is newer than 1.9 and 1.0.1 newer
	 * than 1.0; a missing part counts as 0.
	 */
	static boolean isNewer(String release, String current) {
		// Splits on runs of non-digits. For example, "1.10" vs "1.9" compares 1 with 1, then 10
		// with 9, which makes it newer.
		String[] releaseParts = release.split("\\D+");
		String[] currentParts = current.split("\\D+");
		for (int i = 0; i < Math.max(releaseParts.length, currentParts.length); i++) {
			int difference = toNumber(releaseParts, i) - toNumber(currentParts, i);
			if (difference != 0) {
				return difference > 0;
			}
		}
		// Equal versions, such as "1.0" and "1.0.0", are not newer.
		return false;
	}

	private static int toNumber(String[] parts, int index) {
		// An empty or missing part counts as 0.
		return (index < parts.length && parts[index].length() > 0) ? Integer.parseInt(parts[index]) : 0;
	}
}
