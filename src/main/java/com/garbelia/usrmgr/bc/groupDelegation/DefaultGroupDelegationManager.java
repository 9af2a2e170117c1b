/*
 * Validates, stores, reads and deletes group delegation rows through the delegation service, and
 * works out which delegated groups the logged-in user may act on in a project. Create and update
 * take the fields built by their validate methods, so a valid validation result must come first;
 * delete likewise takes the row held by its validation result. Each option of a row is stored as a
 * decimal mask string summed from the bits of LEVELS, written by
 * getBitMaskFromGroupDelegationLevel and read back through GroupDelegationOption. The details
 * methods merge project and any-project rows per group and test each option against each level,
 * and the expand methods fill membership sets from the host's group manager.
 */
package com.garbelia.usrmgr.bc.groupDelegation;

import com.garbelia.aoquery.Condition;
import com.garbelia.usrmgr.ao.GroupDelegation;
import com.garbelia.usrmgr.ao.GroupDelegationFields;
import com.garbelia.usrmgr.ao.service.GroupDelegationService;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationManager.AbstractGroupDelegationValidationResult.Reason;
import com.garbelia.usrmgr.bean.DelegatedGroup;
import com.garbelia.usrmgr.bean.DelegatedGroupsDetails;
import com.garbelia.usrmgr.bean.GroupMembership;
import com.garbelia.usrmgr.rest.groupDelegation.GroupDelegationFieldsImpl;
import com.atlassian.crowd.embedded.api.CrowdDirectoryService;
import com.atlassian.crowd.embedded.api.Directory;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import fr.garbelia.jira.permission.PluginPermissionManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

/**
 * Group delegations over the stored rows and the host's users, groups, projects and permissions.
 */
public class DefaultGroupDelegationManager implements GroupDelegationManager
{
    /**
     * Name of the global permission checked by hasManageGroupDelegationPermission before any
     * create, update or delete.
     */
    public static final String MANAGE_GROUP_DELEGATIONS = "MANAGE_GROUP_DELEGATIONS";

    /**
     * Order matters: levels are reported in this order, and getDelegatedGroupsDetails stops at the
     * first level that delegates an option.
     */
    private static final List<GroupDelegationLevel> LEVELS = Arrays.asList(GroupDelegationLevel.PROJECT_ADMINISTRATORS,
            GroupDelegationLevel.GROUPS_MEMBERS, GroupDelegationLevel.ALLOWED_USERS);
    /**
     * Index i of this list names the option for validate's i-th level-key collection; both
     * validate callers pass users managed by, groups managed by, members displayed to, nested
     * groups displayed to and nested users displayed to in this same order.
     */
    private static final List<GroupDelegationOption> OPTIONS = Arrays.asList(GroupDelegationOption.USERS_MANAGED_BY,
            GroupDelegationOption.GROUPS_MANAGED_BY, GroupDelegationOption.MEMBERS_DISPLAYED_TO,
            GroupDelegationOption.NESTED_GROUPS_DISPLAYED_TO, GroupDelegationOption.NESTED_USERS_DISPLAYED_TO);

    private final GroupDelegationService groupDelegationService;
    private final JiraAuthenticationContext authenticationContext;
    private final GroupManager groupManager;
    private final ProjectManager projectManager;
    private final PermissionManager permissionManager;
    private final PluginPermissionManager pluginPermissionManager;
    private final CrowdDirectoryService crowdDirectoryService;

    public DefaultGroupDelegationManager(GroupDelegationService _groupDelegationService,
            JiraAuthenticationContext _authenticationContext, GroupManager _groupManager, ProjectManager _projectManager,
            PermissionManager _permissionManager, PluginPermissionManager _pluginPermissionManager,
            CrowdDirectoryService _crowdDirectoryService)
    {
        groupDelegationService = _groupDelegationService;
        authenticationContext = _authenticationContext;
        groupManager = _groupManager;
        projectManager = _projectManager;
        permissionManager = _permissionManager;
        pluginPermissionManager = _pluginPermissionManager;
        crowdDirectoryService = _crowdDirectoryService;
    }

    /**
     * Messages use the logged-in user's I18n helper, not the context's.
     */
    private String getText(String _key, Object... _args)
    {
        return authenticationContext.getI18nHelper().getText(_key, _args);
    }

    public GroupDelegationsResult getGroupDelegations(Long projectId, String groupName)
    {
        // A null value does not filter.
        Condition condition = Condition.Builder.and();
        if (groupName != null) {
            condition.and(GroupDelegationFields.GROUP_NAME, "=", groupName);
        }
        if (projectId != null) {
            condition.and(GroupDelegationFields.PROJECT_ID, "=", projectId);
        }
        // This result always carries an empty error collection; only the rows vary.
        return new GroupDelegationsResult(new SimpleErrorCollection(), groupDelegationService.getGroupDelegations(condition));
    }

    public GroupDelegationResult getGroupDelegation(Integer groupDelegationId)
    {
        ErrorCollection errors = new SimpleErrorCollection();
        GroupDelegation groupDelegation = groupDelegationService.getGroupDelegation(groupDelegationId);
        // A missing row adds a NOT_FOUND message, but the result is still returned holding a null
        // delegation, so callers must check the errors.
        if (groupDelegation == null) {
            errors.addErrorMessage(getText("usrmgr.errors.no.groupDelegation.found.with.id", String.valueOf(groupDelegationId)),
                    ErrorCollection.Reason.NOT_FOUND);
        }
        return new GroupDelegationResult(errors, groupDelegation);
    }

    public GroupDelegationsResult getGroupDelegations(Project project)
    {
        // Filters on the project only, with no group name.
        return getGroupDelegations(project.getId());
    }

    public GroupDelegationsResult getGroupDelegations(Long projectId)
    {
        return getGroupDelegations(projectId, null);
    }

    /**
     * Expects a valid result from validateCreateGroupDelegation, whose fields validate built; the
     * user is not checked again here.
     */
    public GroupDelegation createGroupDelegation(ApplicationUser user, CreateGroupDelegationValidationResult result)
    {
        GroupDelegationFields fields = result.getGroupDelegationFields();
        return groupDelegationService.createGroupDelegation(fields.getProjectId(), fields.getGroupName(),
                fields.getUsersManagedBy(), fields.getGroupsManagedBy(), fields.getMembersDisplayedTo(),
                fields.getNestedUsersDisplayedTo(), fields.getNestedGroupsDisplayedTo(), fields.getUsedAsDefault());
    }

    public CreateGroupDelegationValidationResult validateCreateGroupDelegation(ApplicationUser user, String projectId,
            String groupName, Collection<String> usersManagedBy, Collection<String> groupsManagedBy,
            Collection<String> membersDisplayedTo, Collection<String> nestedGroupsDisplayedTo,
            Collection<String> nestedUsersDisplayedTo, Boolean anyProject)
    {
        ValidateResult result = validate(user, false, null, projectId, groupName, anyProject, usersManagedBy, groupsManagedBy,
                membersDisplayedTo, nestedGroupsDisplayedTo, nestedUsersDisplayedTo);
        // A valid result carries the built fields, an invalid one the set of reasons behind its
        // errors.
        return result.isValid() ? new CreateGroupDelegationValidationResult(result.getErrors(), result.getGroupDelegationFields())
                : new CreateGroupDelegationValidationResult(result.getErrors(), result.getReasons());
    }

    public GroupDelegation updateGroupDelegation(ApplicationUser user, UpdateGroupDelegationValidationResult result)
    {
        GroupDelegationFields fields = result.getGroupDelegationFields();
        return groupDelegationService.updateGroupDelegation(result.getId(), fields.getProjectId(), fields.getGroupName(),
                fields.getUsersManagedBy(), fields.getGroupsManagedBy(), fields.getMembersDisplayedTo(),
                fields.getNestedUsersDisplayedTo(), fields.getNestedGroupsDisplayedTo(), fields.getUsedAsDefault());
    }

    public UpdateGroupDelegationValidationResult validateUpdateGroupDelegation(ApplicationUser user, String id,
            String projectId, String groupName, Collection<String> usersManagedBy, Collection<String> groupsManagedBy,
            Collection<String> membersDisplayedTo, Collection<String> nestedGroupsDisplayedTo,
            Collection<String> nestedUsersDisplayedTo, Boolean anyProject)
    {
        ValidateResult result = validate(user, true, id, projectId, groupName, anyProject, usersManagedBy, groupsManagedBy,
                membersDisplayedTo, nestedGroupsDisplayedTo, nestedUsersDisplayedTo);
        // Only reached when valid, where validate has already checked that id is all digits.
        return result.isValid()
                ? new UpdateGroupDelegationValidationResult(result.getErrors(), Integer.valueOf(id), result.getGroupDelegationFields())
                : new UpdateGroupDelegationValidationResult(result.getErrors(), result.getReasons());
    }

    /**
     * The option masks come in the order of OPTIONS. A default delegation is stored for any project.
     */
    private ValidateResult validate(ApplicationUser _user, boolean _update, String _id, String _projectId,
            String _groupName, Boolean _anyProject, Collection<String>... _levelKeys)
    {
        ErrorCollection errors = new SimpleErrorCollection();
        Set<Reason> reasons = EnumSet.noneOf(Reason.class);
        // Without the permission nothing else is checked, and FORBIDDEN is the only reason.
        if (!hasManageGroupDelegationPermission(_user)) {
            addError(errors, reasons, Reason.FORBIDDEN, null, "usrmgr.groupDelegation.no.manage.permission");
            return new ValidateResult(errors, reasons);
        }
        Integer id = null;
        // For an update the id must be present, all digits and name an existing row; id stays null
        // on create and on any failure before the lookup.
        if (_update) {
            if (StringUtils.isBlank(_id)) {
                addError(errors, reasons, Reason.MISSING_FIELD, "id", "usrmgr.errors.groupDelegation.id.required");
            } else if (!StringUtils.isNumeric(_id)) {
                addError(errors, reasons, Reason.INVALID_SYNTAX, "id", "usrmgr.errors.groupDelegation.id.invalid", _id);
            } else if (groupDelegationService.getGroupDelegation(id = Integer.valueOf(_id)) == null) {
                addError(errors, reasons, Reason.NOT_FOUND, "id", "usrmgr.errors.no.groupDelegation.found.with.id", _id);
            }
        }
        if (StringUtils.isBlank(_groupName)) {
            addError(errors, reasons, Reason.MISSING_FIELD, "groupName", "usrmgr.errors.groupDelegation.groupName.required");
        } else if (groupManager.getGroup(_groupName) == null) {
            addError(errors, reasons, Reason.FK_NOT_FOUND, "groupName", "usrmgr.errors.groupDelegation.group.not.found", _groupName);
        }
        // Starts as the any-project id and stays so when anyProject is true, in which case
        // _projectId is ignored entirely.
        Long projectId = ANY_PROJECT_ID;
        if (!Boolean.TRUE.equals(_anyProject)) {
            if (StringUtils.isBlank(_projectId)) {
                addError(errors, reasons, Reason.MISSING_FIELD, "projectId", "usrmgr.errors.groupDelegation.project.required");
            } else if (!StringUtils.isNumeric(_projectId)) {
                addError(errors, reasons, Reason.INVALID_SYNTAX, "projectId", "usrmgr.errors.groupDelegation.project.invalid", _projectId);
            } else if (projectManager.getProjectObj(projectId = Long.valueOf(_projectId)) == null) {
                addError(errors, reasons, Reason.FK_NOT_FOUND, "projectId", "usrmgr.errors.groupDelegation.project.not.found", _projectId);
            }
        }
        // A null collection counts as empty; each unknown key adds its own error under that
        // option's key, so two bad keys for one option give two messages.
        for (int i = 0; i < _levelKeys.length; i++) {
            for (String levelKey : _levelKeys[i] == null ? new ArrayList<String>() : _levelKeys[i]) {
                if (getGroupDelegationLevelByKey(levelKey) == null) {
                    addError(errors, reasons, Reason.INVALID_SYNTAX, OPTIONS.get(i).getKey(), "usrmgr.errors.groupDelegation.level.invalid", levelKey);
                }
            }
        }
        // Returning here keeps the duplicate check from running on a blank group name, an unknown
        // project or an update id that failed its checks.
        if (errors.hasAnyErrors()) {
            return new ValidateResult(errors, reasons);
        }
        // Any other row for the same project and group name is a duplicate; on update the row
        // being edited is skipped by its id. The first duplicate ends validation.
        for (GroupDelegation other : groupDelegationService.getGroupDelegations(projectId, _groupName)) {
            if (id == null || other.getID() != id) {
                addError(errors, reasons, Reason.DUPLICATE_NAME, "groupName", "usrmgr.errors.groupDelegation.duplicate", _groupName);
                return new ValidateResult(errors, reasons);
            }
        }
        GroupDelegationFieldsImpl fields = new GroupDelegationFieldsImpl();
        fields.setProjectId(projectId);
        fields.setGroupName(_groupName);
        // Indexes 0 to 4 follow the order of OPTIONS; keys were already checked, so each mask sums
        // only known level bits.
        fields.setUsersManagedBy(getBitMaskFromGroupDelegationLevel(_levelKeys[0]));
        fields.setGroupsManagedBy(getBitMaskFromGroupDelegationLevel(_levelKeys[1]));
        fields.setMembersDisplayedTo(getBitMaskFromGroupDelegationLevel(_levelKeys[2]));
        fields.setNestedGroupsDisplayedTo(getBitMaskFromGroupDelegationLevel(_levelKeys[3]));
        fields.setNestedUsersDisplayedTo(getBitMaskFromGroupDelegationLevel(_levelKeys[4]));
        // The default flag follows anyProject, matching the project id chosen above.
        fields.setUsedAsDefault(Boolean.TRUE.equals(_anyProject));
        return new ValidateResult(errors, reasons, fields);
    }

    private void addError(ErrorCollection _errors, Set<Reason> _reasons, Reason _reason, String _field, String _key, Object... _args)
    {
        // No field means a general message, as for the permission failure; a field ties the
        // message to that input. The reason set keeps each reason once.
        if (_field == null) {
            _errors.addErrorMessage(getText(_key, _args));
        } else {
            _errors.addError(_field, getText(_key, _args));
        }
        _reasons.add(_reason);
    }

    public Collection<GroupDelegationLevel> getGroupDelegationLevels()
    {
        // Returns the same fixed-size list on every call.
        return LEVELS;
    }

    public Collection<String> getGroupDelegationLevelFromBitMask(String bitMask)
    {
        // Keys come out in LEVELS order, and a null mask gives an empty list. Example with bits 1,
        // 10 and 100: mask 101 gives the keys of the levels with bits 1 and 100.
        Collection<String> levelKeys = new ArrayList<String>();
        for (GroupDelegationLevel level : LEVELS) {
            if (GroupDelegationOption.isEnabled(bitMask, level)) {
                levelKeys.add(level.getKey());
            }
        }
        return levelKeys;
    }

    public String getBitMaskFromGroupDelegationLevel(Collection<String> levels)
    {
        // Each level adds its bit once, however many times its key appears; unknown keys are
        // ignored, and null or empty input gives "0". Example: the keys for bits 10 and 1 give
        // "11".
        int bitMask = 0;
        for (GroupDelegationLevel level : LEVELS) {
            if (levels != null && levels.contains(level.getKey())) {
                bitMask += level.getBit();
            }
        }
        return String.valueOf(bitMask);
    }

    public Collection<GroupDelegationOption> getGroupDelegationOptions()
    {
        return OPTIONS;
    }

    public GroupDelegationLevel getGroupDelegationLevelByKey(String groupDelegationLevelKey)
    {
        // Exact, case-sensitive key match; a null or unknown key gives null.
        for (GroupDelegationLevel level : LEVELS) {
            if (level.getKey().equals(groupDelegationLevelKey)) {
                return level;
            }
        }
        return null;
    }

    public boolean isProjectAdministrator(Project currentProject, ApplicationUser currentUser)
    {
        return pluginPermissionManager.isProjectAdministrator(currentProject, currentUser);
    }

    public boolean isMemberOf(DelegatedGroup delegatedGroup, ApplicationUser user)
    {
        return groupManager.isUserInGroup(user, delegatedGroup.getGroup());
    }

    public GroupDelegationOption getGroupDelegationOptionByKey(String _groupDelegationOptionKey)
    {
        // Same exact match over OPTIONS; no match gives null.
        for (GroupDelegationOption option : OPTIONS) {
            if (option.getKey().equals(_groupDelegationOptionKey)) {
                return option;
            }
        }
        return null;
    }

    public boolean hasPermission(int permission, Project project, ApplicationUser user)
    {
        return permissionManager.hasPermission(permission, project, user);
    }

    public boolean hasPermission(String permissionKey, Project project, ApplicationUser user)
    {
        return permissionManager.hasPermission(new ProjectPermissionKey(permissionKey), project, user);
    }

    public GroupDelegationValidationResult validateDeleteGroupDelegation(JiraServiceContext aJiraServiceContext, Integer groupDelegationId)
    {
        // A permission failure goes into the context's own error collection with FORBIDDEN as the
        // only reason; otherwise the row checks are left to the delete validator.
        if (!hasManageGroupDelegationPermission(aJiraServiceContext.getLoggedInApplicationUser())) {
            aJiraServiceContext.getErrorCollection().addErrorMessage(getText("usrmgr.groupDelegation.no.manage.permission"));
            return new GroupDelegationValidationResult(aJiraServiceContext.getErrorCollection(), EnumSet.of(Reason.FORBIDDEN));
        }
        return new DeleteGroupDelegationValidator(aJiraServiceContext, groupDelegationService).validate(groupDelegationId);
    }

    public GroupDelegation deleteGroupDelegation(JiraServiceContext aJiraServiceContext, GroupDelegationValidationResult aValidationResult)
    {
        // Deletes the row held by the validation result without checking again, so it expects a
        // successful validateDeleteGroupDelegation.
        return groupDelegationService.deleteGroupDelegation(aValidationResult.getGroupDelegation());
    }

    public GroupMembership expandUsers(GroupMembership groupMembership)
    {
        // Adds only direct users to the membership's existing set; users below child groups are
        // added by expandNestedUsers.
        groupMembership.getUsers().addAll(groupManager.getDirectUsersInGroup(groupMembership.getGroup()));
        return groupMembership;
    }

    public GroupMembership expandGroups(GroupMembership groupMembership)
    {
        // Adds the direct child groups to the existing set.
        groupMembership.getGroups().addAll(groupManager.getChildGroups(groupMembership.getGroup()));
        return groupMembership;
    }

    /**
     * Fills the groups nested below the child groups, at any depth.
     */
    public GroupMembership expandNestedGroups(GroupMembership groupMembership)
    {
        // The stack starts with the direct children, so the groups recorded begin one level below
        // them; a direct child is recorded only if it is also reached under another group.
        Deque<Group> toVisit = new ArrayDeque<Group>(groupManager.getChildGroups(groupMembership.getGroup()));
        while (!toVisit.isEmpty()) {
            for (Group nested : groupManager.getChildGroups(toVisit.pop())) {
                // A group is pushed only when add reports it as new, which ends the walk on cyclic
                // nesting. Example: G has child A, A has child B, and B has child A: popping A
                // adds B, popping B adds A, popping A finds B present, and the stack empties.
                if (groupMembership.getNestedGroups().add(nested)) {
                    toVisit.push(nested);
                }
            }
        }
        return groupMembership;
    }

    public Map<Group, GroupMembership> expandNestedGroups(Map<Group, GroupMembership> groupMemberships)
    {
        // Expands each value in place and returns the same map.
        for (GroupMembership groupMembership : groupMemberships.values()) {
            expandNestedGroups(groupMembership);
        }
        return groupMemberships;
    }

    /**
     * Fills the users of the child groups and below, when the group's nested users are displayed to
     * the current user.
     */
    public GroupMembership expandNestedUsers(DelegatedGroupsDetails delegatedGroupsDetails, GroupMembership groupMembership)
    {
        // Acts only when a delegated group matches this membership's group and has the
        // nested-users option delegated to the user; otherwise the membership is returned
        // unchanged.
        for (DelegatedGroup delegatedGroup : delegatedGroupsDetails.getDelegatedGroups()) {
            if (groupMembership.getGroup().equals(delegatedGroup.getGroup())
                    && delegatedGroup.isDelegated(GroupDelegationOption.NESTED_USERS_DISPLAYED_TO.getKey())) {
                for (Group child : groupManager.getChildGroups(groupMembership.getGroup())) {
                    // Only users found through the child groups are added; users directly in the
                    // group itself are left to expandUsers.
                    groupMembership.getNestedUsers().addAll(groupManager.getUsersInGroup(child));
                }
            }
        }
        return groupMembership;
    }

    /**
     * Keeps, for each group, the project's delegation over the one for any project, and then the
     * groups where at least one option is delegated to the current user.
     */
    public DelegatedGroupsDetails getDelegatedGroupsDetails(Collection<GroupDelegation> groupDelegations, Project project,
            boolean shouldIncludeProjectAdministrators)
    {
        ApplicationUser user = authenticationContext.getLoggedInUser();
        // Whether the user administers the project is computed once here, and the level checks
        // read it from the details.
        DelegatedGroupsDetails details = new DelegatedGroupsDetails(project, user, isProjectAdministrator(project, user));
        // Group names that differ only in case fold into one entry.
        Map<String, GroupDelegation> byGroup = new TreeMap<String, GroupDelegation>(String.CASE_INSENSITIVE_ORDER);
        for (GroupDelegation groupDelegation : groupDelegations) {
            GroupDelegation kept = byGroup.get(groupDelegation.getGroupName());
            // A kept row is replaced only when it is the any-project one, so a project row beats a
            // default row in either order; between two project rows the first stays, and between
            // two default rows the last does.
            if (kept == null || ANY_PROJECT_ID.equals(kept.getProjectId())) {
                byGroup.put(groupDelegation.getGroupName(), groupDelegation);
            }
        }
        for (GroupDelegation groupDelegation : byGroup.values()) {
            DelegatedGroup delegatedGroup = createDelegatedGroup(groupDelegation);
            // For each option, levels are tried in LEVELS order, and the first one that delegates
            // the option to the user adds its key once. With shouldIncludeProjectAdministrators
            // false, the project administrators level is never tried.
            for (GroupDelegationOption option : delegatedGroup.getOptions().values()) {
                for (GroupDelegationLevel level : LEVELS) {
                    if ((shouldIncludeProjectAdministrators || level != GroupDelegationLevel.PROJECT_ADMINISTRATORS)
                            && level.isDelegatedToUser(delegatedGroup, option, details)) {
                        delegatedGroup.getDelegatedOptionKeys().add(option.getKey());
                        break;
                    }
                }
            }
            // Groups with no option delegated to the user are left out.
            if (!delegatedGroup.getDelegatedOptionKeys().isEmpty()) {
                details.getDelegatedGroups().add(delegatedGroup);
            }
        }
        return details;
    }

    public DelegatedGroup createDelegatedGroup(GroupDelegation groupDelegation)
    {
        // The group is looked up by its stored name; each option is a copy carrying this row's
        // mask, keyed by the option key.
        DelegatedGroup delegatedGroup = new DelegatedGroup(groupManager.getGroup(groupDelegation.getGroupName()), groupDelegation);
        for (GroupDelegationOption option : OPTIONS) {
            delegatedGroup.getOptions().put(option.getKey(), option.readFrom(groupDelegation));
        }
        return delegatedGroup;
    }

    public DelegatedGroupsDetails getDelegatedGroupsDetails(Project currentProject, boolean shouldIncludeProjectAdministrators)
    {
        // Selects the rows for this project or for any project, which the other overload then
        // merges per group.
        Condition condition = Condition.Builder.or()
                .or(GroupDelegationFields.PROJECT_ID, "=", currentProject.getId())
                .or(GroupDelegationFields.PROJECT_ID, "=", ANY_PROJECT_ID);
        return getDelegatedGroupsDetails(groupDelegationService.getGroupDelegations(condition), currentProject,
                shouldIncludeProjectAdministrators);
    }

    public DelegatedGroupsDetailsResult getManageableGroupDelegations(Long projectId, String groupName)
    {
        ErrorCollection errors = new SimpleErrorCollection();
        Project project = projectManager.getProjectObj(projectId);
        // An unknown project returns a result with a NOT_FOUND error and no details.
        if (project == null) {
            errors.addErrorMessage(getText("usrmgr.errors.groupDelegation.project.not.found", String.valueOf(projectId)),
                    ErrorCollection.Reason.NOT_FOUND);
            return new DelegatedGroupsDetailsResult(errors);
        }
        GroupDelegationFieldsImpl fields = new GroupDelegationFieldsImpl();
        fields.setProjectId(projectId);
        fields.setGroupName(groupName);
        // The service gets the project id and group name as search fields; the project
        // administrators level is included here.
        return new DelegatedGroupsDetailsResult(errors,
                getDelegatedGroupsDetails(groupDelegationService.getManageableGroupDelegations(fields), project, true));
    }

    public boolean isNestedGroupsEnabledForAnyDirectory()
    {
        for (Directory directory : crowdDirectoryService.findAllDirectories()) {
            // parseBoolean gives false for a missing value and true only for "true" in any case;
            // one directory with nested groups is enough.
            if (Boolean.parseBoolean(directory.getValue(Directory.USE_NESTED_GROUPS))) {
                return true;
            }
        }
        return false;
    }

    public boolean hasManageGroupDelegationPermission(ApplicationUser currentUser)
    {
        // A global permission, checked through the plugin permission manager rather than the
        // host's PermissionManager.
        return pluginPermissionManager.hasPermission(GlobalPermissionKey.of(MANAGE_GROUP_DELEGATIONS), currentUser);
    }
}
