// Stand-in for JPush's CustomMessage (the JPush SDK is served by no registry): a custom (in-app)
// message as JPushMessageReceiver hands it on.
package cn.jpush.android.api;

public class CustomMessage {

    public String messageId;
    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId=" + messageId + ", title=" + title + ", message=" + message + ", extra=" + extra + "}";
    }
}
