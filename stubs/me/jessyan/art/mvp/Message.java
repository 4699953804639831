package me.jessyan.art.mvp;

/**
 * Stand-in for the MVPArt message (not served by Maven Central): a code and a value handed to the
 * view that obtained it.
 */
public class Message {
    public int what;
    public Object obj;
    private IView target;

    public static Message obtain(IView target) {
        Message message = new Message();
        message.target = target;
        return message;
    }

    /** Delivers this message, then clears it. */
    public void handleMessageToTarget() {
        handleMessageToTargetUnrecycle();
        what = 0;
        obj = null;
        target = null;
    }

    /** Delivers this message and keeps it for another send. */
    public void handleMessageToTargetUnrecycle() {
        if (target != null) {
            target.handleMessage(this);
        }
    }
}
