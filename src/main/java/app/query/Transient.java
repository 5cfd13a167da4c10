package app.query;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime-retained marker annotation with no members, readable through reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Transient {
}
