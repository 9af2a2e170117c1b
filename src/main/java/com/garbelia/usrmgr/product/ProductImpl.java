package com.garbelia.usrmgr.product;

import com.atlassian.jira.component.ComponentAccessor;

/**
 * Entry point of the licence check: answers from the plugin's ProductAccessor as the host
 * registered it.
 */
public final class ProductImpl
{
	private static final ProductImpl instance = new ProductImpl();

	private ProductImpl() {
	}

	public static ProductImpl getInstance() {
		return instance;
	}

	public boolean isLicenseValid() {
		return ComponentAccessor.getOSGiComponentInstanceOfType(ProductAccessor.class).isLicenseValid();
	}
}
