// Stand-in for the plugin framework's WebPanel (host API).
package com.atlassian.plugin.web.model;

import java.util.Map;

public interface WebPanel {
    String getHtml(Map<String, Object> context);
}
