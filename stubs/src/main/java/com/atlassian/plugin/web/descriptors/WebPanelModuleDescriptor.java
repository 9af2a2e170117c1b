// Stand-in for the plugin framework's WebPanelModuleDescriptor (host API): a web panel at a
// location, shown when its condition (if any) allows.
package com.atlassian.plugin.web.descriptors;

import com.atlassian.plugin.web.Condition;
import com.atlassian.plugin.web.model.WebPanel;

public class WebPanelModuleDescriptor {
    private final String location;
    private final Condition condition;
    private final WebPanel module;

    public WebPanelModuleDescriptor(String location, Condition condition, WebPanel module) {
        this.location = location;
        this.condition = condition;
        this.module = module;
    }

    public String getLocation() {
        return location;
    }

    public Condition getCondition() {
        return condition;
    }

    public Object getModule() {
        return module;
    }
}
