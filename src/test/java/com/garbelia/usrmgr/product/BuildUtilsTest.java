/*
 * Checks that BuildUtils reports the expected build date and a build information string that
 * carries the version, build date and builder.
 */
package com.garbelia.usrmgr.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class BuildUtilsTest {

	@Test
	public void buildInformationNamesVersionDateAndBuilder() {
		Calendar built = Calendar.getInstance();
		// The date goes through a Calendar so that year, month and day can be checked separately;
		// months count from zero, hence the Calendar month constant rather than a plain number.
		built.setTime(BuildUtils.getCurrentBuildDate());
		assertEquals(2025, built.get(Calendar.YEAR));
		assertEquals(Calendar.JULY, built.get(Calendar.MONTH));
		assertEquals(9, built.get(Calendar.DAY_OF_MONTH));
		String information = BuildUtils.getBuildInformation();
		assertTrue(information, information.contains(", Version: 80700.1.25, built the "));
		assertTrue(information, information.endsWith(", by builduser, on Windows 10-amd64"));
	}
}
