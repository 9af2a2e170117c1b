// Stand-in for the maker's shared licence library (apm): the directory of the plugins' licence
// checkers, which words the warning shown when a licence is needed.
package fr.garbelia.jira.apm.client.directory;

import fr.garbelia.jira.apm.api.checker.LicenseChecker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LicenseManagerDirectory {
    private final List<LicenseChecker> checkers = new CopyOnWriteArrayList<>();

    public void register(LicenseChecker checker) {
        checkers.add(checker);
    }

    public String getNeededLicenseMessage(Class<?> feature) {
        StringBuilder keys = new StringBuilder();
        for (LicenseChecker checker : checkers) {
            keys.append(keys.length() == 0 ? "" : ", ").append(checker.getPluginKey());
        }
        return "A valid license of plugin '" + keys + "' is needed to use " + feature.getName();
    }
}
