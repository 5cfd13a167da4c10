// Stand-in for AndroidX Navigation NavController: only looked up from view tags here.
package androidx.navigation;

public class NavController {
}
