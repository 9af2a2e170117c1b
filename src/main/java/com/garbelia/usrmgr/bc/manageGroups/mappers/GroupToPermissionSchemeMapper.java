/*
 * Declares an empty class with no fields or methods.
 */
package com.garbelia.usrmgr.bc.manageGroups.mappers;

public class GroupToPermissionSchemeMapper {

}
