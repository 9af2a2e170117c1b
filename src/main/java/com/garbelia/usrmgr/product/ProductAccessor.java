/*
 * Marker interface giving the licensed product accessor contract this package's own type.
 */
package com.garbelia.usrmgr.product;

import fr.garbelia.jira.apm.api.accessor.LicensedProductAccessor;

public interface ProductAccessor extends LicensedProductAccessor
{
}
