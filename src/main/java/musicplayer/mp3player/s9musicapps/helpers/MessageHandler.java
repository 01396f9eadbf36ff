/*
 * Routes every message this handler receives to the receiver given at construction, which
 * implements handleServiceMessage.
 */
package musicplayer.mp3player.s9musicapps.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler that hands every message to its receiver.
 */
public class MessageHandler<T extends MessageHandler.MessageReceiver> extends Handler {

    public interface MessageReceiver {
        void handleServiceMessage(Message message);
    }

    private final T receiver;

    public MessageHandler(T receiver) {
        // Binding to the main looper means handleServiceMessage runs on the UI thread, whichever
        // thread sent the message.
        super(Looper.getMainLooper());
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        receiver.handleServiceMessage(msg);
    }
}
