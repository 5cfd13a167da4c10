// Stand-in for AndroidX WorkSpecDao (renamed).
package model;

public interface WorkSpecDao {
    WorkSpec getWorkSpec(String id);
}
