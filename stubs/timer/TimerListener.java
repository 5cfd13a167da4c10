// Stand-in for Firebase In-App Messaging RenewableTimer.Callback (member kept as called).
package timer;

public interface TimerListener {
    void onImpressionTimerFinish();
}
