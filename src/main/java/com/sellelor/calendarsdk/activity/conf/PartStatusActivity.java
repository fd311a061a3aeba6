/*
 * Lists a conference's participants grouped by invitation state and refreshes the list when a
 * change broadcast arrives for that conference. onCreate reads the Conference and a host flag from
 * the intent, builds the views, attaches the click handlers and registers a receiver keyed by the
 * event id. configureMemberslist fills in missing names from the contact manager or the local DAO,
 * orders the rows as accepted, pending, then rejected, passes the rows and per-state counts to the
 * adapter, and queues ids with no known info for a background batch lookup. A broadcast runs
 * EventTask, which reloads the conference and rebuilds the list. Tapping a row opens that person's
 * contact card.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.adapter.ConferencePartAdapter;
import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferenceMgrImpl;
import com.sellelor.calendarsdk.entity.ConferencePart;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnMemberDeleteListener;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartStatusActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener{
    public static final String TAG = PartStatusActivity.class.getSimpleName();
    ImageView backButton;
    TextView tipsTextView;
    Conference mConference;
    ConferencePartAdapter mConferencePartAdapter;
    SwipeMenuListView mMemberListView;
    BroadcastReceiver mReceivers;

    /**
     * Cleared and refilled in place rather than replaced, so the same list object is handed to the
     * adapter at creation and to update().
     */
    List<ConferencePart> memberList = new ArrayList<ConferencePart>();
    /**
     * Set from the caller's intent extra and passed to the adapter, which decides from it whether
     * delete actions are offered.
     */
    boolean userclickIsHost = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.part_conf_status);

        // The order matters: configureMemberslist (called from initView) reads mConference, and
        // initListener attaches to views found in initView.
        processExtraData();
        initView();
        initListener();
        registerPartStateReceiver();
    }

    private void processExtraData() {
        Intent intent = getIntent();
        mConference = (Conference) intent
                .getSerializableExtra("extra_conference");
        userclickIsHost = intent.getBooleanExtra("extra_is_host_in_conference", false);
    }

    private void registerPartStateReceiver(){
        if (mConference != null){
            mReceivers = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Only these four conference actions trigger a reload; any other action is
                    // ignored. Each matching broadcast starts its own EventTask.
                    if ("com.sellelor.uc.action.confReject".equals(action)
                            || "com.sellelor.uc.action.confAccept".equals(action)
                            || "com.sellelor.uc.action.confUpdate".equals(action)
                            || "com.sellelor.uc.action.confForward".equals(action)){
                        new EventTask().executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
                        LogUtil.i(TAG, "Broadcast notify: " +action);
                    }
                }
            };
            // The event id, converted to text, is the key that limits the receiver to this
            // conference's broadcasts.
            String subConfUri = mConference.eventID + "";
            BroadcastUtil.registerConfChangedReceiver(this, mReceivers, subConfUri);
        }

    }

    private long getChatSessionID(long confId){
        return Message.getChatSessionID(Constants.SESSION_TYPE_CONFERENCE, (int)confId);
    }

    private void initListener() {
        backButton.setOnClickListener(this);
        mMemberListView.setOnItemClickListener(this);
    }

    private void initView() {
        backButton = (ImageView)findViewById(R.id.common_back_btn);
        backButton.setVisibility(View.VISIBLE);
        tipsTextView= (TextView)findViewById(R.id.common_title_tv);
        mMemberListView = (SwipeMenuListView)findViewById(R.id.conf_party_list_lv);
        configureMemberslist();
    }

    private void configureMemberslist() {
        // With no conference or no participant list, the title and rows are left as they are.
        if(mConference == null || mConference.partList == null)
            return;
        // The count in the title covers every participant, including the owner and external
        // invitees.
        tipsTextView.setText(getString(R.string.conf_part_detail, mConference.partList.size()));
        List<ConferencePart> members = mConference.partList;
        List<ConferencePart> noDoMembers = new ArrayList<ConferencePart>();
        List<ConferencePart> acceptMembers = new ArrayList<ConferencePart>();
        List<ConferencePart> rejectMembers = new ArrayList<ConferencePart>();
        List<ConferencePart> outEmailMembers = new ArrayList<ConferencePart>();

        // Sized to the full member count as an upper bound. index counts the ids actually stored,
        // and copyOf trims the array to that count. For example, 5 members with 2 unknown give 2
        // ids.
        int[] no_info_part = new int[members.size()];
        int index=0;

        for(ConferencePart temp : members){
            // The owner goes to the front of the accepted group whatever their inviteState is, and
            // skips the contact lookup.
            if (mConference.isOwenConf(temp.userID)){
                acceptMembers.add(0, temp);
                continue;
            }

            // External invitees (partType 2) skip the lookup and go after the pending members.
            if (temp.partType == 2){//外部邀请人不需查询通信录
                outEmailMembers.add(temp);
                continue;
            }

            // The lookup runs only when the name or avatar is missing. The in-memory contact
            // manager is tried first, then the local DAO, and found values are written onto the
            // participant object itself.
            if (temp.userID != 0 && (temp.realName == null || temp.avatarUrl == null)) {
                Contacter c = ContacterMgr.getInstance().getContacter(
                        temp.userID);
                if (c != null) {
                    temp.realName = c.realName;
                    temp.deptName = c.deptName;
                    temp.avatarUrl = c.avatarUrl;
                } else {
                    ReturnMessage rm = AppFactory.getContacterDAO()
                            .queryContacter(temp.userID);
                    if (rm.isSuccessFul()) {
                        Contacter contacter = (Contacter) rm.body;
                        temp.realName = contacter.realName;
                        temp.deptName = contacter.deptName;
                        temp.avatarUrl = contacter.avatarUrl;
                    } else {
                        // Ids found in neither source are queued for the batch lookup at the end
                        // of this method.
                        no_info_part[index++] = temp.userID;
                    }
                }
            }

            // Participants whose inviteState is not 0, 1 or 2 fall into no group, so they do not
            // appear in the list.
            if (temp.inviteState == 0){
                if (temp.partType != 2)
                    noDoMembers.add(temp);
                else outEmailMembers.add(temp);
            }else if (temp.inviteState == 1){
                acceptMembers.add(temp);
            }
            else if (temp.inviteState == 2){
                rejectMembers.add(temp);
            }
        }

        // External invitees are placed at the end of the pending group, so they sit between the
        // accepted and rejected rows.
        noDoMembers.addAll(outEmailMembers);
        memberList.clear();
        //已接受的人员在前，其次未处理的，最后已拒绝的
        memberList.addAll(acceptMembers);
        memberList.addAll(noDoMembers);
        memberList.addAll(rejectMembers);

        // Counts are keyed by invite state. The pending count includes external invitees, and the
        // accepted count includes the owner.
        Map<Integer, Integer> inviteStateMap = new HashMap<>();
        inviteStateMap.put(1, acceptMembers.size());
        inviteStateMap.put(0, noDoMembers.size());
        inviteStateMap.put(2, rejectMembers.size());
        // The first call creates the adapter. Later calls, such as the one from EventTask, update
        // the existing adapter with the new counts and rows.
        if (mConferencePartAdapter == null) {
            mConferencePartAdapter = new ConferencePartAdapter(this, mConference.hosterID, userclickIsHost, memberList, R.layout.chat_member_item);
            mConferencePartAdapter.setOnMemberItemClickListener(new OnMemberDeleteListener() {
                @Override
                public void deleteMember(int position) {
                    // Tapping delete on a row opens that row's swipe menu rather than removing the
                    // participant directly.
                    mMemberListView.smoothOpenMenu(position);
                }
            });
            mConferencePartAdapter.setInviteStateMap(inviteStateMap);
            mMemberListView.setAdapter(mConferencePartAdapter);
        } else {
            mConferencePartAdapter.setInviteStateMap(inviteStateMap);
            mConferencePartAdapter.update(memberList);
        }

        // Runs even when no ids were queued, in which case an empty array is passed.
        queryContacters(Arrays.copyOf(no_info_part, index));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_back_btn) {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        viewContacterCard((ConferencePart) parent.getItemAtPosition(position));
    }

    private void viewContacterCard(ConferencePart conferencePart) {
        // Rows with a userID of 0 or less, such as external invitees without an id, open nothing.
        if (conferencePart != null && conferencePart.userID > 0) {
            Intent contacterIntent = new Intent("com.sellelor.calendarsdk.action.viewContacter");
            contacterIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contacterIntent.putExtra("extra_contacter_id", conferencePart.userID);
            try {
                startActivity(contacterIntent);
            } catch (ActivityNotFoundException e) {
                // If no activity handles the action, the error is logged and the tap does nothing.
                LogUtil.e(TAG, "viewContacterCard->contacter activity not found, exception: %s", e.getMessage());
            }
        }
    }

    private void queryContacters(final int[] ids){
        new AsyncTask<int[], Void, Void>(){

            @Override
            protected Void doInBackground(int[]... params) {
                int[] temp = params[0];
                // Sends the ids in batches of at most 100. For example, 250 ids give count 2, so
                // batches start at offsets 0 and 100, and the remaining 50 start at offset 200.
                // Exactly 200 ids give two full batches and no remainder, and 100 or fewer go in a
                // single call.
                if(temp.length > 100) {
                    int count = temp.length/100;
                    for (int i=0; i<count; i++) {
                        int[] t = new int[100];
                        System.arraycopy(temp, i*100, t, 0, t.length);
                        ContacterMgr.getInstance().getContacterList(PartStatusActivity.this, t);
                    }

                    if (temp.length%100 != 0) {
                        int[] t = new int[temp.length - count*100];
                        System.arraycopy(temp, count*100, t, 0, t.length);
                        ContacterMgr.getInstance().getContacterList(PartStatusActivity.this, t);
                    }

                } else
                    ContacterMgr.getInstance().getContacterList(PartStatusActivity.this, temp);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Redraws the rows once every batch has returned.
                if (mConferencePartAdapter != null) {
                    mConferencePartAdapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(ThreadPool.AVATAR_THREAD_POOL, ids);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver set up in registerPartStateReceiver, so no reload starts after
        // the activity is destroyed.
        BroadcastUtil.unregisterReceiver(this, mReceivers);
    }

   /**
    * Reloads the conference in the background and retries once if the first attempt fails. If
    * there is no conference, it returns an empty ReturnMessage.
    */
   class EventTask extends AsyncTask<Void, Void, ReturnMessage>{

        @Override
        protected ReturnMessage doInBackground(Void... params) {

                ReturnMessage rm = new ReturnMessage();
                if (mConference == null)
                    return rm;

                LogUtil.d(TAG, "EVENTTASK getConf");
                rm = ConferenceMgrImpl.getInstance().getConf(mConference.eventID, 0, null);
                if (!rm.isSuccessFul()) {
                    LogUtil.d(TAG,"EventTask->getConf failed, will try again");
                    rm = ConferenceMgrImpl.getInstance().getConf(mConference.eventID, 0, null);
                }
                if(rm.isSuccessFul()) {
                }

            return rm;
        }

        @Override
        protected void onPostExecute(ReturnMessage result) {
            super.onPostExecute(result);
            // On success the reloaded conference replaces mConference and the list is rebuilt. On
            // failure the current rows stay on screen.
            if (result.isSuccessFul()) {
                mConference = (Conference) result.body;
                configureMemberslist();
            }
        }
    }

}
