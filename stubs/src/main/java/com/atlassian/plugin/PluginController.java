// Stand-in for the plugin framework's PluginController (host API): held by the licence checker, never called.
package com.atlassian.plugin;

public interface PluginController {
}
