/*
 * Project tab that lists the groups delegated for the browsed project. showPanel decides
 * visibility and getHtml renders the view template. Each method does its own lookup of the same
 * project's delegated-group details through the group delegation manager, passing true as the
 * second argument. The tab is hidden while the license is invalid, or when the details exist but
 * hold no delegated groups.
 */
package com.garbelia.usrmgr.panel.delegatedGroup;

import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationManager;
import com.garbelia.usrmgr.bean.DelegatedGroupsDetails;
import com.garbelia.usrmgr.product.ProductImpl;
import com.atlassian.jira.plugin.projectpanel.impl.AbstractProjectTabPanel;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.browse.BrowseContext;
import com.atlassian.jira.security.JiraAuthenticationContext;

import fr.garbelia.jira.apm.client.directory.LicenseManagerDirectory;
import fr.garbelia.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class ProjectDelegatedGroupsPanel extends AbstractProjectTabPanel{

	private static final Logger log = Logger.getLogger(ProjectDelegatedGroupsPanel.class);
	private final LicenseManagerDirectory licenseManagerDirectory;
	private final GroupDelegationManager groupDelegationManager ;
	
	
	public ProjectDelegatedGroupsPanel(JiraAuthenticationContext jiraAuthenticationContext, GroupDelegationManager _groupDelegationManager, LicenseManagerDirectory _licenseManagerDirectory){
		super(jiraAuthenticationContext);
		groupDelegationManager = _groupDelegationManager;
		licenseManagerDirectory = _licenseManagerDirectory;
	}

	@Override
	public String getHtml(BrowseContext _ctx) {

		Project currentProject = _ctx.getProject();
		// Template parameters: projectKey is always present, while both detail entries are added
		// only when the lookup returns non-null, so the view must cope with their absence.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("projectKey", currentProject.getKey());

		//retrieve delegated groups
		final DelegatedGroupsDetails delegatedGroupsDetails = groupDelegationManager.getDelegatedGroupsDetails(currentProject, true);

		if (delegatedGroupsDetails != null){
			params.put("delegatedGroupsDetails", delegatedGroupsDetails); //use to call isProjectAdmin()
			params.put("isProjectAdmin", delegatedGroupsDetails.isProjectAdmin()); //used by Java Script
		}

		return descriptor.getHtml("view", params);

	}

	public boolean showPanel( BrowseContext ctx)
	{

		final boolean licenseValid = ProductImpl.getInstance().isLicenseValid();

		if (licenseValid){

			Project currentProject = ctx.getProject();

			final DelegatedGroupsDetails delegatedGroupsDetails = groupDelegationManager.getDelegatedGroupsDetails(currentProject, true);

			// A null result does not hide the tab; only non-null details with an empty group
			// collection do, so a lookup that returns nothing still shows the panel.
			if ((delegatedGroupsDetails != null) && (delegatedGroupsDetails.getDelegatedGroups().isEmpty())) {
				// The message reads the current user from the details, which are known to be
				// non-null at this point.
				log.debug("No Delegated Groups for project " + currentProject.getKey() + " and for User [" +  delegatedGroupsDetails.getCurrentUser().getKey() + "] ... therefore project tab not shown" );
				return false;
			}

			return true;
		}

		// On an invalid license the directory supplies the warning text for this class, which is
		// logged at every visibility check.
		log.warn(licenseManagerDirectory.getNeededLicenseMessage(this.getClass()));
		return false;
	}

}
