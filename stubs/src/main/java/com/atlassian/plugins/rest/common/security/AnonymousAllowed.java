// Stand-in for the REST framework's AnonymousAllowed annotation (host API): a marker.
package com.atlassian.plugins.rest.common.security;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AnonymousAllowed {
}
