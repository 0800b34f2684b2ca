// Stand-in for EaseUI's com.hyphenate.easeui.ui.EaseChatFragment, which no registry serves. A plain
// local stand-in for the group chat: messages are kept in memory, no server.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat screen of one group: its name on top, the messages sent in it, and an input with a send
 * button. Messages live in this process, keyed by group id.
 */
public class EaseChatFragment extends Fragment {
    private static final Map<String, List<String>> MESSAGES = new HashMap<String, List<String>>();

    private LinearLayout list;
    private ScrollView scroll;

    /** Only group chat (chatType 2, used by every caller) exists; id keys the messages, name is the title. */
    public static EaseChatFragment newInstance(int chatType, String id, String name) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("name", name);
        EaseChatFragment fragment = new EaseChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String id = getArguments().getString("id");
        float dp = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * dp);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(getContext());
        title.setText(getArguments().getString("name"));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);

        scroll = new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, 0, pad, 0);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(getContext());
        bar.setPadding(pad, pad, pad, pad);
        final EditText input = new EditText(getContext());
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                synchronized (MESSAGES) {
                    List<String> messages = MESSAGES.get(id);
                    if (messages == null) {
                        messages = new ArrayList<String>();
                        MESSAGES.put(id, messages);
                    }
                    messages.add(text);
                }
                input.setText("");
                addMessage(text);
            }
        });
        bar.addView(send);
        root.addView(bar);

        synchronized (MESSAGES) {
            List<String> messages = MESSAGES.get(id);
            if (messages != null) {
                for (String text : messages) {
                    addMessage(text);
                }
            }
        }
        return root;
    }

    /** Appends one message to the list and scrolls to it. */
    private void addMessage(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(16);
        tv.setPadding(0, 8, 0, 8);
        list.addView(tv);
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
}
