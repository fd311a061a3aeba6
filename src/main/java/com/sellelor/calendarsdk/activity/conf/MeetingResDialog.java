/*
 * Shows a dialog with the details of one meeting room or piece of equipment: its name, note,
 * status and, when it is booked, the names of those holding it. show() builds the views from
 * resInfo. For a busy resource it calls setBusyInfo, which fetches busy/free data on a background
 * pool, collects the host ids and passes them to getContacterInfo, which fetches each host's
 * contact card and joins the real names into the host label. setConfParams must be called before
 * show() so the busy query gets the event id and time range, and setDelListener must be called
 * before the delete button is tapped.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConferenceDeviceInfo;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeetingResDialog {
    /**
     * Appended after every host name. Because it is a single character, getContacterInfo removes
     * the trailing one by cutting the last character.
     */
    private static final String HOST_NAME_SPLIT = "、";
    private static final String TAG = MeetingResDialog.class.getSimpleName();
    private AlertDialog dialog;

    private TextView titleTv;
    private ImageView statusImg;
    private TextView statusTv;
    private RelativeLayout hostPeopleLayout;
    private TextView hostPeopleTv;
    private TextView remarkTv;
    private LinearLayout contactResLayout;

    private Button delBtn;
    private Button contactBtn;
    private Button cancelBtn;

    private ConferenceDeviceInfo resInfo;
    private EmulateDelClick emulateDelListener;
    private Context mContext;
    /**
     * startTime, endTime and eventId stay 0 until setConfParams is called, and they are passed
     * unchanged to getConfBusyFree.
     */
    private long startTime;
    private long endTime;
    private long eventId;
    /**
     * Filled on a worker thread in getContacterInfo and read in its onPostExecute. Nothing in this
     * class clears these lists.
     */
    private List<String> hostNames = new ArrayList<>();
    private List<Contacter> contacterList = new ArrayList<>();

    public MeetingResDialog(Context context, ConferenceDeviceInfo res){
        resInfo = res;
        mContext = context;
    }

    /**
     * Creates a new AlertDialog on each call, inflates the layout with no window padding and shows
     * it before looking up the child views.
     */
    public void show() {
        dialog = new AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.meeting_resource_info_layout, null);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
        dialog.setCancelable(true);

        titleTv = (TextView)view.findViewById(R.id.info_title);
        statusImg = (ImageView)view.findViewById(R.id.res_status_img);
        statusTv = (TextView)view.findViewById(R.id.schedule_info);
        hostPeopleTv = (TextView)view.findViewById(R.id.res_host_people_txt);
        remarkTv = (TextView)view.findViewById(R.id.res_schedule_mark_txt);
        hostPeopleLayout = (RelativeLayout)view.findViewById(R.id.res_schedule_people_layout);
        contactResLayout = (LinearLayout)view.findViewById(R.id.contact_res_host_layout);

        String title;
        String remarkStr;

        // Equipment and rooms read different field sets. A status of 2 (disabled) is checked
        // before the busy flag of 1, so a disabled resource never shows busy info. Any other
        // combination leaves the status views as the layout defines them.
        if (resInfo.bEquipment) {
            title = resInfo.equipName;
            remarkStr = resInfo.equipNote;
            if (resInfo.equipStatus == 2) {
                //已停用
                statusTv.setText(mContext.getResources().getString(R.string.uc_meeting_res_disabled_label));
                statusImg.setImageResource(R.mipmap.uc_meeting_res_disabled);
            } else if (resInfo.equipBFStatus == 1) {
                setBusyInfo(resInfo.equipId, true);
            }

        } else {
            title = resInfo.deviceName;
            remarkStr = resInfo.deviceDes;
            // Prefixes the formatted capacity to the description, separated by a space. For
            // example, capacity 10 and description "Projector" give the capacity text, a space,
            // then "Projector". A capacity of zero or less leaves the description unchanged.
            if (resInfo.roomCapacity > 0) {
                String peopleNumStr = String.format(mContext.getString(R.string.uc_meeting_res_people_capacity_num), resInfo.roomCapacity);
                remarkStr = peopleNumStr + " " + remarkStr;
            }

            if (resInfo.deviceStatus == 2) {
                //已停用
                statusTv.setText(mContext.getResources().getString(R.string.uc_meeting_res_disabled_label));
                statusImg.setImageResource(R.mipmap.uc_meeting_res_disabled);
            } else if (resInfo.deviceBFStatus == 1) {

                setBusyInfo(resInfo.deviceID, false);
            }
        }

        titleTv.setText(title);
        remarkTv.setText(remarkStr);
        // Buttons are looked up before initListener, which attaches click handlers to delBtn and
        // cancelBtn.
        delBtn = (Button) view.findViewById(R.id.delete_res_btn);
        contactBtn = (Button)view.findViewById(R.id.contact_people_btn);
        cancelBtn = (Button)view.findViewById(R.id.cancel_btn);
        initListener();
    }

    private void initListener(){
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the resource to the listener first and only then closes the dialog.
                emulateDelListener.delClickEvent(resInfo);
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setDelListener(EmulateDelClick listener) {
        emulateDelListener = listener;
    }

    public void setConfParams(long eventId, long startTime, long endTime){
        this.startTime = startTime;
        this.endTime = endTime;
        this.eventId = eventId;
    }

    /**
     * Callback through which the owner of the dialog removes the resource when delete is tapped.
     */
    public interface EmulateDelClick {
        public void delClickEvent(ConferenceDeviceInfo resInfo);
    }

    /**
     * 设置资源占用信息
     *
     * @param resID 会议室或设备id
     * @param bEquip 是否设备
     */
    private void setBusyInfo(final long resID, final boolean bEquip){
        // Switches the views to the booked state right away. The host names fill in later, after
        // both background steps finish.
        hostPeopleLayout.setVisibility(View.VISIBLE);
        statusImg.setImageResource(R.mipmap.uc_meeting_res_busy);
        statusTv.setText(mContext.getResources().getString(R.string.uc_meeting_res_sheduled_label));

        new AsyncTask<Void, Void, ReturnMessage>() {

            @Override
            protected ReturnMessage doInBackground(Void... params) {
                ReturnMessage rm = null;
                List<Long> rooms = new ArrayList<>();
                List<Long> equips = new ArrayList<>();
                // Only one id list is filled and passed; the slot for the other kind of resource
                // gets null.
                if (bEquip) {
                    equips.add(resID);
                    rm = UCConfClient.getInstance().getConfBusyFree(eventId, startTime, endTime, null, null, equips);
                } else {
                    rooms.add(resID);
                    rm = UCConfClient.getInstance().getConfBusyFree(eventId, startTime, endTime, null, rooms, null);
                }

                return rm;
            }

            @Override
            protected void onPostExecute(ReturnMessage rm) {
                // A null or invalid response leaves the host label and the contact layout
                // untouched.
                if (rm != null && rm.isValid()) {
                    // The body is cast to a map under the key "equip" or "room". Each of those
                    // maps a resource id to a list of booking maps, and every booking map carries
                    // a "hostId".
                    HashMap<String, Object> occupyMap = (HashMap<String, Object>) rm.body;
                    Set<Long> hostIds = new HashSet<>();
                    long id;
                    if (bEquip) {
                        HashMap<Long, List<Map<String, Long>>> equipMap = (HashMap<Long, List<Map<String, Long>>>) occupyMap.get("equip");
                        // If the key is missing, the method returns without hiding the contact
                        // layout or fetching names.
                        if (equipMap == null) return;
                        Iterator<List<Map<String, Long>>> valueIt =  equipMap.values().iterator();
                        while (valueIt.hasNext()) {
                            List<Map<String, Long>> valueList = valueIt.next();
                            for (int i=0; i < valueList.size(); i++) {
                                // Collecting into a Set collapses repeat bookings by the same
                                // host. For example, bookings by hosts 5, 5 and 7 give {5, 7}.
                                id = valueList.get(i).get("hostId");
                                hostIds.add(id);
                                LogUtil.i(TAG, "equip hostId: " + id);
                            }

                        }
                    } else {
                        HashMap<Long, List<Map<String, Long>>> roomMap = (HashMap<Long, List<Map<String, Long>>>) occupyMap.get("room");
                        if (roomMap == null) return;
                        Iterator<List<Map<String, Long>>> valueIt = roomMap.values().iterator();
                        while (valueIt.hasNext()) {
                            List<Map<String, Long>> valueList = valueIt.next();
                            for (int i=0; i < valueList.size(); i++) {
                                id = valueList.get(i).get("hostId");
                                hostIds.add(id);
                                LogUtil.i(TAG, "room hostId: " + id);
                            }
                        }

                    }

                    // Removes the logged-in user from a copy of the ids only. If the user is the
                    // sole host, for example hostIds {42} and myId 42, realIds becomes empty and
                    // the contact layout is hidden. The name lookup below still uses the full
                    // hostIds, so the user's own name is still shown.
                    int myId = MyApplication.getInstance().getLoginUserId();
                    Set<Long> realIds = new HashSet<>();
                    realIds.addAll(hostIds);
                    realIds.remove((long)myId);
                    if (realIds.size() <= 0) {
                        contactResLayout.setVisibility(View.GONE);
                    }

                    getContacterInfo(hostIds);
                }
            }
        }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    /**
     * 获取联系人信息
     */
    private void getContacterInfo(final Set<Long> hostIds) {
        // Fetches each card one after another on the common pool. A failed or invalid card is
        // skipped, so its name is left out of the label.
        new AsyncTask<Void, Void, ReturnMessage>() {

            @Override
            protected ReturnMessage doInBackground(Void... params) {
                ReturnMessage rm = null;
                LogUtil.i(TAG, "get resource host contacter info");
                for (Long hostId : hostIds) {
                    // The host id is narrowed to int for the contact manager call.
                    rm = ContacterMgr.getInstance().getContacterCard(hostId.intValue(), 0);
                    if (rm != null && rm.isValid()) {
                        final Contacter contacter = (Contacter)rm.body;
                        contacterList.add(contacter);
                        hostNames.add(contacter.realName);

                    }
                }
                // The result carries no data; onPostExecute reads only hostNames.
                return new ReturnMessage();
            }

            @Override
            protected void onPostExecute(ReturnMessage rm) {
                // Joins the names with the separator and then drops the trailing separator. For
                // example, names A and B give "A", separator, "B". If no card was fetched, the
                // label keeps its layout text.
                if (hostNames.size() > 0) {
                    StringBuilder hostLabelStr = new StringBuilder();
                    for (String name : hostNames) {
                        hostLabelStr.append(name).append(HOST_NAME_SPLIT);
                    }

                    String peopleStr = hostLabelStr.toString();
                    if(!StringUtil.isEmpty(peopleStr)
                            && peopleStr.endsWith(HOST_NAME_SPLIT)) {
                        peopleStr = peopleStr.substring(0, peopleStr.length()-1);
                    }
                    hostPeopleTv.setText(peopleStr);
                }
            }
        }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

}
