/*
 * Passes the given int unchanged to the CodeBase constructor and adds nothing else.
 */
package app.compat;

import codes.CodeBase;

public final class CodeValue extends CodeBase
{
    public CodeValue(final int value) {
        super(value);
    }
}
