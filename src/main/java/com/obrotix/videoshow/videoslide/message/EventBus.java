/*
 * Listener lists are kept per action id and are read or changed only under this bus's own lock.
 * post copies the matching list under that lock, then calls the listeners outside it: directly
 * when the caller is already on the main thread, otherwise through a handler on the main looper.
 */
package com.obrotix.videoshow.videoslide.message;

import android.os.Handler;
import android.os.Looper;

import com.obrotix.videoshow.videoslide.event.ActionEvent;
import com.obrotix.videoshow.videoslide.event.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide action bus: listeners register under an action id, and every post to that id is
 * delivered to them on the main thread.
 */
public class EventBus {
    /**
     * Created on the first getInstance call; the static synchronized method makes every caller get
     * this one object.
     */
    private static EventBus instance = null;

    private final Map<String, List<ActionListener>> listeners = new HashMap<String, List<ActionListener>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void register(String actionId, ActionListener listener) {
        List<ActionListener> list = listeners.get(actionId);
        if (list == null) {
            list = new ArrayList<ActionListener>();
            listeners.put(actionId, list);
        }
        // A second register of the same listener under the same id is ignored, so one post calls
        // it once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(String actionId, ActionListener listener) {
        List<ActionListener> list = listeners.get(actionId);
        if (list != null) {
            // Unknown ids and absent listeners are ignored; an emptied list stays in the map, and
            // post returns early for it.
            list.remove(listener);
        }
    }

    public void post(String actionId, Object data) {
        final List<ActionListener> targets;
        synchronized (this) {
            List<ActionListener> list = listeners.get(actionId);
            if (list == null || list.isEmpty()) {
                return;
            }
            // Delivery walks this copy, so listeners may register or unregister from onAction
            // without disturbing the loop; listeners added after this point miss this post.
            targets = new ArrayList<ActionListener>(list);
        }
        final ActionEvent event = new ActionEvent(actionId, data);
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                for (ActionListener listener : targets) {
                    listener.onAction(event);
                }
            }
        };
        // On the main thread the listeners run before post returns; from any other thread post
        // returns at once and they run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            mainHandler.post(delivery);
        }
    }
}
