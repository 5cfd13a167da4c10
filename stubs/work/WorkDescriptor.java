// Stand-in for AndroidX WorkSpec under the name its builder uses (renamed member kept as called).
package work;

public class WorkDescriptor {
    public workconfig.WorkConstraints constraints;
}
