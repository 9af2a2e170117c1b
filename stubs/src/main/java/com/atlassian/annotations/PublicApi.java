// Stand-in for the Atlassian annotations' PublicApi annotation (host API): a marker.
package com.atlassian.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PublicApi {
}
