/*
 * A Handler that forwards each message to a registered callback together with an activity. It
 * holds both only through weak references, so queued messages do not keep them alive.
 */
package com.alvator.alvator.util;

import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public class SafeHandler extends Handler {
    private final WeakReference<AppCompatActivity> baseActivityWeakReference;

    private WeakReference<HandleMessageInterface> handleMessageInterfaceWeakReference;

    public SafeHandler(AppCompatActivity baseActivity){
        baseActivityWeakReference = new WeakReference<>(baseActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped when no callback was set or it has been collected. The activity
        // argument may be null once the activity is gone.
        if (handleMessageInterfaceWeakReference!=null){
            HandleMessageInterface handleMessageInterface = handleMessageInterfaceWeakReference.get();
            if (handleMessageInterface!=null){
                handleMessageInterface.handle(baseActivityWeakReference.get(), msg);
            }
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the callback elsewhere; otherwise
     * delivery stops after garbage collection.
     */
    public void setHandlerInterface(HandleMessageInterface handleMessageInterface) {
        this.handleMessageInterfaceWeakReference = new WeakReference<>(handleMessageInterface);
    }

    public interface HandleMessageInterface{
        void handle(AppCompatActivity appCompatActivity, Message msg);
    }
}
