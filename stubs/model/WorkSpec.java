// Stand-in for AndroidX WorkSpec (renamed).
package model;

public class WorkSpec {
}
