// Stand-in for Firebase transport LogEventDropped.Reason (renamed).
package metrics;

public enum DropReason {
    MESSAGE_TOO_OLD
}
