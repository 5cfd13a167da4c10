// Stand-in for AndroidX WorkConstraintsTracker (renamed): tracks no constraint, so none holds the work back.
package constraints;

public class ConstraintTracker {
    public ConstraintTracker(model.Holder trackers) {
    }

    public boolean isConstrained(model.WorkSpec spec) {
        return false;
    }
}
