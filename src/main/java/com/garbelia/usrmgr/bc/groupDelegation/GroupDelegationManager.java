/*
 * Declares the service contract for group delegations. It covers lookups by id, project or group
 * name, validate-then-act pairs for create, update and delete, level and option lookups,
 * permission and membership checks, and expansion of group memberships. The nested classes carry
 * results. Each extends ServiceResultImpl, so success or failure is read from its error
 * collection. Validation results also hold the checked fields, or Reason values explaining a
 * failure. Create, update and delete each take the result object of the matching validate call, so
 * a caller validates first and passes that object on.
 */
package com.garbelia.usrmgr.bc.groupDelegation;

import com.garbelia.usrmgr.ao.GroupDelegation;
import com.garbelia.usrmgr.ao.GroupDelegationFields;
import com.garbelia.usrmgr.bean.DelegatedGroup;
import com.garbelia.usrmgr.bean.DelegatedGroupsDetails;
import com.garbelia.usrmgr.bean.GroupMembership;
import com.atlassian.annotations.PublicApi;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.bc.ServiceResultImpl;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public interface GroupDelegationManager
{
    /**
     * Interface fields are implicitly public, static and final, so these constants are shared by
     * every implementation.
     */
    public static final String ANY_PROJECT = "Any";
    public static final Long   ANY_PROJECT_ID  = -2L;  // -2 is reserved for ANY_PROJECT

    /**
     * Get all GroupDelegations based on the project Id and groupName
     *
     * @param projectId the id of the project.
     * @return A successful {@link GroupDelegationsResult} or an un-successful result with an error collection
     */
    public GroupDelegationsResult getGroupDelegations(Long projectId, String groupName);

    /**
     * Get Group Delegation by id
     */
    public GroupDelegationResult getGroupDelegation(Integer groupDelegationId);
    
    /**
     * Get all GroupDelegations for a given project
     */
    public GroupDelegationsResult getGroupDelegations(Project project);
    
    /**
     * Get all GroupDelegations for a given project
     */
    public GroupDelegationsResult getGroupDelegations(Long projectId);    

    
    /**
     * Create Group Delegation
     */
    public GroupDelegation createGroupDelegation(ApplicationUser user, CreateGroupDelegationValidationResult groupDelegationValidationResult);
    
    /**
     * Validate save group delegation creation request
     */
    public CreateGroupDelegationValidationResult validateCreateGroupDelegation(ApplicationUser user, String projectId, String groupName, 
            Collection<String> usersManagedBy, Collection<String> groupsManagedBy, Collection<String> membersDisplayedTo, Collection<String> nestedGroupsDisplayedTo, 
            Collection<String> nestedUsersDisplayedTo, Boolean anyProject);
    
    /**
     * Update Group Delegation
     */
    public GroupDelegation updateGroupDelegation(ApplicationUser user, UpdateGroupDelegationValidationResult groupDelegationValidationResult);
    
    /**
     * Validate save group delegation update request
     */
    public UpdateGroupDelegationValidationResult validateUpdateGroupDelegation(ApplicationUser user, String id, String projectId, String groupName, 
            Collection<String> usersManagedBy, Collection<String> groupsManagedBy, Collection<String> membersDisplayedTo, Collection<String> nestedGroupsDisplayedTo, 
            Collection<String> nestedUsersDisplayedTo, Boolean anyProject);
    
    /**
     * Get Delegation Levels
     */
    public Collection<GroupDelegationLevel> getGroupDelegationLevels();
    
    /**
     * Get Delegation Levels from BitMask
     */
    public Collection<String> getGroupDelegationLevelFromBitMask(String bitMask);
    
    /**
     * Get BitMask from Delegation Levels
     */
    public String getBitMaskFromGroupDelegationLevel(Collection<String> levels);
    
    /**
     * Get Delegation Options
     */
    public Collection<GroupDelegationOption> getGroupDelegationOptions();
    
    /**
     * Get Delegation Level by key
     */
    public GroupDelegationLevel getGroupDelegationLevelByKey(String groupDelegationLevelKey);
    
    /**
     * is Project Administrators
     */
    public boolean isProjectAdministrator(Project currentProject, ApplicationUser currentUser);
    /**
     * is member of group
     */
    public boolean isMemberOf(DelegatedGroup delegatedGroup, ApplicationUser user);
    
    /**
     * get Group Delegation Option
     */
    public GroupDelegationOption getGroupDelegationOptionByKey(String _groupDelegationOptionKey);
    
    /**
     * has permission
     */
    public boolean hasPermission(int permission, Project project, ApplicationUser user);
    
    /**
     * has permission
     */
    public boolean hasPermission(String permissionKey, Project project, ApplicationUser user);
    
    /**
     * Validate delete group delegation request
     */
    public GroupDelegationValidationResult validateDeleteGroupDelegation(JiraServiceContext aJiraServiceContext, Integer groupDelegationId);
    
    /**
     * delete Group Delegation
     */
    public GroupDelegation deleteGroupDelegation(JiraServiceContext aJiraServiceContext, GroupDelegationValidationResult aValidationResult);
    
    /**
     * These expansion methods take a GroupMembership and return one. The map overload of
     * expandNestedGroups works on memberships keyed by their Group.
     */
    GroupMembership expandUsers(GroupMembership groupMembership);
    
    GroupMembership expandGroups(GroupMembership groupMembership);
    
    GroupMembership expandNestedGroups(GroupMembership groupMembership);
    public Map<Group, GroupMembership> expandNestedGroups (Map<Group,GroupMembership> groupMemberships);
    
    GroupMembership expandNestedUsers(DelegatedGroupsDetails delegatedGroupsDetails, GroupMembership groupMembership);
    
    /**
     * The two overloads differ in input: one starts from given delegations plus a project, the
     * other from the project alone. Both take the flag for including project administrators.
     */
    DelegatedGroupsDetails getDelegatedGroupsDetails(Collection<GroupDelegation> groupDelegations, Project project, boolean shouldIncludeProjectAdministrators);
    
    DelegatedGroup createDelegatedGroup(GroupDelegation groupDelegation);
    
    DelegatedGroupsDetails getDelegatedGroupsDetails(Project currentProject,
            boolean shouldIncludeProjectAdministrators);
    
    /**
     * This is the only method here that returns a DelegatedGroupsDetailsResult.
     */
    public DelegatedGroupsDetailsResult getManageableGroupDelegations(Long projectId, String groupName);
    
    boolean isNestedGroupsEnabledForAnyDirectory();

    boolean hasManageGroupDelegationPermission(ApplicationUser currentUser);

    /**
     * Nested classes in an interface are implicitly public and static, so these results can be
     * built without any implementation instance.
     */
    class GroupDelegationsResult extends ServiceResultImpl
    {

        private Collection<GroupDelegation> groupDelegation;

        public GroupDelegationsResult(ErrorCollection _errorCollection, Collection<GroupDelegation> _groupDelegations)
        {
            super(_errorCollection);
            groupDelegation = _groupDelegations;
        }

        /**
         * The delegation collection stays null with this constructor, so getGroupDelegations
         * returns null for a result built here.
         */
        public GroupDelegationsResult(ErrorCollection errorCollection)
        {
            super(errorCollection);
        }

        public Collection<GroupDelegation> getGroupDelegations()
        {
            return groupDelegation;
        }
    }

    class DelegatedGroupsDetailsResult extends ServiceResultImpl
    {

        private DelegatedGroupsDetails delegatedGroupsDetails;

        public DelegatedGroupsDetailsResult(ErrorCollection _errorCollection, DelegatedGroupsDetails _delegatedGroupsDetails)
        {
            super(_errorCollection);
            delegatedGroupsDetails = _delegatedGroupsDetails;
        }

        /**
         * With this constructor the details stay null, and getDelegatedGroupsDetails returns null.
         */
        public DelegatedGroupsDetailsResult(ErrorCollection errorCollection)
        {
            super(errorCollection);
        }

        public DelegatedGroupsDetails getDelegatedGroupsDetails()
        {
            return delegatedGroupsDetails;
        }
    }    
    
    class GroupDelegationResult extends ServiceResultImpl
    {

        private GroupDelegation groupDelegation;

        public GroupDelegationResult(ErrorCollection _errorCollection, GroupDelegation _groupDelegationFields)
        {
            super(_errorCollection);
            groupDelegation = _groupDelegationFields;
        }

        /**
         * The delegation stays null here, so getGroupDelegation returns null for a result built
         * this way.
         */
        public GroupDelegationResult(ErrorCollection errorCollection)
        {
            super(errorCollection);
        }

        public GroupDelegation getGroupDelegation()
        {
            return groupDelegation;
        }
    }
    
    /**
     * A create result is built one of two ways: with reasons on failure, or with the validated
     * fields on success. The id is always null because the superclass receives null for it.
     */
    @PublicApi
    class CreateGroupDelegationValidationResult extends AbstractGroupDelegationValidationResult
    {
        public CreateGroupDelegationValidationResult(ErrorCollection errorCollection, Set<Reason> reasons)
        {
            super(errorCollection, reasons);
        }
        
        public CreateGroupDelegationValidationResult(ErrorCollection errorCollection, GroupDelegationFields _groupDelegationFields)
        {
            super(errorCollection, null, _groupDelegationFields);
        }
    }

    @PublicApi
    class UpdateGroupDelegationValidationResult extends AbstractGroupDelegationValidationResult
    {
        public UpdateGroupDelegationValidationResult(ErrorCollection errorCollection, Set<Reason> reasons)
        {
            super(errorCollection, reasons);
        }
                        
        /**
         * An update success keeps the id of the delegation being changed next to the new field
         * values, and updateGroupDelegation later receives both through this object.
         */
        public UpdateGroupDelegationValidationResult(ErrorCollection errorCollection, Integer _id, GroupDelegationFields _groupDelegationFields)
        {
            super(errorCollection, _id, _groupDelegationFields);
        }
    }
    
    @PublicApi
    abstract class AbstractGroupDelegationValidationResult extends ServiceResultImpl
    {
        private final Integer id;
        private final GroupDelegationFields groupDelegationFields;
        private final Set<Reason> reasons;
                
        /**
         * This is the failure form: id and fields are null. Collections.unmodifiableSet throws
         * NullPointerException when reasons is null. It returns a read-only view, so later changes
         * to the caller's set still show through getReasons.
         */
        public AbstractGroupDelegationValidationResult(ErrorCollection errorCollection, Set<Reason> reasons)
        {
            super(errorCollection);
            this.reasons = Collections.unmodifiableSet(reasons);
            this.id = null;
            this.groupDelegationFields = null;
        }
        
        /**
         * This is the success form. Reasons is the shared empty immutable set, so getReasons never
         * returns null from either constructor of this class.
         */
        public AbstractGroupDelegationValidationResult(ErrorCollection errorCollection, Integer _id, GroupDelegationFields _groupDelegationFields)
        {
            super(errorCollection);
            this.reasons = Collections.emptySet();
            this.id = _id;
            this.groupDelegationFields = _groupDelegationFields;
        }
        
        public Integer getId()
        {
            return id;
        }
        
        public Set<Reason> getReasons()
        {
            return reasons;
        }
        
        public GroupDelegationFields getGroupDelegationFields()
        {
            return groupDelegationFields;
        }
        
        /**
         * Reasons are held in sets, so one result can report several at once, for example
         * MISSING_FIELD together with FK_NOT_FOUND.
         */
        public enum Reason
        {
            /**
             * The user this validation was done for is not allowed.
             */
            FORBIDDEN,

            /**
             * A mandatory field is missing from the input parameters.
             */
            MISSING_FIELD,

            /**
             * The name provided was invalid.
             */
            BAD_NAME,

            /**
             * The name provided already exists.
             */
            DUPLICATE_NAME,

            /**
             * The format of one of the properties provided was invalid.
             */
            INVALID_SYNTAX,
            
            /***
             * The existing group delegation not found
             */
            NOT_FOUND,

            /**
             * Some specified foreign key can't be found (NoSuchProject etc)
             */
            FK_NOT_FOUND,

            /**
             * Some foreign key is not specified (NoProject etc)
             */
            INVALID_FK,

            /**
             * A fully custom validation reason.
             */
            CUSTOM_VALIDATION,
        }
    }
    
    /**
     * Result of delete validation. On success it holds the found delegation. On failure it holds
     * the reasons. The error collection passed to ServiceResultImpl decides whether the result
     * counts as valid.
     */
    class GroupDelegationValidationResult extends ServiceResultImpl
    {
        private GroupDelegation groupDelegation;
        Set<AbstractGroupDelegationValidationResult.Reason> reasons;

		public GroupDelegationValidationResult(ErrorCollection _errorCollections,
				Set<AbstractGroupDelegationValidationResult.Reason> _reasons) {
			super(_errorCollections);
            // Example: EnumSet.of(NOT_FOUND) with an empty collection throws here, while the same
            // set with one error message passes. An empty reasons set is accepted with or without
            // errors. A null reasons set fails at isEmpty with NullPointerException.
            if (!_reasons.isEmpty() && !_errorCollections.hasAnyErrors()) {
                throw new IllegalArgumentException("Cannot have reasons without error messages.");
            }            
            // The caller's set is stored as given, with no read-only wrapper, so later changes to
            // it show through getReasons.
            this.reasons = _reasons;
		}

        /**
         * Reasons and the delegation both stay null with this constructor, so getReasons returns
         * null here instead of an empty set.
         */
        public GroupDelegationValidationResult(ErrorCollection errorCollection)
        {
            super(errorCollection);
        }
        
        /**
         * This is the success form. Reasons becomes the shared empty immutable set, and the
         * delegation is whatever the caller passes in.
         */
        public GroupDelegationValidationResult(SimpleErrorCollection _errorCollections,
                GroupDelegation _groupDelegation) {
            super(_errorCollections);
            this.reasons = Collections.emptySet();
            this.groupDelegation = _groupDelegation;
        }

        public GroupDelegation getGroupDelegation()
        {
            return groupDelegation;
        }
        
        public Set<AbstractGroupDelegationValidationResult.Reason> getReasons()
        {
            return reasons;
        }
    }
    
    /**
     * A plain holder that does not extend ServiceResultImpl. Its constructors and most accessors
     * are package-private, so only code in this package can build it or read its errors and
     * reasons. getGroupDelegationFields is public.
     */
    class ValidateResult
    {

        private final ErrorCollection errors;
        private final Set<AbstractGroupDelegationValidationResult.Reason> reasons;
        private final GroupDelegationFields groupDelegationFields;

        /**
         * This form is for failures, and it leaves the fields null.
         */
        ValidateResult(ErrorCollection errors, Set<AbstractGroupDelegationValidationResult.Reason> reasons)
        {
            this(errors, reasons, null);
        }
        
        ValidateResult(ErrorCollection errors, Set<AbstractGroupDelegationValidationResult.Reason> reasons, GroupDelegationFields _groupDelegationFields)
        {
            // Rule: reasons need at least one error message. For example, reasons {BAD_NAME} with
            // no errors throws IllegalArgumentException, while empty reasons are always accepted.
            if (!reasons.isEmpty() && !errors.hasAnyErrors())
            {
                throw new IllegalArgumentException("Cannot have reasons without error messages.");
            }
            this.errors = errors;
            this.reasons = reasons;
            this.groupDelegationFields = _groupDelegationFields;
        }

        /**
         * Validity depends only on the errors. Because of the constructor rule, non-empty reasons
         * already imply false here, and errors with empty reasons also give false.
         */
        boolean isValid()
        {
            return !errors.hasAnyErrors();
        }

        ErrorCollection getErrors()
        {
            return errors;
        }

        Set<AbstractGroupDelegationValidationResult.Reason> getReasons()
        {
            return reasons;
        }
        
        public GroupDelegationFields getGroupDelegationFields()
        {
            return groupDelegationFields;
        }
    }
}
