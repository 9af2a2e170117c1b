// Stand-in for UPM's PluginLicenseChangeEvent (host API): a new licence was entered.
package com.atlassian.upm.api.license.event;

import com.atlassian.upm.api.license.entity.PluginLicense;

public class PluginLicenseChangeEvent {
    private final PluginLicense license;

    public PluginLicenseChangeEvent(PluginLicense license) {
        this.license = license;
    }

    public PluginLicense getLicense() {
        return license;
    }
}
