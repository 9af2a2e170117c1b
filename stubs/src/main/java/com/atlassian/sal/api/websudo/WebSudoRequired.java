// Stand-in for the SAL's WebSudoRequired annotation (host API): a marker.
package com.atlassian.sal.api.websudo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface WebSudoRequired {
}
