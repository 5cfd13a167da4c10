// Stand-in for a library notification target (renamed).
package notification;

public class Target {
}
