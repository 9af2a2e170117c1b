/*
 * JAXB bean, serialized as a groupDelegationOption element, carrying a delegation option's key and
 * an optional description. The description is set separately, and while it is null getDescription
 * returns the key.
 */
package com.garbelia.usrmgr.rest.groupDelegation;

import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationOption;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="groupDelegationOption")
public class GroupDelegationOptionBean {
	@XmlElement
    private String key;
    @XmlElement
    private String description;

	public GroupDelegationOptionBean() {
    }

    /**
     * Copies only the key; the description must be supplied afterwards through setDescription.
     */
    public GroupDelegationOptionBean(GroupDelegationOption _groupDelegationOption) {
    	this();
    	key = _groupDelegationOption.getKey();
    }

    public String getDescription() {
        if (description == null) {
            return key;
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
