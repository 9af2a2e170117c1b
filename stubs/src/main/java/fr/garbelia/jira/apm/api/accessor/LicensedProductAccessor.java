// Stand-in for the maker's shared licence library (apm): gives access to a licensed product.
package fr.garbelia.jira.apm.api.accessor;

public interface LicensedProductAccessor {
    boolean isLicenseValid();

    boolean isLicenseValid(boolean verbose);
}
