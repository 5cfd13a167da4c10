// Stand-in for a renamed library base class that holds one int code.
package codes;

public class CodeBase {
    public final int value;

    public CodeBase(int value) {
        this.value = value;
    }
}
