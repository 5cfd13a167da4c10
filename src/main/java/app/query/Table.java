package app.query;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime-retained annotation with an optional name string, empty by default.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";
}
