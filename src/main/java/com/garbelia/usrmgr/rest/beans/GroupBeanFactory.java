/*
 * Turns host groups and users into JSON beans whose self links are built from the host's base
 * URLs. getGroupBean and getGroupBeans call each other to walk down the child groups, lowering
 * depthSize by one per level. Users and child groups are filled only when their expand flags are
 * set. getUserBeans is public and is also used on its own for lists of users, such as role actors.
 */
package com.garbelia.usrmgr.rest.beans;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.issue.fields.rest.json.beans.JiraBaseUrls;
import com.atlassian.jira.rest.v2.issue.UserBean;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds group beans. Expanded groups list their child groups, themselves expanded down to
 * depthSize levels, or without limit when depthSize is null.
 */
public class GroupBeanFactory {
    private final GroupManager groupManager;
    private final JiraBaseUrls jiraBaseUrls;

    public GroupBeanFactory(GroupManager _groupManager, JiraBaseUrls _jiraBaseUrls) {
        groupManager = _groupManager;
        jiraBaseUrls = _jiraBaseUrls;
    }

    public GroupBean getGroupBean(Group group, boolean expandUsers, boolean expandGroups, Integer depthSize) {
        List<UserBean> users = expandUsers ? getUserBeans(groupManager.getDirectUsersInGroup(group)) : null;
        List<GroupBean> groups = null;
        // Child groups are listed only while depth remains: with depthSize 2 the root lists its
        // children at depth 1, those list their children at depth 0, and that last level gets null
        // groups, while a null depthSize never stops.
        if (expandGroups && (depthSize == null || depthSize > 0)) {
            groups = getGroupBeans(groupManager.getChildGroups(group), expandUsers, expandGroups, depthSize == null ? null : depthSize - 1);
        }
        // The group name is URL-encoded, so a name with spaces or an ampersand stays a single
        // query parameter.
        return new GroupBean(group.getName(),
                URI.create(jiraBaseUrls.baseUrl() + "/rest/usrmgr/1.0/group/members?groupName=" + encode(group.getName())), users, groups);
    }

    private UserBean getUserBean(ApplicationUser user) {
        return new UserBean(URI.create(jiraBaseUrls.restApi2BaseUrl() + "user?username=" + encode(user.getName())), user.getName(), user.getDisplayName());
    }

    public List<UserBean> getUserBeans(Collection<ApplicationUser> users) {
        List<UserBean> beans = new ArrayList<UserBean>();
        for (ApplicationUser user : users) {
            beans.add(getUserBean(user));
        }
        return beans;
    }

    public List<GroupBean> getGroupBeans(Collection<Group> groups, boolean expandUsers, boolean expandGroups, Integer depthSize) {
        List<GroupBean> beans = new ArrayList<GroupBean>();
        for (Group group : groups) {
            beans.add(getGroupBean(group, expandUsers, expandGroups, depthSize));
        }
        return beans;
    }

    private static String encode(String value) {
        // URLEncoder uses form encoding, so a space becomes a plus sign, which query strings
        // accept.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
