// Stand-in for a renamed checked decoding failure that Decoder.decode may throw.
package decoding;

public class PackageSupplier extends Exception {
}
