// Stand-in for the Zopim chat SDK's ZopimChatLogFragment (help-desk chat): the log of the chat
// going on, on the same chat screen as ZopimChatFragment.
package com.zopim.android.sdk.chatlog;

import com.zopim.android.sdk.prechat.ZopimChatFragment;

public class ZopimChatLogFragment extends ZopimChatFragment {
}
