// Stand-in for an AndroidX Activity helper (renamed member kept as called): nothing to report.
package androidx.activity;

public class q_2 {
    public static void a(q_2 target) {
    }
}
