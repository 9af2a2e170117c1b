/*
 * Answers license questions for the product by asking the UPM-based checker first, then falling
 * back to the product held by the accessor base class.
 */
package com.garbelia.usrmgr.product;

import com.atlassian.event.api.EventPublisher;

import fr.garbelia.jira.apm.api.accessor.AbstractProductAccessor;
import fr.garbelia.jira.apm.api.accessor.LicensedProductAccessor;
import fr.garbelia.jira.apm.api.product.Product;
import fr.garbelia.jira.apm.client.product.DefaultProduct;

public class ProductAccessorImpl extends AbstractProductAccessor implements ProductAccessor, LicensedProductAccessor
{
	private final LicenseCheckerImpl licenseChecker;

	public ProductAccessorImpl(final EventPublisher _eventPublisher, final LicenseCheckerImpl _licenseChecker)
	{
		super(_eventPublisher);
		licenseChecker = _licenseChecker;
	}

	@Override
	public boolean isLicenseValid() {
		return isLicenseValid(false);
	}


	@Override
	public boolean isLicenseValid(final boolean _verbose) {
		// The checker is always called with _verbose false, and only the fallback honours
		// _verbose. For example, a valid UPM license returns true without consulting the product.
		boolean isValid = licenseChecker.validateLicense(false);
		if (!isValid) {
			isValid = getProduct().isLicenseValid(_verbose);
		}
		return isValid;
	}


	@Override
	protected Product getDefaultProduct() {
		// Supplies the default product, built from the event publisher and this concrete class.
		return new DefaultProduct( eventPublisher, this.getClass()  );
	}


}
