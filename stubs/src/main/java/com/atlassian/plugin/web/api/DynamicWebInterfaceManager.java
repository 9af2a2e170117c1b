// Stand-in for the plugin framework's DynamicWebInterfaceManager (host API): the registered web
// panels, filtered by location and condition.
package com.atlassian.plugin.web.api;

import com.atlassian.plugin.web.descriptors.WebPanelModuleDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicWebInterfaceManager {
    private final List<WebPanelModuleDescriptor> webPanels = new ArrayList<>();

    public void register(WebPanelModuleDescriptor descriptor) {
        webPanels.add(descriptor);
    }

    /**
     * Panels come back in registration order here, whereas the real manager sorts them by weight.
     */
    public List<WebPanelModuleDescriptor> getDisplayableWebPanelDescriptors(String location, Map<String, Object> context) {
        List<WebPanelModuleDescriptor> result = new ArrayList<>();
        for (WebPanelModuleDescriptor descriptor : webPanels) {
            if (descriptor.getLocation().equals(location)
                    && (descriptor.getCondition() == null || descriptor.getCondition().shouldDisplay(context))) {
                result.add(descriptor);
            }
        }
        return result;
    }
}
