/*
 * Hosts a support chat screen built on the Zopim SDK. onCreateView inflates a container layout and
 * puts a start view with a button into the rescont frame. For a logged-in user, that button
 * configures the SDK with details from LexConstants and opens ZopimChatActivity. For a guest, it
 * adds a details form whose chat button reads name, email and phone from its text fields.
 * startUserChat and startVisitorChat instead embed the chat as a fragment in
 * chat_fragment_container, either resuming an open session through resumeChat or adding a new
 * ZopimChatFragment. These methods read the bundle, views and containers set in onCreateView, so
 * they must run after it.
 */
package com.selvaria;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zopim.android.sdk.api.Chat;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.chatlog.ZopimChatLogFragment;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;
import com.zopim.android.sdk.prechat.ZopimChatFragment;

import utils.LexConstants;

public class ZopimChatFrag extends LexFragment {

    /**
     * chatDetails is the guest form, chatview an empty frame and zopimchat_start the start view.
     * Each is inflated once and reused, and a view can have only one parent, so adding one that is
     * already attached throws IllegalStateException.
     */
    View view, chatDetails, chatview, zopimchat_start;
    FrameLayout fragContainer, frameLayout;
    String TAG = "ZopimChatFrag";

    /**
     * Set by ZopimChat.resume in the start methods and read by endChat.
     */
    Chat chat;
    VisitorInfo visitorData1;
Boolean fromDrawer;
    Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pdf, null);
        Log.d(TAG, " STARTED");

        // getArguments is null when no arguments were set, and the getBoolean call below would
        // then throw NullPointerException, so whoever creates this fragment must supply arguments.
        bundle = getArguments();

        navDisabler(view);

        // Inflated with no parent; each path attaches them to fragContainer as it needs them.
        LayoutInflater inflate = LayoutInflater.from(getActivity());
        chatDetails = inflate.inflate(R.layout.fragment_zopium, null);
        chatview = inflate.inflate(R.layout.empty_frame_layout, null);
        zopimchat_start = inflate.inflate(R.layout.start_zop_chat, null);

        fragContainer = (FrameLayout) view.findViewById(R.id.rescont);
        // Every fragment transaction in this class targets chat_fragment_container, so
        // fragment_pdf must contain it.
        frameLayout = (FrameLayout) view.findViewById(R.id.chat_fragment_container);

        fromDrawer = bundle.getBoolean("fromDrawer");

        fragContainer.addView(zopimchat_start);

        zopimchat_start.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged-in users skip the form and are identified from the LexConstants user
                // fields. A fromDrawer int of 1 selects the first account key and any other value
                // the second. Both branches open the SDK's own activity rather than embedding a
                // fragment.
                if(LexConstants.IS_LOGGEDIN) {
                    if(bundle.getInt("fromDrawer")==1) {
                        ZopimChat.init("YOUR_ZOPIM_ACCOUNT_KEY_1");
                        visitorData1 = new VisitorInfo.Builder().name(LexConstants.KEY_USERNAME).email(LexConstants.KEY_USERS_EMAIL).phoneNumber(LexConstants.KEY_USERS_MOBILE).build();
                        ZopimChat.setVisitorInfo(visitorData1);
                        startActivity(new Intent(getActivity(), ZopimChatActivity.class));
                    }else{
                        ZopimChat.init("YOUR_ZOPIM_ACCOUNT_KEY_2");
                        visitorData1 = new VisitorInfo.Builder().name(LexConstants.KEY_USERNAME).email(LexConstants.KEY_USERS_EMAIL).phoneNumber(LexConstants.KEY_USERS_MOBILE).build();
                        ZopimChat.setVisitorInfo(visitorData1);
                        startActivity(new Intent(getActivity(), ZopimChatActivity.class));
                    }
                }else {
                    // Guests get the form. Its fields are then found through view because
                    // chatDetails is now a descendant of it.
                    fragContainer.addView(chatDetails);
                    chatDetails.findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZopimChat.init("YOUR_ZOPIM_ACCOUNT_KEY_2");
                            // Field values are read at click time, so whatever was typed is sent;
                            // empty fields give empty strings.
                            visitorData1 = new VisitorInfo.Builder().name(((EditText) view.findViewById(R.id.name)).getText().toString()).email(((EditText) view.findViewById(R.id.email)).getText().toString()).phoneNumber(((EditText) view.findViewById(R.id.phone_number)).getText().toString()).build();
                            ZopimChat.setVisitorInfo(visitorData1);
                            startActivity(new Intent(getActivity(), ZopimChatActivity.class));
                        }
                    });
                }
            }
        });
        return view;

    }

    /**
     * Embeds the chat for a logged-in user. With fromDrawer 1 it only installs a new handler on
     * the start button, replacing the one set in onCreateView; with any other value it acts at
     * once.
     */
    public void startUserChat() {

        Log.d(TAG,"Start User Chat");
        if(bundle.getInt("fromDrawer")==1) {
            Log.d(TAG,"From Drawer");
            // onCreateView has already put the start view on screen.
            if (zopimchat_start.getParent() == null) fragContainer.addView(zopimchat_start);
            zopimchat_start.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragContainer.addView(chatview);
                    ((HomeActivity)getActivity()).showBottomBarDivider(true);
                    VisitorInfo visitorData = new VisitorInfo.Builder().name(LexConstants.KEY_USERNAME).email(LexConstants.KEY_USERS_EMAIL).phoneNumber(LexConstants.KEY_USERS_MOBILE).build();
                    ZopimChat.setVisitorInfo(visitorData);
                    // Created before the session check but committed only when the chat has ended.
                    ZopimChatFragment mFragment = new ZopimChatFragment();
                    // resume returns the SDK's current chat. hasEnded decides between showing the
                    // log of an ongoing chat through resumeChat and adding a fresh
                    // ZopimChatFragment.
                    chat = ZopimChat.resume(getActivity());
                    if(!chat.hasEnded()){
                        Log.d(TAG, "Resume Chat");
                        resumeChat();
                        Toast.makeText(getActivity(), "Chat Resume ", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(getActivity(), "Fresh Chat ", Toast.LENGTH_SHORT).show();
                        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction mTran = mFragmentManager.beginTransaction();
                        mTran.add(R.id.chat_fragment_container, mFragment, ZopimChatFragment.class.getName());
                        // Added to the back stack, so Back removes the chat fragment first.
                        // resumeChat's transaction has no back-stack entry.
                        mTran.addToBackStack(null);
                        mTran.commit();
                    }

                }
            });

        }else {
            Log.d(TAG,"Not From Drawer ");
            fragContainer.addView(chatview);
            ((HomeActivity)getActivity()).showBottomBarDivider(true);
            VisitorInfo visitorData = new VisitorInfo.Builder().name(LexConstants.KEY_USERNAME).email(LexConstants.KEY_USERS_EMAIL).phoneNumber(LexConstants.KEY_USERS_MOBILE).build();
            ZopimChat.setVisitorInfo(visitorData);
            ZopimChatFragment mFragment = new ZopimChatFragment();
            chat = ZopimChat.resume(getActivity());
            if(!chat.hasEnded()){
                Log.d(TAG, "Not from Drawer & Chat has not ended");
                resumeChat();
                Toast.makeText(getActivity(), "Chat Resume ", Toast.LENGTH_SHORT).show();
            }
            else{
                Log.d(TAG, "Chat has ended and & from Drawer");
                Toast.makeText(getActivity(), "Fresh Chat ", Toast.LENGTH_SHORT).show();
                FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction mTran = mFragmentManager.beginTransaction();
                mTran.add(R.id.chat_fragment_container, mFragment, ZopimChatFragment.class.getName());
                mTran.addToBackStack(null);
                mTran.commit();
            }
        }

    }


    /**
     * Embeds the chat for a guest. An ongoing session is shown through resumeChat. Otherwise the
     * details form is shown, and the chat starts only when its chat button is pressed, using the
     * typed name, email and phone.
     */
    public void startVisitorChat() {
        Log.d(TAG,"Start Visitor Chat");

       if(bundle.getInt("fromDrawer")==1) {
           Log.d(TAG,"From Drawer ");
           // onCreateView has already put the start view on screen.
           if (zopimchat_start.getParent() == null) fragContainer.addView(zopimchat_start);
           zopimchat_start.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   chat = ZopimChat.resume(getActivity());
                   if(!chat.hasEnded()){
                       Log.d(TAG, "Chat has not ended ");
                       resumeChat();
                       Toast.makeText(getActivity(), "Chat Resume ", Toast.LENGTH_SHORT).show();
                       fragContainer.addView(chatview);
                       ((HomeActivity)getActivity()).showBottomBarDivider(true);
                   }
                   else{
                       Log.d(TAG, "Chat has ended");
                   }
                   // Reached whether or not the chat had ended, so the form is added in both
                   // cases.
                   fragContainer.addView(chatDetails);
                   chatDetails.findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           fragContainer.addView(chatview);
                           ((HomeActivity)getActivity()).showBottomBarDivider(true);
                           ((HomeActivity)getActivity()).showBottomBarDivider(true);

                           VisitorInfo visitorData = new VisitorInfo.Builder().name(((EditText) view.findViewById(R.id.name)).getText().toString()).email(((EditText) view.findViewById(R.id.email)).getText().toString()).phoneNumber(((EditText) view.findViewById(R.id.phone_number)).getText().toString()).build();
                           ZopimChat.setVisitorInfo(visitorData);
                           ZopimChatFragment mFragment = new ZopimChatFragment();
                           Toast.makeText(getActivity(), "Fresh Chat ", Toast.LENGTH_SHORT).show();
                           FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                           FragmentTransaction mTran = mFragmentManager.beginTransaction();
                           mTran.add(R.id.chat_fragment_container, mFragment, ZopimChatFragment.class.getName());
                           mTran.addToBackStack(null);
                           mTran.commit();
                       }
                   });

               }
           });
       }else {
           // Makes the same resume-or-form choice at once instead of waiting for the start button.
           chat  = ZopimChat.resume(getActivity());
           if(!chat.hasEnded()){
               resumeChat();
               Toast.makeText(getActivity(), "Chat Resume ", Toast.LENGTH_SHORT).show();
               fragContainer.addView(chatview);
               ((HomeActivity)getActivity()).showBottomBarDivider(true);
           }
           else{
               fragContainer.addView(chatDetails);
           }


           // Installed even when the form was not added; it can fire only once chatDetails is on
           // screen.
           chatDetails.findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   fragContainer.addView(chatview);
                   ((HomeActivity)getActivity()).showBottomBarDivider(true);
                   ((HomeActivity)getActivity()).showBottomBarDivider(true);

                   VisitorInfo visitorData = new VisitorInfo.Builder().name(((EditText) view.findViewById(R.id.name)).getText().toString()).email(((EditText) view.findViewById(R.id.email)).getText().toString()).phoneNumber(((EditText) view.findViewById(R.id.phone_number)).getText().toString()).build();
                   ZopimChat.setVisitorInfo(visitorData);
                   ZopimChatFragment mFragment = new ZopimChatFragment();
                   Toast.makeText(getActivity(), "Fresh Chat ", Toast.LENGTH_SHORT).show();
                   FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                   FragmentTransaction mTran = mFragmentManager.beginTransaction();
                   mTran.add(R.id.chat_fragment_container, mFragment, ZopimChatFragment.class.getName());
                   mTran.addToBackStack(null);
                   mTran.commit();
               }
           });

       }

    }


    /**
     * Adds ZopimChatLogFragment to chat_fragment_container with no back-stack entry. It calls
     * getActivity, so the fragment must be attached.
     */
    public void resumeChat()
    {
        Log.d(TAG, "Resume Chat ");
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        ZopimChatLogFragment mChatLogFragment = new ZopimChatLogFragment();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.add(R.id.chat_fragment_container, mChatLogFragment, ZopimChatLogFragment.class.getName());
        mFragmentTransaction.commit();
    }

    /**
     * Ends the session held in chat, which only ZopimChat.resume in the start methods sets, so one
     * of those must have run first.
     */
    public void endChat()
    {
        chat.endChat();
    }

}
