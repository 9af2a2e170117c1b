/*
 * Tracks the plugin's license through the Universal Plugin Manager. The constructor registers the
 * instance with both the UPM license event registry and the license manager directory, and the
 * annotated handlers react to license check, change and removal events. Every event path funnels
 * into checkLicense, which logs the outcome. validateLicense reads the current license from the
 * plugin license manager and reports whether it is present and valid. The remaining methods expose
 * setup state, evaluation status and a license description.
 */
package com.garbelia.usrmgr.product;

import com.atlassian.event.api.EventListener;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.plugin.PluginController;
import com.atlassian.upm.api.license.PluginLicenseEventRegistry;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.license.event.PluginLicenseChangeEvent;
import com.atlassian.upm.api.license.event.PluginLicenseCheckEvent;
import com.atlassian.upm.api.license.event.PluginLicenseRemovedEvent;
import com.atlassian.upm.api.util.Option;

import fr.garbelia.jira.apm.api.checker.LicenseChecker;
import fr.garbelia.jira.apm.client.directory.LicenseManagerDirectory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseCheckerImpl implements LicenseChecker {
	private static final Logger log = LoggerFactory.getLogger(LicenseChecker.class);
	private final PluginController pluginController;
	private final PluginLicenseManager pluginLicenseManager;
	private final LicenseManagerDirectory licenseManagerDirectory;
	private final String pluginKey;

	public LicenseCheckerImpl(final PluginController _pluginController,
			final PluginLicenseManager _pluginLicenseManager,
			final PluginLicenseEventRegistry _pluginLicenseEventRegistry)
	{
		super();
		this.pluginController = _pluginController;
		this.pluginLicenseManager = _pluginLicenseManager;
		// Read once here and used in every log message.
		this.pluginKey = _pluginLicenseManager.getPluginKey();

		// Looked up from the OSGi registry rather than injected; a null result would make the
		// registration below throw.
		this.licenseManagerDirectory = (LicenseManagerDirectory)ComponentAccessor
			.getOSGiComponentInstanceOfType(LicenseManagerDirectory.class);


		// Register listeners
		_pluginLicenseEventRegistry
			.register(this);
		// Both registrations happen after every field is assigned, so a callback that arrives at
		// once sees a fully initialized checker.
		licenseManagerDirectory.register(this);

	}


	@EventListener
	public void handleEvent(final PluginLicenseCheckEvent event) {
		System.out.println("HANDING CHECK EVENT: "+event);
		// A check event already carries an Option, which is passed on as it is.
		checkLicense(event.getLicense());
	}

	@EventListener
	public void handleEvent(final PluginLicenseChangeEvent event) {
		// A change event carries a plain license, so it is wrapped in Option.some before the
		// shared check.
		System.out.println("HANDING CHANGE EVENT: "+event);
		// We get here when someone uploads a new license
		checkLicense(Option.some(event.getLicense()));
	}

	@EventListener
	public void handleEvent(final PluginLicenseRemovedEvent event) {
		System.out.println("HANDING REMOVE EVENT: "+event);
		// Removal is treated as an absent license, so the check logs it as missing and logs the
		// disabling line.
		checkLicense(Option.<PluginLicense>none(PluginLicense.class));
	}

	private final void checkLicense(final Option<PluginLicense> maybeLicense)
	{
		checkLicense(maybeLicense,true);
	}

	private final void checkLicense(final Option<PluginLicense> maybeLicense,
			final boolean _verbose)
	{
		// Validity is computed with logging on regardless of _verbose, so the validity messages
		// still appear when only the disabling line is suppressed.
		if (!isValidLicense(maybeLicense) && _verbose ) {
			log.info("Disabling plugin '" + pluginKey +  "'");
		}
	}

	private final boolean isValidLicense(final Option<PluginLicense> maybeLicense)
	{
		return isValidLicense(maybeLicense,true);
	}

	private final boolean isValidLicense(final Option<PluginLicense> maybeLicense,
			final boolean _verbose)
	{
		// Option iterates over zero or one element. The body runs only when a license is present
		// and returns on its first pass, so leaving the loop means there is no license.
		for (final PluginLicense license : maybeLicense) {
			if (!license.isValid()) {
				// getOrElse(null) prints null in the message when the invalid license reports no
				// error.
				if (_verbose) log.info("Invalid license for plugin " + "\""+pluginKey+"\" (" + license.getError().getOrElse((LicenseError) null) + ")");
				return false;
			}

			if (_verbose) log.info("Validated license for plugin '" + pluginKey + "'");
			return true;
		}

		// No License setup
		if (_verbose) log.info("No license available for plugin '" + pluginKey + "'");
		return false;
	}

	public boolean validateLicense()
	{
		return validateLicense(true);
	}

	public boolean validateLicense(final boolean _verbose)
	{
		final Option<PluginLicense> license = pluginLicenseManager.getLicense();
		checkLicense(license, _verbose);
		// The license is read once, so the logged check and the returned verdict describe the same
		// value; for example, a license whose isValid is false logs as invalid and returns false.
		return isValidLicense(license, _verbose);
	}

	public boolean isLicenseSetup()
	{
		final Option<PluginLicense> license = pluginLicenseManager.getLicense();
		return license.isDefined() ? true : false;
	}

	public String getPluginKey()
	{
		return pluginKey;
	}

	public PluginLicense getPluginLicense() {
		final Option<PluginLicense> mayBeLicense = pluginLicenseManager.getLicense();
		final PluginLicense pluginLicense = mayBeLicense.get();
		return pluginLicense;
	}

	public final boolean isValidEvaluationLicense()
	{
		// Stays false when no license exists or when it is invalid; only a valid license reports
		// its evaluation flag.
		boolean isValidEvaluationLicense = false;

		final Option<PluginLicense> license = pluginLicenseManager.getLicense();

		if (license.isDefined())
		{
			final PluginLicense pluginLicense = license.get();
			// should only be true if the user has a valid license
			if (pluginLicense.isValid())
			{
				isValidEvaluationLicense = pluginLicense.isEvaluation();
			}
		}
		return isValidEvaluationLicense;
	}
	
	public String getLicenseDetails()
	{
		String licenseDetails;
		final Option<PluginLicense> license = pluginLicenseManager.getLicense();
		if (license.isDefined())
		{
			final PluginLicense pluginLicense = license.get();
			licenseDetails = pluginLicense.getDescription();
		}
		else
		{
			// Without a license, the plugin key is returned in place of a description.
			licenseDetails = pluginLicenseManager.getPluginKey();
		}
		
		return licenseDetails;
	}
}
