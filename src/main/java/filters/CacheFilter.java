package filters;

import com.quasatro.core.interfaces.Filter;

/**
 * Decides from its uri string whether a read stream is kept in the cache.
 */
public interface CacheFilter extends Filter<String> {
}
