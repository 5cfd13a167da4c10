// Stand-in for a library event record: an event type and its time.
package events;

public class EventRecord {
    public int type;
    public long timestamp;
}
