// Stand-in for a renamed library base class built with an int code; nothing reads the code, so it keeps none.
package codes;

public class CodeBase {
    public CodeBase(int value) {
    }
}
