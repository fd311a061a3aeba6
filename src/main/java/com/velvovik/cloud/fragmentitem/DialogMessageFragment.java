/*
 * Shows one chat dialog's messages and sends new text. onActivityCreated reads the dialog, loads
 * the newest page from ChatDataBaseManager, and then subscribes three ways. These are a chat room
 * listener for incoming messages, a broadcast that reloads the page, and a socket room join, after
 * which the dialog is marked read. Sent text is stored locally as "sending" and passed to
 * YKSocketIOManager, whose callback updates the list. onDestroy removes the listener, leaves the
 * room and unregisters the receiver.
 */
package com.velvovik.cloud.fragmentitem;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.adapter.DialogMessageListAdapter;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.DialogMessageFileData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.FileHelper;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.websocket.YKSocketIOManager;
import com.velvovik.library.fragment.BaseFragment;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

/**
 * The messages of one dialog (the activity's "dialog_data") and the field to write a new one. New
 * messages come from the chat manager; a message that failed can be sent again. A message's file
 * opens on a tap, its text is copied on a long press.
 */
public class DialogMessageFragment extends BaseFragment implements ChatDataBaseManager.ChatRoomUpdateListener,
        DialogMessageListAdapter.ChatItemClickListener, DialogMessageListAdapter.AtActionListener,
        YKSocketIOManager.SocketSendListener {

    /**
     * Number of messages loadMessages reads; older ones are not loaded here.
     */
    private static final int PAGE_SIZE = 20;

    private DialogData mDialogData;
    private ListView mListView;
    private EditText mEditText;
    private DialogMessageListAdapter mAdapter;
    /**
     * The adapter is built over this same list, so changing it and then calling
     * notifyDataSetChanged updates the screen.
     */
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
        // The dialog comes from the host activity's intent, which is available here. Without it,
        // the activity closes and nothing is registered.
        mDialogData = getActivity().getIntent().getParcelableExtra("dialog_data");
        if (mDialogData == null) {
            getActivity().finish();
            return;
        }
        getActivity().setTitle(mDialogData.getName());
        // The member's own id lets the adapter tell sent messages from received ones. The fragment
        // is passed as each of the adapter's three listeners.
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
        // Registered on the activity, and unregistered there in onDestroy.
        getActivity().registerReceiver(mReceiver, new IntentFilter(UIConstant.ACTION_REFRESH_DIALOG));
        YKSocketIOManager.getInstance().joinRoom(mDialogData.getId());
        YKSocketIOManager.getInstance().setDialogRead(mDialogData.getId());
        ChatDataBaseManager.getInstance().resetNewMessageCount(mDialogData.getId());
    }

    private void loadMessages() {
        mMessages.clear();
        // Asks for up to PAGE_SIZE messages up to the current time, then sorts them before
        // display.
        mMessages.addAll(ChatDataBaseManager.getInstance().getMessageList(mDialogData.getId(), 0,
                System.currentTimeMillis(), 0, PAGE_SIZE));
        ChatDataBaseManager.getInstance().sortDialogMessageList(mMessages);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mMessages.size() - 1);
    }

    private void sendText(String text) {
        // Whitespace-only text is not sent and stays in the field. Other text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        DialogMessageData data = new DialogMessageData();
        data.setDialogId(mDialogData.getId());
        data.setSender(YKHttpEngine.getInstance().getMemberId());
        data.setDateline(System.currentTimeMillis());
        data.setAct(DialogMessageData.ACT_MESSAGE);
        data.setStatus(DialogMessageData.STATUS_SENDING);
        data.setContent(text);
        // Cleared before sending, so a quick second tap reads an empty field and returns at the
        // check above.
        mEditText.setText("");
        // The message is stored as "sending", shown, and then sent; the socket's answer later
        // settles its status.
        ChatDataBaseManager.getInstance().insertDialogMessageData(data);
        mMessages.add(data);
        mAdapter.notifyDataSetChanged();
        sendMessageCrossThread(data);
    }

    /** Sends the message (again, after a failure) through the chat connection. */
    public void sendMessageCrossThread(DialogMessageData data) {
        YKSocketIOManager.getInstance().sendMessage(data, this, mDialogData);
    }

    /** The chat server's answer to a message sent: it shows as sent, or as failed (to send again). */
    @Override
    public void onSendListener(int type, Object data, boolean isErr) {
        // Ignores answers that arrive after the fragment is detached, and answers that carry no
        // message.
        if (!isAdded() || !(data instanceof DialogMessageData)) {
            return;
        }
        // The failed status is set on the message object itself before the adapter is given it.
        if (isErr) {
            ((DialogMessageData) data).setStatus(DialogMessageData.STATUS_FAILED);
            UtilDialog.showNormalToast(getString(R.string.tip_connect_server_failed));
        }
        mAdapter.addItem((DialogMessageData) data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A message of this dialog came (another member's, or one written here): the list shows it. The
     * chat database gives no messages back (getMessageList), so the list takes it as it comes.
     */
    @Override
    public void onMessageReceived(final DialogMessageData messageData) {
        // Messages of other dialogs are ignored. The list is touched only through runOnUiThread,
        // since this callback is not run there itself.
        if (getActivity() == null || !mDialogData.getId().equals(messageData.getDialogId())) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addItem(messageData);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mMessages.size() - 1);
            }
        });
    }

    /** A message's file opens as from the library: a folder's list, a file's preview. */
    @Override
    public void onChatItemClick(DialogMessageData chat) {
        // Only the message's first file is opened.
        if (chat.getFileList() == null || chat.getFileList().isEmpty()) {
            return;
        }
        DialogMessageFileData file = chat.getFileList().get(0);
        if (file.getDir() == 1) {
            Intent intent = new Intent(getActivity(), FileListActivity.class);
            intent.putExtra("fullpath", file.getFullPath());
            intent.putExtra("mount_id", file.getMountId());
            intent.putExtra("dir", file.getDir());
            intent.putExtra("is_redirect", true);
            startActivity(intent);
        } else {
            // Builds a FileData from the message's file fields, so FileHelper can open it like a
            // library file.
            FileData data = new FileData();
            data.setMountId(file.getMountId());
            data.setUuidHash(file.getHash());
            data.setFullpath(file.getFullPath());
            data.setFilename(file.getFileName());
            data.setFilehash(file.getFilehash());
            data.setFilesize(file.getFileSize());
            // The message says what its receivers may do with the file; without a word, they read it.
            PropertyData permission = chat.getPermissionPropertyData();
            FileHelper.getInstance().openFile(getActivity(), data, permission == null || permission.isFileRead(),
                    FileHelper.OPEN_TYPE_SINGLE, 0, false);
        }
    }

    /** A message's text is copied. */
    @Override
    public void onChatItemLongPressClick(DialogMessageData chat) {
        if (TextUtils.isEmpty(chat.getContent())) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, chat.getContent()));
        UtilDialog.showNormalToast(R.string.cloud_message_copied);
    }

    @Override
    public void onAtAction(String name) {
        // Adds "@name " at the end of the text, wherever the cursor is.
        mEditText.append("@" + name + " ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null dialog means onActivityCreated returned early, so there is nothing to remove or
        // leave.
        if (mDialogData != null) {
            ChatDataBaseManager.getInstance().removeChatRoomListener(mDialogData.getId());
            // Leaves the socket room joined in onActivityCreated.
            YKSocketIOManager.getInstance().levelRoom(mDialogData.getId());
        }
        if (mReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
            // Cleared so the receiver is not unregistered twice.
            mReceiver = null;
        }
    }
}
