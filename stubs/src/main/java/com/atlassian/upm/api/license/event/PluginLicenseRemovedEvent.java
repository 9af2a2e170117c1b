// Stand-in for UPM's PluginLicenseRemovedEvent (host API): the licence was removed.
package com.atlassian.upm.api.license.event;

public class PluginLicenseRemovedEvent {
    private final String pluginKey;

    public PluginLicenseRemovedEvent(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    @Override
    public String toString() {
        return "PluginLicenseRemovedEvent[" + pluginKey + "]";
    }
}
