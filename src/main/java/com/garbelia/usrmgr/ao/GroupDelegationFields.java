/*
 * Declares the columns of the group delegation table: upper-case name constants for queries, and
 * getter/setter pairs that Active Objects maps to columns.
 */
package com.garbelia.usrmgr.ao;

import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;

public interface GroupDelegationFields {
	/**
	 * Upper-case column names, distinct from the camel-case ids in
	 * FieldsConstants.GroupDelegation.
	 */
	public static final String ID = "ID";
	public static final String PROJECT_ID = "PROJECT_ID";
	public static final String GROUP_NAME = "GROUP_NAME";
	public static final String USERS_MANAGED_BY = "USERS_MANAGED_BY";
	public static final String GROUPS_MANAGED_BY = "GROUPS_MANAGED_BY";
	public static final String MEMBERS_DISPLAYED_TO = "MEMBERS_DISPLAYED_TO";
	public static final String NESTED_USERS_DISPLAYED_TO = "NESTED_USERS_DISPLAYED_TO";
	public static final String NESTED_GROUPS_DISPLAYED_TO = "NESTED_GROUPS_DISPLAYED_TO";
	
	public static final String USED_AS_DEFAULT = "USED_AS_DEFAULT";
	
	Long getProjectId();
	void setProjectId(Long projectId);
	
    String getGroupName();
    void setGroupName(String value);
    
    /**
     * Each audience column must be non-null and at most 8 characters long, so longer values do not
     * fit.
     */
    @NotNull @StringLength(8)
    String getUsersManagedBy();
    void setUsersManagedBy(String value);
    
    @NotNull @StringLength(8)
    String getGroupsManagedBy();
    void setGroupsManagedBy(String value);
    
    @NotNull @StringLength(8)
    String getMembersDisplayedTo();
    void setMembersDisplayedTo(String value);
    
    @NotNull @StringLength(8)
    String getNestedGroupsDisplayedTo();
    void setNestedGroupsDisplayedTo(String value);
    
    @NotNull @StringLength(8)
    String getNestedUsersDisplayedTo();
    void setNestedUsersDisplayedTo(String value);
    
    /**
     * Has no NotNull, so the flag can be null as well as true or false.
     */
    Boolean getUsedAsDefault();
    void setUsedAsDefault(Boolean value);
}
