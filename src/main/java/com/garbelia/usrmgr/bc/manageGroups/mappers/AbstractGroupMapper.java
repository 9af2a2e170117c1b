package com.garbelia.usrmgr.bc.manageGroups.mappers;

import com.atlassian.jira.issue.comparator.OfBizComparators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ofbiz.core.entity.GenericEntityException;

/**
 * Base for mappers that index group names to sets of related entities. Subclasses build the map in
 * init() and store it with setGroupMapping().
 */
public abstract class AbstractGroupMapper implements GroupMapper {

	private Map groupMapping;


	/**
	 * Adds an item into the Map for the specified key item.
	 * @param groupMapping the map that is being updated
	 * @param key the key
	 * @param value the value
	 */
	protected void addEntry(Map groupMapping, Object key, Object value) {
		
		// Get current entry for the specified key in the map
		final Object current = groupMapping.get(key);
		Set values = null;
		
		if (current == null) { //null? Then no Set implementation has been created yet.
			// Create a new Set implementation
			values = new HashSet();
		}
		else {
			// Any value that is not a Set means the map was filled some other way. Failing here
			// keeps the cast to Set in getMappedValues valid.
			if (current instanceof Set) {
				values = (Set)current;
			}
			else {
				//if the subclass handled its values differently we will just abort
				//since we do not know how to deal with those values.
				throw new IllegalStateException("The values in the groupMapping Map must implement Set interface.");
			}
		}
		
		// The Set absorbs duplicates, so adding the same value twice for a key leaves one entry.
		values.add(value);
		//update the map with the new Set.
		groupMapping.put(key, values);		
		
	}

	
	/**
	 * Initializes the GroupToSchemeMapper implementation.
	 * Must be called before using any subclass remapping.
	 * @throws GenericEntityException
	 */
	protected abstract Map init() throws GenericEntityException;
	
	
	/**
	 * @return Returns the groupToSchemeMapping.
	 */
	protected Map getGroupMapping() {
		return groupMapping;
	}
	
	
	/**
	 * @param groupToSchemeMapping The groupToSchemeMapping to set.
	 */
	protected void setGroupMapping(Map groupToSchemeMapping) {
		this.groupMapping = groupToSchemeMapping;
	}
	
	
	/**
	 * Returns a list of {@link GenericValue}s, sorted by name, for related group.
	 * @param groupName Name of the group being looked up.
	 * @see GroupToPermissionSchemeMapper
	 * @see GroupToNotificationSchemeMapper
	 * @return A list of {@link GenericValue}s
	 */
	public Collection getMappedValues(String groupName) {
		// The map must have been set beforehand; with a null map this line throws.
		Set schemes = (Set) getGroupMapping().get(groupName);
		if (schemes != null) {
			final List schemeList = new ArrayList(schemes);
			// A copy is sorted by entity name, so the stored Set is neither reordered nor handed
			// out.
			Collections.sort(schemeList, OfBizComparators.NAME_COMPARATOR);
			return schemeList;
		}
		else {
			// An unknown group yields an immutable empty list, never null.
			return Collections.EMPTY_LIST;
		}
	}
	
}
