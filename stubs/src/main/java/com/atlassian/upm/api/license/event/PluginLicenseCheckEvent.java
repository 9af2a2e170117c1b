// Stand-in for UPM's PluginLicenseCheckEvent (host API): asks listeners to check the licence.
package com.atlassian.upm.api.license.event;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

/**
 * Unlike UPM's event, this stub offers no getPluginKey() getter.
 */
public class PluginLicenseCheckEvent {
    private final String pluginKey;
    private final Option<PluginLicense> license;

    public PluginLicenseCheckEvent(String pluginKey, Option<PluginLicense> license) {
        this.pluginKey = pluginKey;
        this.license = license;
    }

    public Option<PluginLicense> getLicense() {
        return license;
    }

    @Override
    public String toString() {
        return "PluginLicenseCheckEvent[" + pluginKey + "]";
    }
}
