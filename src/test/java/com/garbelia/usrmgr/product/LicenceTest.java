/*
 * Runs the product's licence-gated parts in a host fixture that has no licence set up. The
 * delegated groups panel still renders its HTML, but showPanel keeps it hidden, and both web
 * conditions hide their items. The checker tests compare the fixture's checker, which finds no
 * licence, with one built from a stub PluginLicenseManager that returns an expired evaluation
 * licence. A licence-removed event is then published through the shared unlicensed registry.
 */
package com.garbelia.usrmgr.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbelia.usrmgr.HostFixture;
import com.garbelia.usrmgr.ao.service.GroupDelegationService;
import com.garbelia.usrmgr.conditions.HasCreateUserPermission;
import com.garbelia.usrmgr.conditions.HasDelegateGroupPermission;
import com.garbelia.usrmgr.panel.delegatedGroup.ProjectDelegatedGroupsPanel;
import com.atlassian.jira.plugin.projectpanel.ProjectTabPanelModuleDescriptor;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.browse.BrowseContext;
import com.atlassian.plugin.PluginController;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.UnlicensedPluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.license.event.PluginLicenseRemovedEvent;
import com.atlassian.upm.api.util.Option;

import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

public class LicenceTest {
	@Rule
	public final HostFixture fixture = new HostFixture(false);

	@Test
	public void panelRendersTheDelegatedGroupsButStaysHiddenWithoutLicence() throws Exception {
		// Masks "1", "0", "1" let project administrators manage users of developers and see its
		// members on project 10000.
		fixture.get(GroupDelegationService.class).createGroupDelegation(10000L, "developers", "1", "0", "1", "0", "0", false);
		ProjectDelegatedGroupsPanel panel = (ProjectDelegatedGroupsPanel) fixture.host.create(ProjectDelegatedGroupsPanel.class);
		// init hands the panel the template named by the view parameter, which getHtml then
		// renders.
		panel.init(new ProjectTabPanelModuleDescriptor(Collections.singletonMap("view", "templates/panel/delegated-groups.vm")));
		// The browse context pairs project TEST with pmadmin, who is signed in by the same call.
		BrowseContext context = new BrowseContext(fixture.get(ProjectManager.class).getProjectObjByKey("TEST"), fixture.host.signIn("pmadmin"));

		String html = panel.getHtml(context);
		// pmadmin gets both options through the projectAdministrators bit, and the template marks
		// the user as a project administrator.
		assertTrue(html, html.contains("<li>developers: usersManagedBy membersDisplayedTo </li>"));
		assertTrue(html, html.contains("<p id=\"project-admin\">You administer this project.</p>"));
		// showPanel stays false even though the HTML renders.
		assertFalse(panel.showPanel(context));
	}

	@Test
	public void conditionsHideTheirItemsWithoutLicence() throws Exception {
		fixture.host.signIn("admin");
		Map<String, Object> context = Collections.emptyMap();
		// Even the signed-in admin gets false from both conditions while ProductImpl reports the
		// licence as invalid.
		assertFalse(((HasDelegateGroupPermission) fixture.host.create(HasDelegateGroupPermission.class)).shouldDisplay(context));
		assertFalse(((HasCreateUserPermission) fixture.host.create(HasCreateUserPermission.class)).shouldDisplay(context));
		assertFalse(ProductImpl.getInstance().isLicenseValid());
	}

	@Test
	public void checkerRefusesNoLicenceAnInvalidOneAndARemovedOne() throws Exception {
		LicenseCheckerImpl checker = fixture.get(LicenseCheckerImpl.class);
		// With no licence set up, nothing validates and getLicenseDetails falls back to the plugin
		// key.
		assertFalse(checker.validateLicense());
		assertFalse(checker.isLicenseSetup());
		assertFalse(checker.isValidEvaluationLicense());
		assertEquals("com.garbelia.jira.jira-plugin-usr-pm-mgr", checker.getLicenseDetails());

		// A licence that is invalid, carries the EXPIRED error and is an evaluation.
		PluginLicense expired = new PluginLicense() {
			public boolean isValid() { return false; }
			public Option<LicenseError> getError() { return Option.some(LicenseError.EXPIRED); }
			public boolean isEvaluation() { return true; }
			public String getDescription() { return "Expired evaluation"; }
		};
		PluginLicenseManager upm = new PluginLicenseManager() {
			public Option<PluginLicense> getLicense() { return Option.some(expired); }
			public String getPluginKey() { return "com.garbelia.jira.jira-plugin-usr-pm-mgr"; }
		};
		UnlicensedPluginLicenseManager registry = fixture.get(UnlicensedPluginLicenseManager.class);
		// Built from the stub so that it sees that licence, while sharing the fixture's plugin
		// controller and unlicensed registry.
		LicenseCheckerImpl expiredChecker = new LicenseCheckerImpl(fixture.get(PluginController.class), upm, registry);
		// A licence that is present counts as set up, yet neither it nor its evaluation is valid,
		// and the details come from its description.
		assertTrue(expiredChecker.isLicenseSetup());
		assertFalse(expiredChecker.validateLicense());
		assertFalse(expiredChecker.isValidEvaluationLicense());
		assertEquals("Expired evaluation", expiredChecker.getLicenseDetails());

		// The removal event goes through the registry; afterwards the fixture's checker and
		// ProductAccessor both report no valid licence.
		registry.publish(new PluginLicenseRemovedEvent(upm.getPluginKey()));
		assertFalse(checker.validateLicense(false));
		assertFalse(fixture.get(ProductAccessor.class).isLicenseValid(true));
	}
}
