// Stand-in for Firebase In-App Messaging display (member kept as called).
package inapp;

public class MessageDisplay {
    public DisplayState state = new DisplayState();
}
