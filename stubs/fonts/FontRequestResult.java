// Stand-in for AndroidX FontsContractCompat.FontInfo result (renamed): status 1 means no font was fetched.
package fonts;

public class FontRequestResult {
    public int statusCode = 1;
    public android.net.Uri path;
}
