/*
 * Holds fixed build metadata (version, build time, builder and platform strings) and joins them
 * into one descriptive line through getBuildInformation.
 */
package com.garbelia.usrmgr.product;

import fr.garbelia.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public final class BuildUtils
{

	private static final Logger log = Logger.getLogger(BuildUtils.class);
	private static final Collection UNAVAILABLE_LOCALES = Collections.EMPTY_LIST;

	private static final String UNPARSED_DATE = "20250709-08:25:07";
	private static final String VERSION = "80700.1.25";
	private static final String USER_NAME = "builduser";
	private static final String OS_NAME = "Windows 10";
	private static final String OS_ARCH = "amd64";
	/**
	 * Cache for the parsed build time, filled on the first getCurrentBuildDate call and reused
	 * afterwards.
	 */
	private static Date parsedDate = null;

	public static String getVersion() {
		return VERSION;
	}

	public static Date getCurrentBuildDate()
	{
		if (parsedDate == null)
		{
			try {
				// The pattern matches the layout of the stored string, and Locale.US keeps parsing
				// independent of the default locale.
				parsedDate = new SimpleDateFormat(
					"yyyyMMdd-HH:mm:ss", 
					Locale.US).parse(UNPARSED_DATE);
			} catch (ParseException e) {
				log.fatal("Cannot Parse date: "+UNPARSED_DATE+".  Returning null for date");
			}

		}
		// A new Date is returned on each call, so callers cannot change the cached instance.
		return new Date(parsedDate.getTime());
	}

	public static String getBuildInformation()
	{
		final StringBuffer sb = new StringBuffer();
		sb.append(" Minyaa Suite, Version: ");
		sb.append(getVersion());
		sb.append(", built the ");
		// The Date is appended through its toString, so the text shows the time in the JVM default
		// time zone.
		sb.append(getCurrentBuildDate());
		sb.append(", by ");
		sb.append(USER_NAME);
		sb.append(", on ");
		sb.append(OS_NAME);
		sb.append("-");
		sb.append(OS_ARCH);
		return sb.toString();
	}

}
