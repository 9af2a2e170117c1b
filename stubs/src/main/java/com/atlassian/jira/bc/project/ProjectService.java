// Stand-in for Jira's ProjectService (host API): only its GetProjectResult is used.
package com.atlassian.jira.bc.project;

import com.atlassian.jira.bc.ServiceResultImpl;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.util.ErrorCollection;

/**
 * Declares none of the service methods Jira's ProjectService has.
 */
public interface ProjectService {
    class GetProjectResult extends ServiceResultImpl {
        private final Project project;

        public GetProjectResult(ErrorCollection errorCollection, Project project) {
            super(errorCollection);
            this.project = project;
        }

        public Project getProject() {
            return project;
        }
    }
}
