// Stand-in for UPM's LicenseError (host API): why a licence is invalid.
package com.atlassian.upm.api.license.entity;

public enum LicenseError { EXPIRED, TYPE_MISMATCH, USER_MISMATCH, EDITION_MISMATCH, VERSION_MISMATCH }
