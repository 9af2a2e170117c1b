package com.garbelia.usrmgr.bc.group;

import com.atlassian.core.util.collection.EasyList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * List of groups to manage separated by "child" name key
 */
public class GroupManageChildMapper {
    /**
     * Groups reported for a child that was registered without specific groups.
     */
    private final List<String> defaultGroupNames;
    /**
     * An empty list means "all selected" and reads as defaultGroupNames; a missing key means the
     * child was never registered.
     */
    private final Map<String, List<String>> groupsToManageByChildName;
    private boolean continueIfAlreadyMember = false;
    private boolean securityBasedOnGroupDelegation = false;

    public GroupManageChildMapper() {
        this(Collections.<String>emptyList());
    }

    public GroupManageChildMapper(final List<String> defaultGroupNames) {

        // Empty is allowed (the no-arg constructor uses it); only null is rejected.
        if (defaultGroupNames == null) {
            throw new IllegalArgumentException("defaultGroupNames cannot be null");
        }
        // Kept as given, not copied, so later changes by the caller show in getGroups and
        // getDefaultGroupNames.
        this.defaultGroupNames = defaultGroupNames;
        this.groupsToManageByChildName = new HashMap<String, List<String>>();
    }

    /**
     * Registers a child name whose groups to manage are the default ones
     * It may be all groups managed by the user
     *
     * @param childName child name where user grant permission to manage group(s)
     *
     * @return mapper instance
     */
    public GroupManageChildMapper register(final String childName) {

        // Does not clear groups already registered, so a child that has groups stays restricted to
        // them.
        if (groupsToManageByChildName.get(childName) == null) {
            groupsToManageByChildName.put(childName, new ArrayList<String>());
        }
        return this;
    }

    /**
     * Register a group that the user can manage for a particular child name
     *
     * @param childName child name where user grant permission to manage group(s)
     * @param groupName group name
     *
     * @return mapper instance
     */
    public GroupManageChildMapper register(final String childName, final String groupName) {
        return register(childName, EasyList.build(groupName));
    }

    /**
     * Register groups that the user can manage for a particular child name
     *
     * @param childName child name where user grant permission to manage group(s)
     * @param groupNames list of group names
     *
     * @return mapper instance
     */
    public GroupManageChildMapper register(final String childName, final List<String> groupNames) {
        // A null or empty list registers nothing; unlike register(childName), it does not mark the
        // child as all selected.
        if (groupNames != null && !groupNames.isEmpty()) {
            if (groupsToManageByChildName.get(childName) == null) {
                groupsToManageByChildName.put(childName, new ArrayList<String>());
            }

            final List<String> groups = groupsToManageByChildName.get(childName);
            // Appends without removing duplicates.
            groups.addAll(groupNames);
        }
        return this;
    }

    /**
     * Retrieves a boolean to indicate if the user can manage all groups grant by the administrator
     * of the child name context
     *
     * @param childName child name where user grant permission to manage group(s)
     *
     * @return true if the the user can manage all groups grant by the administrator
     * of the child name context, otherwise false
     */
    public boolean isManageWithAllSelected(final String childName) {
        final List<String> groups = groupsToManageByChildName.get(childName);
        // False for a child that was never registered.
        return groups != null && groups.isEmpty();
    }

    /**
     * Iterate groups for a particular child name
     *
     * @param childName child name where user grant permission to manage group(s)
     *
     * @return groups iterator
     */
    public Iterator<String> getGroupsIterator(final String childName) {
        return getGroups(childName).iterator();
    }

    /**
     * Retrieves collection of groups for a particular child name
     *
     * @param childName child name where user grant permission to manage group(s)
     *
     * @return unmodifiable list of groups
     */
    public List<String> getGroups(final String childName) {

        final List<String> groups;
        if (isManageWithAllSelected(childName)) {
            groups = Collections.unmodifiableList(defaultGroupNames);
        } else {
            final List<String> childGroups = groupsToManageByChildName.get(childName);
            groups = childGroups == null ? null : Collections.unmodifiableList(childGroups);
        }
        // An unregistered child gets an empty list rather than null.
        if (groups == null) {
            return Collections.emptyList();
        }
        return groups;
    }

    public Iterator<String> childIterator() {
        // Iterates the live key set in no fixed order; remove() through it unregisters the child.
        return groupsToManageByChildName.keySet().iterator();
    }

    public Set<String> getChildren() {
        // Live, modifiable view: removing a name here unregisters that child.
        return groupsToManageByChildName.keySet();
    }

    public List<String> getDefaultGroupNames() {
        return Collections.unmodifiableList(defaultGroupNames);
    }

    public boolean continueIfAlreadyMember() {
        return continueIfAlreadyMember;
    }

    public void setContinueIfAlreadyMember(final boolean continueIfAlreadyMember) {
        this.continueIfAlreadyMember = continueIfAlreadyMember;
    }

    public boolean isSecurityBasedOnGroupDelegation() {
        return securityBasedOnGroupDelegation;
    }

    public void setSecurityBasedOnGroupDelegation(final boolean securityBasedOnGroupDelegation) {
        this.securityBasedOnGroupDelegation = securityBasedOnGroupDelegation;
    }
}
