/*
 * Active Objects entity whose columns come from GroupDelegationFields, plus Entity's id.
 */
package com.garbelia.usrmgr.ao;

import net.java.ao.Entity;

public interface GroupDelegation extends GroupDelegationFields, Entity {
}
