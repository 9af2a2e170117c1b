/*
 * Checks that the consumer renders each panel registered for a location whose condition allows it
 * and joins their HTML in registration order. A location with no panels gives an empty string.
 */
package com.garbelia.usrmgr.util;

import static org.junit.Assert.assertEquals;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;
import com.atlassian.plugin.web.api.DynamicWebInterfaceManager;
import com.atlassian.plugin.web.descriptors.WebPanelModuleDescriptor;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class DisplayableWebPanelDescriptorConsumerTest {

	@Test
	public void concatenatesTheDisplayablePanelsOfTheLocation() {
		DynamicWebInterfaceManager manager = new DynamicWebInterfaceManager();
		Condition hidden = new Condition() {
			public void init(Map<String, String> params) throws PluginParseException {
			}

			public boolean shouldDisplay(Map<String, Object> context) {
				return false;
			}
		};
		// A null condition lets the panel show; the renderer receives the context map, so key
		// renders as TEST.
		manager.register(new WebPanelModuleDescriptor("project", null, context -> "<p>" + context.get("key") + "</p>"));
		manager.register(new WebPanelModuleDescriptor("project", hidden, context -> "<p>hidden</p>"));
		manager.register(new WebPanelModuleDescriptor("other", null, context -> "<p>other</p>"));
		manager.register(new WebPanelModuleDescriptor("project", null, context -> "<p>second</p>"));

		DisplayableWebPanelDescriptorConsumer consumer = new DisplayableWebPanelDescriptorConsumer(manager);
		// The hidden panel and the one registered for other are skipped, which leaves the first
		// and the last in order.
		assertEquals("<p>TEST</p><p>second</p>", consumer.getWebPanelDescriptorsToHtml("project", Collections.<String, Object>singletonMap("key", "TEST")));
		assertEquals("", consumer.getWebPanelDescriptorsToHtml("none", Collections.<String, Object>emptyMap()));
	}
}
