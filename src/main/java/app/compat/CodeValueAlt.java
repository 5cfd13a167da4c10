/*
 * Passes the given int unchanged to the CodeBase constructor and adds nothing else.
 */
package app.compat;

import codes.CodeBase;

public final class CodeValueAlt extends CodeBase
{
    public CodeValueAlt(final int value) {
        super(value);
    }
}
