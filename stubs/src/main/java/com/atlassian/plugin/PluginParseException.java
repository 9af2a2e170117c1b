// Stand-in for the plugin framework's PluginParseException (host API).
package com.atlassian.plugin;

public class PluginParseException extends RuntimeException {
    public PluginParseException(String message) {
        super(message);
    }
}
