// Stand-in for Play services DefaultClock: the system clock.
package time;

public class DefaultClock {
}
