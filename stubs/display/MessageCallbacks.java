// Stand-in for Firebase In-App Messaging display callbacks (member kept as called).
package display;

public interface MessageCallbacks {
    void onImpressionErrorTimerFinish();
}
