package onboarding;

/**
 * The onboarding step whose finish state is logged; Analytics takes it only as a parameter type.
 */
public interface FinishState {
}
