// Stand-in for UPM itself (host): a plugin licence manager that never holds a licence, so
// getLicense() is always none. Licence events published here reach the @EventListener methods of
// the registered listeners.
package com.atlassian.upm.api.license;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

public class UnlicensedPluginLicenseManager implements PluginLicenseManager, PluginLicenseEventRegistry {
    private final String pluginKey;
    private final EventPublisher listeners = new EventPublisher();

    public UnlicensedPluginLicenseManager(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public Option<PluginLicense> getLicense() {
        return Option.none(PluginLicense.class);
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public void register(Object listener) {
        listeners.register(listener);
    }

    public void publish(Object licenseEvent) {
        listeners.publish(licenseEvent);
    }
}
