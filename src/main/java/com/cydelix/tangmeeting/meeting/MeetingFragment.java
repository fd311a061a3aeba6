package com.cydelix.tangmeeting.meeting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.sdk.SDKConfig;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.entity.UserListItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议界面：主题、状态、成员、静音、免提、最小化、离会
 */
public class MeetingFragment extends Fragment implements MeetingPresenter.View {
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
        ((ListView) root.findViewById(R.id.meeting_user_list)).setAdapter(mUserAdapter);

        CmdlineBean cmd = TangSdkApp.getmCmdLine();
        mTitleText.setText(cmd == null ? "" : cmd.getTitle());
        minimizeBtn.setVisibility(SDKConfig.SHOW_MINIMZE ? View.VISIBLE : View.GONE);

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
        mPresenter.start(args == null ? 0 : args.getInt(ARG_AUDIO_TYPE), args == null ? null : args.getString(ARG_PHONE_NUM));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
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
        mUsersText.setText(getString(R.string.meeting_users_format, users.size()));
        mUserAdapter.clear();
        for (UserListItemData user : users) {
            String name = user.getUserEntity().getUserName();
            mUserAdapter.add(user.isMute() ? name + " (" + getString(R.string.meeting_mute) + ")" : name);
        }
    }

    @Override
    public void showMute(boolean mute) {
        mMuteBtn.setText(mute ? R.string.meeting_unmute : R.string.meeting_mute);
    }

    @Override
    public void showSpeaker(boolean on) {
        mSpeakerBtn.setText(on ? R.string.meeting_speaker_off : R.string.meeting_speaker_on);
    }

    @Override
    public void showCallingTime(long seconds) {
        mTimeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void closeMeeting() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    public MeetingPresenter getPresenter() {
        return mPresenter;
    }
}
