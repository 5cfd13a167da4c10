package pages;

/**
 * A page that can be told apart in analytics; Analytics takes it only as a parameter type.
 */
public interface PageDescriptor {
}
