// Stand-in for Jira's AvatarService (host API): injected but never called, so it has no members.
package com.atlassian.jira.avatar;

public class AvatarService {
}
