// Stand-in for an R8-merged Firebase transport builder supplier (renamed, kind-dispatch).
package builders;

public final class BuilderSupplier {
    public BuilderSupplier(int kind) {
    }
}
