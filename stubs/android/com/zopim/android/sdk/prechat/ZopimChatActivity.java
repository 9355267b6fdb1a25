// Stand-in for the Zopim chat SDK's ZopimChatActivity (help-desk chat): an activity holding the
// chat screen (ZopimChatFragment).
package com.zopim.android.sdk.prechat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class ZopimChatActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ZopimChatFragment())
                    .commit();
        }
    }
}
