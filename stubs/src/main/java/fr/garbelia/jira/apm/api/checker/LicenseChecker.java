// Stand-in for the maker's shared licence library (apm): a plugin's licence checker.
package fr.garbelia.jira.apm.api.checker;

public interface LicenseChecker {
    String getPluginKey();

    boolean validateLicense(boolean verbose);
}
