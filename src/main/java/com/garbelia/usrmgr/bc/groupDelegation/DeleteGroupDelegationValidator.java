/*
 * Checks that a group delegation exists before deleting it. The injected GroupDelegationService
 * does the lookup, and the JiraServiceContext supplies localised messages and the error
 * collection. The result holds either the found delegation or a NOT_FOUND reason with its message.
 */
package com.garbelia.usrmgr.bc.groupDelegation;

import com.garbelia.usrmgr.ao.GroupDelegation;
import com.garbelia.usrmgr.ao.service.GroupDelegationService;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationManager.AbstractGroupDelegationValidationResult;
import com.garbelia.usrmgr.bc.groupDelegation.GroupDelegationManager.GroupDelegationValidationResult;
import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.jira.util.dbc.Null;

import fr.garbelia.logger.Logger;

import java.util.EnumSet;

public class DeleteGroupDelegationValidator
{
    private static final Logger log = Logger.getLogger(DeleteGroupDelegationValidator.class);
	private final JiraServiceContext context;
    private final GroupDelegationService groupDelegationService;

	/**
	 * Both arguments are rejected if null, so later calls use them without further checks.
	 */
	public DeleteGroupDelegationValidator(JiraServiceContext context,
			GroupDelegationService _groupDelegationService) {
		super();
		Null.not("context", context);
		Null.not("groupDelegationService", _groupDelegationService);

		this.context = context;
		this.groupDelegationService = _groupDelegationService;
	}

	/**
	 * Only the lookup result picks the branch: null yields a failure result, and any other value
	 * yields a success result holding that delegation.
	 */
	public GroupDelegationValidationResult validate(Integer groupDelegationId) {
		GroupDelegation groupDelegationToDelete = this.groupDelegationService
				.getGroupDelegation(groupDelegationId);
		if(groupDelegationToDelete == null)
		{
			// The message must be added before the result is built, because the reasons
			// constructor throws IllegalArgumentException when reasons come with an empty error
			// collection.
			this.addErrorMessage("isomgr.errors.userDelegation.not.exist.with.id", String.valueOf(groupDelegationId));

			return new GroupDelegationValidationResult(context.getErrorCollection(), EnumSet.of(AbstractGroupDelegationValidationResult.Reason.NOT_FOUND));
		}
		else
		{
	            // The success result gets a new, empty error collection instead of the context's,
	            // so errors already in the context do not mark it as failed.
	            return new GroupDelegationValidationResult(new SimpleErrorCollection(), groupDelegationToDelete);
		}
	}

	private void addErrorMessage(String key) {
		this.context.getErrorCollection().addErrorMessage(
				this.context.getI18nBean().getText(key));
	}

	private void addErrorMessage(String key, String value1) {
		this.context.getErrorCollection().addErrorMessage(
				this.context.getI18nBean().getText(key, value1));
	}
}
