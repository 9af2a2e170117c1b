// Stand-in for Jira's CalendarResourceIncluder (host API): requires the calendar web resources for a
// locale on the current page.
package com.atlassian.jira.web.action.util;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.webresource.api.assembler.PageBuilderService;

import java.util.Locale;

public class CalendarResourceIncluder {
    public void includeForLocale(Locale locale) {
        ComponentAccessor.getComponent(PageBuilderService.class).assembler().resources()
                .requireWebResource("jira.webresources:calendar")
                .requireWebResource("jira.webresources:calendar-" + locale.getLanguage());
    }
}
