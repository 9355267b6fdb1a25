// Stand-in for the Zopim chat SDK's ChatListener (help-desk chat): told by the chat screen when
// a chat is initialised, loaded and ended. The chat fragments call it when their activity
// implements it.
package com.zopim.android.sdk.prechat;

import com.zopim.android.sdk.api.Chat;

public interface ChatListener {

    void onChatInitialized();

    void onChatLoaded(Chat chat);

    void onChatEnded();
}
