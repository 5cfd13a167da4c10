/*
 * Runtime-retained marker annotation with no members, readable through reflection.
 */
package app.query;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Primary {
}
