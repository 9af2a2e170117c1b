// Stand-in for ActiveObjects' StringLength annotation, which ActiveObjects 0.8.2 lacks.
package net.java.ao.schema;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface StringLength {
    int value();
}
