/*
 * Final subclass of CacheBackedWriter that only passes its model class upward.
 */
package app.query;

public final class FindQuery extends CacheBackedWriter
{
    public FindQuery(Class modelClass) {
        super(modelClass);
    }
}
