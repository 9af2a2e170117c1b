// Stand-in for the maker's shared licence library (apm): a licensed product.
package fr.garbelia.jira.apm.api.product;

public interface Product {
    boolean isLicenseValid(boolean verbose);
}
