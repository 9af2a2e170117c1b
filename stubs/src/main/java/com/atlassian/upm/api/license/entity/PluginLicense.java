// Stand-in for UPM's PluginLicense (host API): a plugin's licence as UPM reports it.
package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

public interface PluginLicense {
    boolean isValid();

    Option<LicenseError> getError();

    boolean isEvaluation();

    String getDescription();
}
