// Stand-in for the Zopim chat SDK's Chat (help-desk chat): one chat session on the device, with
// the messages the visitor sent. There is no help desk behind it.
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.prechat.ChatListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Chat {

    private final List<String> messages = new ArrayList<>();
    private boolean ended;
    private ChatListener listener;

    Chat(boolean ended) {
        this.ended = ended;
    }

    public synchronized boolean hasEnded() {
        return ended;
    }

    public void endChat() {
        ChatListener toTell;
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
            toTell = listener;
        }
        if (toTell != null) {
            toTell.onChatEnded();
        }
    }

    /** Adds a visitor's message; false (nothing added) once the chat has ended or when blank. */
    public synchronized boolean send(String message) {
        if (ended || message == null || message.trim().isEmpty()) {
            return false;
        }
        messages.add(message.trim());
        return true;
    }

    public synchronized List<String> getMessages() {
        return Collections.unmodifiableList(new ArrayList<>(messages));
    }

    public synchronized void setListener(ChatListener listener) {
        this.listener = listener;
    }
}
