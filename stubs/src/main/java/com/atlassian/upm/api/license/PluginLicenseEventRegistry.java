// Stand-in for UPM's PluginLicenseEventRegistry (host API): takes listeners of licence events.
package com.atlassian.upm.api.license;

public interface PluginLicenseEventRegistry {
    void register(Object listener);
}
