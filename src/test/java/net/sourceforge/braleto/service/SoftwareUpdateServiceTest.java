/*
 * Checks the part-by-part version comparison: higher parts, equal versions, a missing part counted
 * as zero, and an empty release number.
 */
package net.sourceforge.braleto.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoftwareUpdateServiceTest {

	@Test
	public void onlyAReleaseWithAHigherNumberIsNew() {
		assertTrue(SoftwareUpdateService.isNewer("1.2.0", "1.0.0"));
		assertTrue(SoftwareUpdateService.isNewer("1.10", "1.9"));
		assertTrue(SoftwareUpdateService.isNewer("1.0.1", "1.0"));
		assertFalse(SoftwareUpdateService.isNewer("1.0.0", "1.0.0"));
		// The missing third part of 1.0 counts as 0, so the two versions are equal and 1.0 is not
		// newer.
		assertFalse(SoftwareUpdateService.isNewer("1.0", "1.0.0"));
		assertFalse(SoftwareUpdateService.isNewer("0.9.9", "1.0.0"));
		// An empty release splits into one empty part, which counts as 0.
		assertFalse(SoftwareUpdateService.isNewer("", "1.0.0"));
	}
}
