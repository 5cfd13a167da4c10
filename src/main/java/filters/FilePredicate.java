package filters;

import com.quasatro.core.interfaces.Filter;

import java.io.File;

/**
 * Decides whether a scanned file is taken.
 */
public interface FilePredicate extends Filter<File> {
}
