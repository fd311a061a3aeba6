package com.velvovik.cloud.fragmentitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.DialogMessageListAdapter;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.websocket.YKSocketIOManager;
import com.velvovik.library.fragment.BaseFragment;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

/**
 * The messages of one dialog (the activity's "dialog_data") and the field to write a new one. New
 * messages come from the chat manager; a message that failed can be sent again.
 */
public class DialogMessageFragment extends BaseFragment implements ChatDataBaseManager.ChatRoomUpdateListener,
        DialogMessageListAdapter.ChatItemClickListener, DialogMessageListAdapter.AtActionListener,
        YKSocketIOManager.SocketSendListener {

    private static final int PAGE_SIZE = 20;

    private DialogData mDialogData;
    private ListView mListView;
    private EditText mEditText;
    private DialogMessageListAdapter mAdapter;
    private final ArrayList<DialogMessageData> mMessages = new ArrayList<>();
    private BroadcastReceiver mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_fragment_dialog_message, container, false);
        mListView = (ListView) view.findViewById(R.id.dialog_message_list);
        mEditText = (EditText) view.findViewById(R.id.dialog_message_input_et);
        Button send = (Button) view.findViewById(R.id.dialog_message_send_btn);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(mEditText.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDialogData = getActivity().getIntent().getParcelableExtra("dialog_data");
        if (mDialogData == null) {
            getActivity().finish();
            return;
        }
        getActivity().setTitle(mDialogData.getName());
        mAdapter = new DialogMessageListAdapter(getActivity(), mMessages, YKHttpEngine.getInstance().getMemberId(),
                mDialogData.getId(), this, this, this);
        mListView.setAdapter(mAdapter);
        loadMessages();
        ChatDataBaseManager.getInstance().addChatRoomListener(this, mDialogData.getId());
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadMessages();
            }
        };
        getActivity().registerReceiver(mReceiver, new IntentFilter(UIConstant.ACTION_REFRESH_DIALOG));
        YKSocketIOManager.getInstance().joinRoom(mDialogData.getId());
        YKSocketIOManager.getInstance().setDialogRead(mDialogData.getId());
        ChatDataBaseManager.getInstance().resetNewMessageCount(mDialogData.getId());
    }

    private void loadMessages() {
        mMessages.clear();
        mMessages.addAll(ChatDataBaseManager.getInstance().getMessageList(mDialogData.getId(), 0,
                System.currentTimeMillis(), 0, PAGE_SIZE));
        ChatDataBaseManager.getInstance().sortDialogMessageList(mMessages);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mMessages.size() - 1);
    }

    private void sendText(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        DialogMessageData data = new DialogMessageData();
        data.setDialogId(mDialogData.getId());
        data.setSender(YKHttpEngine.getInstance().getMemberId());
        data.setDateline(System.currentTimeMillis());
        data.setAct(DialogMessageData.ACT_MESSAGE);
        data.setStatus(2);
        data.setContent(text);
        mEditText.setText("");
        ChatDataBaseManager.getInstance().insertDialogMessageData(data);
        mMessages.add(data);
        mAdapter.notifyDataSetChanged();
        sendMessageCrossThread(data);
    }

    /** Sends the message (again, after a failure) through the chat connection. */
    public void sendMessageCrossThread(DialogMessageData data) {
        YKSocketIOManager.getInstance().sendMessage(data, this, mDialogData);
    }

    @Override
    public void onSendListener(int type, Object data, boolean isErr) {
        if (isErr && isAdded()) {
            UtilDialog.showNormalToast(getString(R.string.tip_connect_server_failed));
        }
    }

    @Override
    public void onMessageReceived(final DialogMessageData messageData) {
        if (getActivity() == null || !mDialogData.getId().equals(messageData.getDialogId())) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadMessages();
            }
        });
    }

    @Override
    public void onChatItemClick(DialogMessageData chat) {
    }

    @Override
    public void onChatItemLongPressClick(DialogMessageData chat) {
    }

    @Override
    public void onAtAction(String name) {
        mEditText.append("@" + name + " ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialogData != null) {
            ChatDataBaseManager.getInstance().removeChatRoomListener(mDialogData.getId());
            YKSocketIOManager.getInstance().levelRoom(mDialogData.getId());
        }
        if (mReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
