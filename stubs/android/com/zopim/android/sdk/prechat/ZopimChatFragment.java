// Stand-in for the Zopim chat SDK's ZopimChatFragment (help-desk chat): the chat screen, built
// in code. It shows the visitor's name, email and phone, the messages the visitor sent in this
// chat, and an input with a send button. It resumes the chat going on, or starts one.
package com.zopim.android.sdk.prechat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zopim.android.sdk.api.Chat;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;

public class ZopimChatFragment extends Fragment {

    private Chat chat;
    private ChatListener listener;
    private LinearLayout messageList;
    private EditText input;
    private Button send;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = context instanceof ChatListener ? (ChatListener) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chat = ZopimChat.startOrResume();
        chat.setListener(listener);
        if (listener != null) {
            listener.onChatInitialized();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        VisitorInfo visitor = ZopimChat.getVisitorInfo();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        root.addView(label(context, "Name: " + visitor.getName()));
        root.addView(label(context, "Email: " + visitor.getEmail()));
        root.addView(label(context, "Phone: " + visitor.getPhoneNumber()));

        ScrollView scroll = new ScrollView(context);
        messageList = new LinearLayout(context);
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        input.setHint("Type a message");
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        send = new Button(context);
        send.setText("Send");
        inputRow.addView(send);
        Button end = new Button(context);
        end.setText("End chat");
        inputRow.addView(end);
        root.addView(inputRow);

        // Only the visitor's own messages are listed, because the Chat here holds nothing else.
        // The Zopim SDK's chat screen also shows the help-desk agents' replies and the chat events
        // it receives from its live chat service. This stub has no such service.
        for (String message : chat.getMessages()) {
            addMessage(message);
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = input.getText().toString();
                if (chat.send(message)) {
                    addMessage(message.trim());
                    input.setText("");
                }
            }
        });
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chat.endChat();
                showEnded();
            }
        });
        if (chat.hasEnded()) {
            showEnded();
        }
        if (listener != null) {
            listener.onChatLoaded(chat);
        }
        return root;
    }

    @Override
    public void onDetach() {
        chat.setListener(null);
        listener = null;
        super.onDetach();
    }

    private void addMessage(String message) {
        String name = ZopimChat.getVisitorInfo().getName();
        messageList.addView(label(getActivity(), (name.isEmpty() ? "Visitor" : name) + ": " + message));
    }

    private void showEnded() {
        input.setEnabled(false);
        send.setEnabled(false);
        messageList.addView(label(getActivity(), "Chat ended"));
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xff222222);
        view.setTextSize(16);
        return view;
    }
}
