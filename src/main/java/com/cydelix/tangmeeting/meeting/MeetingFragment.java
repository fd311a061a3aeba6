package com.cydelix.tangmeeting.meeting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.sdk.SDKConfig;
import com.cydelix.sdk.TangCallback;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.components.QsToast;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.entity.UserListItemData;
import com.tang.gnettangsdkui.tangsdkwapper.WhiteboardManager;
import com.tang.gnettangsdkui.widget.TangVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议界面：主题、状态、成员、静音、免提、最小化、离会
 */
public class MeetingFragment extends Fragment implements MeetingPresenter.View, TangVideoView.VideoAnnotationStateListener {
    /**
     * The same keys as the Intent extras MeetingActivity reads when it creates this fragment.
     */
    public static final String ARG_AUDIO_TYPE = "audioType";
    public static final String ARG_PHONE_NUM = "phoneNum";

    /** The caller of TangInterface.joinConference, told when the meeting itself fails to start. */
    public static TangCallback<String> mJoinedMeetingCallback;

    private MeetingPresenter mPresenter;
    private TextView mTitleText;
    private TextView mStateText;
    private TextView mUsersText;
    private TextView mTimeText;
    private Button mMuteBtn;
    private Button mSpeakerBtn;
    private ArrayAdapter<String> mUserAdapter;
    /**
     * Kept index-aligned with the adapter rows; showUsers refills both together.
     */
    private final List<String> mUserIds = new ArrayList<String>();
    private FrameLayout mVideoContainer;
    private TangVideoView mVideoView;
    private ImageView mDesktopView;
    private boolean mAnnotating;

    public static MeetingFragment newInstance(int audioType, String phoneNum) {
        MeetingFragment fragment = new MeetingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_AUDIO_TYPE, audioType);
        args.putString(ARG_PHONE_NUM, phoneNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.meeting_fragment_meeting, container, false);
        mTitleText = (TextView) root.findViewById(R.id.meeting_title_tv);
        mStateText = (TextView) root.findViewById(R.id.meeting_state_tv);
        mUsersText = (TextView) root.findViewById(R.id.meeting_users_tv);
        mTimeText = (TextView) root.findViewById(R.id.meeting_time_tv);
        mMuteBtn = (Button) root.findViewById(R.id.meeting_mute_btn);
        mSpeakerBtn = (Button) root.findViewById(R.id.meeting_speaker_btn);
        Button minimizeBtn = (Button) root.findViewById(R.id.meeting_minimize_btn);
        Button leaveBtn = (Button) root.findViewById(R.id.meeting_leave_btn);
        mUserAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView userList = (ListView) root.findViewById(R.id.meeting_user_list);
        userList.setAdapter(mUserAdapter);
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mUserIds, which matches the list rows.
                mPresenter.toggleVideo(mUserIds.get(position));
            }
        });
        mVideoContainer = (FrameLayout) root.findViewById(R.id.meeting_video_container);
        mDesktopView = (ImageView) root.findViewById(R.id.meeting_desktop_iv);

        CmdlineBean cmd = TangSdkApp.getmCmdLine();
        // With no current command line the title is empty.
        mTitleText.setText(cmd == null ? "" : cmd.getTitle());
        minimizeBtn.setVisibility(SDKConfig.SHOW_MINIMZE ? View.VISIBLE : View.GONE);

        // The presenter exists before any button listener or start can reach it.
        mPresenter = new MeetingPresenter(this);
        mMuteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toggleMute();
            }
        });
        mSpeakerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toggleSpeaker();
            }
        });
        // The click handler casts the host Activity to MeetingActivity, so this fragment must be
        // hosted by one.
        minimizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MeetingActivity) getActivity()).minimize();
            }
        });
        leaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.leave();
            }
        });
        Bundle args = getArguments();
        // Without arguments, audio type 0 (none) and no phone number are used.
        mPresenter.start(args == null ? 0 : args.getInt(ARG_AUDIO_TYPE), args == null ? null : args.getString(ARG_PHONE_NUM));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // attach runs on every resume, while detach runs only when the view is destroyed.
        mPresenter.attach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detach();
    }

    @Override
    public void showState(CallState state) {
        int text;
        // Calling reads as in progress, disconnected or reconnecting as offline, and every other
        // state, idle included, as joining.
        if (state == CallState.CallState_Calling) {
            text = R.string.meeting_in_progress;
        } else if (state == CallState.CallState_Disconnected || state == CallState.CallState_ReConnecting) {
            text = R.string.meeting_offline;
        } else {
            text = R.string.meeting_joining;
        }
        mStateText.setText(text);
    }

    @Override
    public void showUsers(List<UserListItemData> users) {
        // The count is the full list size, shown before the rows are rebuilt.
        mUsersText.setText(getString(R.string.meeting_users_format, users.size()));
        mUserAdapter.clear();
        mUserIds.clear();
        for (UserListItemData user : users) {
            String name = user.getUserEntity().getUserName();
            // Both labels may be appended to the same name.
            if (user.isMute()) {
                name += " (" + getString(R.string.meeting_mute) + ")";
            }
            if (user.isVideoShared()) {
                name += " (" + getString(R.string.tangsdk_view_video_text) + ")";
            }
            mUserIds.add(user.getUserID());
            mUserAdapter.add(name);
        }
    }

    @Override
    public void showMute(boolean mute) {
        // The button names the action: while muted it offers unmute.
        mMuteBtn.setText(mute ? R.string.meeting_unmute : R.string.meeting_mute);
    }

    @Override
    public void showSpeaker(boolean on) {
        mSpeakerBtn.setText(on ? R.string.meeting_speaker_off : R.string.meeting_speaker_on);
    }

    @Override
    public void showCallingTime(long seconds) {
        // 3725 seconds shows as "62:05"; minutes are not folded into hours.
        mTimeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void closeMeeting() {
        // Guards against a detached fragment and against finishing an Activity twice.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public Object attachVideo(String userId, long confUserId) {
        // Returns null while detached, and no view is created.
        if (getActivity() == null) {
            return null;
        }
        // Only one video is shown at a time; the previous one is torn down first.
        if (mVideoView != null) {
            detachVideo(mVideoView.getSurfaceView());
        }
        mVideoView = new TangVideoView(getActivity(), userId, confUserId, this, false, null);
        mVideoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the video opens annotation on it.
                mVideoView.onVideoAnnotationClick();
                return true;
            }
        });
        mVideoContainer.addView(mVideoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mVideoContainer.setVisibility(View.VISIBLE);
        // Loading starts here and completes in videoShowed when the same confUserId reports.
        mVideoView.onLoadStart();
        return mVideoView.getSurfaceView();
    }

    @Override
    public void detachVideo(Object surface) {
        // Ignores any surface other than the current one, so a late detach for an earlier video
        // leaves the new one in place.
        if (mVideoView != null && mVideoView.getSurfaceView() == surface) {
            // Unregistered from WhiteboardManager before recycle, so the recycled view gets no
            // further whiteboard events.
            WhiteboardManager.getInstance().removeListener(mVideoView);
            mVideoContainer.removeView(mVideoView);
            mVideoView.recycle();
            mVideoView = null;
            // Any annotation belonged to the removed view.
            mAnnotating = false;
            mVideoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void videoShowed(long confUserId) {
        // A report for another user's video is ignored.
        if (mVideoView != null && mVideoView.getConfUserId() == confUserId) {
            mVideoView.onLoadComplete();
        }
    }

    @Override
    public ImageView getDesktopView() {
        return mDesktopView;
    }

    @Override
    public void showDesktop(boolean show) {
        mDesktopView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isAnnotating() {
        return mAnnotating;
    }

    @Override
    public void annotationCreated(String bindUserId, long confUserId) {
        // Tells the engine which participant's video is being annotated.
        TangSDKInstance.getInstance().setAnnotationVideoConfUserId(confUserId);
    }

    @Override
    public void annotationEnterWriteMode(TangVideoView annotation, String bindUserId, long confUserId, View view) {
        // isAnnotating() is true only in write mode.
        mAnnotating = true;
    }

    @Override
    public void annotationEnterReadMode(TangVideoView annotation, String bindUserId, long confUserId, View view) {
        mAnnotating = false;
    }

    @Override
    public void annotationClosed(String bindUserId, long confUserId) {
        mAnnotating = false;
        // Toasts only while attached, since getString needs the Activity.
        if (getActivity() != null) {
            QsToast.show(getActivity(), getString(R.string.tangsdk_annotation_closed));
        }
    }

    @Override
    public void annotationSnapshot(Bitmap bitmap, boolean snapshotRet) {
    }

    @Override
    public void annotationSwitchVideo(long confUserId) {
    }

    @Override
    public void annotationUpdateOwner(String owner, String player) {
    }
}
