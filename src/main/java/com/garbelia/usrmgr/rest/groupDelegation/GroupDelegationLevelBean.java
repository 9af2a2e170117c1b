/*
 * JAXB bean, serialized as a groupDelegationLevel element, carrying a delegation level's key, its
 * bit as text and an optional description. The domain constructor copies key and bit, while
 * description stays null until setDescription is called.
 */
package com.garbelia.usrmgr.rest.groupDelegation;

import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationLevel;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="groupDelegationLevel")
public class GroupDelegationLevelBean {
	@XmlElement
    private String key;
    @XmlElement
    private String description;
    @XmlElement
    private String bit;

	public GroupDelegationLevelBean() {
    }

    public GroupDelegationLevelBean(GroupDelegationLevel _groupDelegationLevel) {
    	this();
    	key = _groupDelegationLevel.getKey();
    	// The level's bit must not be null, because toString is called on it directly.
    	bit = _groupDelegationLevel.getBit().toString();
    }

    public String getDescription() {
        // Falls back to the key, so a level with key ADMIN and no description set reports ADMIN.
        if (description == null) {
            return key;
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public String getBit() {
		return bit;
	}
}
