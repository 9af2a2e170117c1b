// Part of the example host that stands in for Jira: renders the plugin's Velocity views from the classpath.
package com.atlassian.jira.host;

import com.atlassian.jira.component.ComponentAccessor;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class Views {
    private static final VelocityEngine engine = new VelocityEngine();

    static {
        engine.setProperty(RuntimeConstants.RESOURCE_LOADER, "classpath");
        engine.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
        engine.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, "org.apache.velocity.runtime.log.NullLogChute");
        engine.init();
    }

    /** Renders the template with the params and the host's texts as $i18n. */
    public static String render(String template, Map<String, ?> params) {
        Map<String, Object> context = new HashMap<>(params);
        context.put("i18n", ComponentAccessor.getJiraAuthenticationContext().getI18nHelper());
        StringWriter writer = new StringWriter();
        engine.getTemplate(template, "UTF-8").merge(new VelocityContext(context), writer);
        return writer.toString();
    }
}
