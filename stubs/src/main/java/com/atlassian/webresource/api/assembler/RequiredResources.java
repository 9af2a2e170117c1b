// Stand-in for the web resource manager's RequiredResources (host API): the web resources a page requires.
package com.atlassian.webresource.api.assembler;

import java.util.LinkedHashSet;
import java.util.Set;

public class RequiredResources {
    private final Set<String> webResources = new LinkedHashSet<>();

    public RequiredResources requireWebResource(String moduleCompleteKey) {
        webResources.add(moduleCompleteKey);
        return this;
    }

    public Set<String> getWebResources() {
        return webResources;
    }
}
