/*
 * Renders every web panel that the injected DynamicWebInterfaceManager reports as displayable at a
 * location and joins their HTML into one string.
 */
package com.garbelia.usrmgr.util;

import com.atlassian.plugin.web.api.DynamicWebInterfaceManager;
import com.atlassian.plugin.web.descriptors.WebPanelModuleDescriptor;
import com.atlassian.plugin.web.model.WebPanel;
import lombok.RequiredArgsConstructor;

import java.util.Map;

/**
 * Lombok generates a constructor taking the final manager, so one must be supplied when the class
 * is built.
 */
@RequiredArgsConstructor
public class DisplayableWebPanelDescriptorConsumer {

    private final DynamicWebInterfaceManager webInterfaceManager;

    public String getWebPanelDescriptorsToHtml(final String location, final Map<String, Object> context) {
        final StringBuilder html = new StringBuilder();
        // If no panel is displayable, the loop body never runs and an empty string is returned.
        for (WebPanelModuleDescriptor moduleDescriptor : webInterfaceManager.getDisplayableWebPanelDescriptors(location,
                        context)) {
            // Each module is cast to WebPanel and rendered with the same context map, appended in
            // the order the manager returns them.
            html.append(((WebPanel) moduleDescriptor.getModule()).getHtml(context));
        }
        return html.toString();
    }

}
