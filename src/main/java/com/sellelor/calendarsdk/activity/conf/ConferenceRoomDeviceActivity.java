/*
 * Lets the user pick conference rooms and equipment for an event and returns the picks to the
 * calling activity. Devices for the event's time range are fetched in the background and listed,
 * minus those already picked, with an optional busy/disabled filter and a name search. Each pick
 * is an image span chip over a placeholder tag in the DeviceEditText, and these spans are the only
 * store of the selection: getAllSelDevice reads them back, while onAddDevice and delClickEvent
 * rebuild the whole text from a list. Initial comma-separated room and equipment ids from the
 * intent become chips once, after the first successful fetch. Tapping a chip queries that one
 * device's busy/free state and opens MeetingResDialog, which can call delClickEvent to remove it.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.adapter.ConfDevicesListAdapter;
import com.sellelor.calendarsdk.entity.ConferenceDeviceInfo;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.ClickableMovementMethod;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.calendarsdk.view.DeviceEditText;
import com.sellelor.calendarsdk.view.DeviceImageSpan;

import java.util.ArrayList;
import java.util.List;

public class ConferenceRoomDeviceActivity extends BaseActivity implements View.OnClickListener, MeetingResDialog.EmulateDelClick
{
    private static String TAG = ConferenceRoomDeviceActivity.class.getSimpleName();
    private Context mContext;
    private DeviceEditText deviceEt;
    private ImageView backBtn;
    private TextView titleTv;
    private ListView deviceLv;
    private ConfDevicesListAdapter devicesListAdapter;
    private Switch swtBtn;
    private String initRooms;
    private String initEquips;
    private Button saveBtn;
    private long startTime;
    private long endTime;
    private long eventId;
    /**
     * Placeholder text that every chip span covers. It is also the separator used to pull the
     * search key out of the typed text.
     */
    private final String devcieSpanTag = "@_UCDEVICETAG_@";
    /**
     * Devices from the last successful fetch. Until one arrives the list is empty, so refresh
     * shows nothing and leaves the initial ids pending.
     */
    private List<ConferenceDeviceInfo> deviceInfos = new ArrayList<ConferenceDeviceInfo>();
    private final String SPLIT_IDENTIFIER = ",";
    /**
     * An empty key means no name filtering.
     */
    private String searchKey = "";
    /**
     * Set in onCreate and cleared in onAttachedToWindow. The first onResume, which runs before the
     * window is attached, therefore skips the fetch that onAttachedToWindow already starts.
     */
    private boolean bFirstIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.conference_room_devices_layout);
        deviceEt = (DeviceEditText)findViewById(R.id.input_et);
        deviceEt.setTag(devcieSpanTag);
        deviceEt.setMovementMethod(ClickableMovementMethod.getInstance());
        titleTv = (TextView)findViewById(R.id.common_title_tv);
        backBtn = (ImageView)findViewById(R.id.common_back_btn);
        saveBtn = (Button)findViewById(R.id.common_complete_btn);
        deviceLv = (ListView)findViewById(R.id.conf_devices_listview);
        swtBtn = (Switch)findViewById(R.id.add_devices_switch);
        backBtn.setVisibility(View.VISIBLE);
        titleTv.setText(getString(R.string.uc_conference_devices_select_label));
        // Extras are read before any fetch can start, because the fetch and chip clicks use
        // startTime, endTime and eventId.
        processExtras();
        initListener();
        devicesListAdapter = new ConfDevicesListAdapter(mContext);
        deviceLv.setAdapter(devicesListAdapter);
        bFirstIn = true;
    }

    @Override
    public void onAttachedToWindow()
    {
        // First device fetch. Later fetches come from onResume once bFirstIn is false.
        new GetRoomDeviceStatus().executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
        bFirstIn = false;
    }

    private void initListener()
    {
        backBtn.setOnClickListener(this);
        swtBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                refresh();
            }
        });

        deviceEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The first non-empty text between device tags is the search key
                searchKey = "";
                // split treats the tag as a regular expression, but every character in it is
                // literal there. Example: two chips followed by "conf" split into "", "" and
                // "conf", so searchKey becomes "conf". If every piece is empty, searchKey stays
                // empty.
                String[] x = s.toString().split(devcieSpanTag);
                for (int i = 0; i < x.length; i++)
                {
                    searchKey = x[i];
                    if (!StringUtil.isEmpty(searchKey))
                    {
                        break;
                    }
                }
                // The list is refiltered on every edit, including the edits made when chips are
                // appended or the text is cleared.
                refresh();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        deviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (devicesListAdapter != null)
                {
                    // The position indexes the adapter's filtered list, not deviceInfos.
                    ConferenceDeviceInfo info = (ConferenceDeviceInfo)devicesListAdapter.getItem(position);
                    onAddDevice(info);
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: rooms 5 and 7 and equipment 3 selected give rooms "5,7" and equips "3".
                // With no picks of a kind, that extra is an empty string.
                String rooms = "";
                String equips = "";
                List<ConferenceDeviceInfo> infos = getAllSelDevice();
                for (ConferenceDeviceInfo info : infos)
                {
                    if (info.bEquipment)
                    {
                        equips = equips + info.equipId + SPLIT_IDENTIFIER;
                    }
                    else
                    {
                        rooms = rooms + info.deviceID + SPLIT_IDENTIFIER;
                    }
                }
                // Drops the single trailing separator left by the loop.
                if (!StringUtil.isEmpty(rooms) && rooms.endsWith(SPLIT_IDENTIFIER))
                {
                    rooms = rooms.substring(0,rooms.length() - 1);
                }
                if (!StringUtil.isEmpty(equips) && equips.endsWith(SPLIT_IDENTIFIER))
                {
                    equips = equips.substring(0,equips.length() - 1);
                }
                Intent intent = new Intent();
                intent.putExtra("extra_conf_device",rooms);
                intent.putExtra("extra_conf_equip",equips);
                setResult(Activity.RESULT_OK,intent);
                hideInputMethodPanel();
                finish();
            }
        });
    }

    private List<ConferenceDeviceInfo> getAllSelDevice()
    {
        List<ConferenceDeviceInfo> sels = new ArrayList<ConferenceDeviceInfo>();
        // The selection is rebuilt from the spans each time. Spans without an attached info object
        // are skipped.
        DeviceImageSpan[] spans = deviceEt.getText().getSpans(0,deviceEt.getText().length(),DeviceImageSpan.class);
        for (DeviceImageSpan span : spans)
        {
            ConferenceDeviceInfo info = (ConferenceDeviceInfo)span.getObj();
            if (info != null)
            {
                sels.add(info);
            }
        }
        return sels;
    }

    private void processExtras()
    {
        // Missing string extras leave these null, which refresh treats as nothing to preselect.
        // Missing times and event id default to 0.
        initRooms = getIntent().getStringExtra("extra_conf_device");
        initEquips = getIntent().getStringExtra("extra_conf_equip");
        startTime = getIntent().getLongExtra("extra_conf_startTime",0L);
        endTime = getIntent().getLongExtra("extra_conf_endTime",0L);
        eventId = getIntent().getLongExtra("extra_event_id",0L);
    }

    private void addTagImageSpan(ConferenceDeviceInfo info)
    {
        // A chip is made only when the device has a room name or an equipment name. Otherwise
        // nothing is appended.
        if (info != null && (!StringUtil.isEmpty(info.deviceName) || !StringUtil.isEmpty(info.equipName)))
        {
            DeviceImageSpan imageSpan;

            int resId = R.drawable.device_edittext_item_bg;

            // Background choice, applied to equipment fields here and to room fields below. Status
            // 2 gets the invalid background plus the uc_meeting_device_disabled label. Otherwise a
            // busy/free status of 1 gets the busy background. Anything else keeps the default
            // background.
            if (info.bEquipment)
            {
                String resName = info.equipName;
                if (info.equipStatus == 2)
                {
                    resId = R.drawable.device_textview_invalid_item_bg;
                    imageSpan = DeviceImageSpan.getDeviceImageSpan(this,deviceEt,resName,mContext.getString(R.string.uc_meeting_device_disabled),resId);
                }
                else
                {
                    if (info.equipBFStatus == 1)
                    {
                        resId = R.drawable.device_edittext_item_busy_bg;
                        imageSpan = DeviceImageSpan.getDeviceImageSpan(this,deviceEt,resName,null,resId);
                    }
                    else
                    {
                        imageSpan = DeviceImageSpan.getDeviceImageSpan(this,deviceEt,resName,null,resId);
                    }
                }
            }
            else
            {
                String resName = info.deviceName;
                if (info.deviceStatus == 2)
                {
                    resId = R.drawable.device_textview_invalid_item_bg;
                    imageSpan = DeviceImageSpan.getDeviceImageSpan(this,deviceEt,resName,mContext.getString(R.string.uc_meeting_device_disabled),resId);
                }
                else
                {
                    if (info.deviceBFStatus == 1)
                    {
                        resId = R.drawable.device_edittext_item_busy_bg;
                        imageSpan = DeviceImageSpan.getDeviceImageSpan(this,deviceEt,resName,null,resId);
                    }
                    else
                    {
                        imageSpan = DeviceImageSpan.getDeviceImageSpan(this,deviceEt,resName,null,resId);
                    }
                }
            }

            // The attached info is what getAllSelDevice and refresh later read back from the span.
            imageSpan.setObj(info);
            imageSpan.setClickListener(new DeviceImageSpanClickListener(info));

            // Each chip covers one copy of the tag and is appended at the end. The cursor then
            // moves to the end, so typed search text follows the chips.
            SpannableString spannableString = new SpannableString(devcieSpanTag);
            spannableString.setSpan(imageSpan,0,devcieSpanTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            deviceEt.append(spannableString);
            int endPos = deviceEt.getText().length();
            deviceEt.setSelection(endPos,endPos);
        }
    }

    private void onAddDevice(ConferenceDeviceInfo info)
    {
        if (info != null)
        {
            // contains relies on ConferenceDeviceInfo's equals, so a device already chipped is not
            // added twice.
            List<ConferenceDeviceInfo> infos = getAllSelDevice();
            if (!infos.contains(info))
            {
                infos.add(info);
                // Clearing and re-appending rebuilds every chip from the list and discards any
                // typed search text. Each of these edits fires the TextWatcher, which resets
                // searchKey and refreshes.
                deviceEt.setText("");
                for (ConferenceDeviceInfo t : infos)
                {
                    addTagImageSpan(t);
                }
                // A final refresh so the new pick disappears from the list.
                refresh();
            }
        }
    }

    private void refresh()
    {
        // When the switch is checked, entries with busy/free status 1 or status 2 are hidden,
        // using the equipment or room fields as the entry's kind dictates.
        boolean filter = swtBtn.isChecked();
        List<ConferenceDeviceInfo> devices = new ArrayList<ConferenceDeviceInfo>();
        List<ConferenceDeviceInfo> sels = getAllSelDevice();
        for (ConferenceDeviceInfo info : deviceInfos)
        {
            if (info.bEquipment)
            {
                if (filter && (info.equipBFStatus == 1 || info.equipStatus == 2))
                {
                    continue;
                }
                // Case-insensitive substring match on the name. Example: key "RO" keeps "Board
                // room". While a key is set, entries with an empty name are always dropped.
                if (!StringUtil.isEmpty(searchKey))
                {
                    String sKey = searchKey.toLowerCase();
                    String name = info.equipName;
                    if (!StringUtil.isEmpty(name))
                    {
                        if (name.toLowerCase().contains(sKey))
                        {
                        }
                        else
                        {
                            continue;
                        }
                    }
                    else
                    {
                        continue;
                    }
                }
            }
            else
            {
                if (filter && (info.deviceBFStatus == 1 || info.deviceStatus == 2))
                {
                    continue;
                }
                if (!StringUtil.isEmpty(searchKey))
                {
                    String sKey = searchKey.toLowerCase();
                    String name = info.deviceName;
                    if (!StringUtil.isEmpty(name))
                    {
                        if (name.toLowerCase().contains(sKey))
                        {
                        }
                        else
                        {
                            continue;
                        }
                    }
                    else
                    {
                        continue;
                    }
                }
            }
            // Already selected devices are never offered again.
            if (!sels.contains(info))
            {
                devices.add(info);
            }
        }
        devicesListAdapter.setData(devices);
        devicesListAdapter.notifyDataSetChanged();
        // Initial ids are applied only once the device list is loaded. Each field is cleared
        // before its chips are added, because every append re-enters refresh through the
        // TextWatcher. Without the clearing, the same ids would be chipped again.
        if (deviceInfos.size() > 0)
        {
            if (!StringUtil.isEmpty(initRooms))
            {
                String rooms = initRooms;
                initRooms = "";
                // For each id, only the first room-kind entry with a name and an equal deviceID
                // gets a chip. Ids with no match are ignored.
                List<Long> ids = ConferenceDeviceInfo.getDeviceIdList(rooms);
                for (int i=0;i<ids.size();i++)
                {
                    long id = ids.get(i);
                    for (ConferenceDeviceInfo info : deviceInfos)
                    {
                        if (info != null && !StringUtil.isEmpty(info.deviceName) && !info.bEquipment)
                        {
                            if (id == info.deviceID)
                            {
                                addTagImageSpan(info);
                                break;
                            }
                        }
                    }
                }
            }
            if (!StringUtil.isEmpty(initEquips))
            {
                String equips = initEquips;
                initEquips = "";
                // The same matching as for rooms, against equipment entries by equipId.
                List<Long> ids = ConferenceDeviceInfo.getDeviceIdList(equips);
                for (int i=0;i<ids.size();i++)
                {
                    long id = ids.get(i);
                    for (ConferenceDeviceInfo info : deviceInfos)
                    {
                        if (info != null && !StringUtil.isEmpty(info.equipName) && info.bEquipment)
                        {
                            if (id == info.equipId)
                            {
                                addTagImageSpan(info);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called back from MeetingResDialog. The first selected entry whose id matches is removed:
     * equipId when selInfo is equipment, deviceID otherwise. The chips are then rebuilt from what
     * remains.
     */
    @Override
    public void delClickEvent(ConferenceDeviceInfo selInfo)
    {
        List<ConferenceDeviceInfo> selectedResList = getAllSelDevice();
        if (!VerifyUtil.isNullOrEmpty(selectedResList) && selInfo != null)
        {
            for (int i = 0;i < selectedResList.size(); i++)
            {
                if (selInfo.bEquipment)
                {
                    if (selInfo.equipId == selectedResList.get(i).equipId)
                    {
                        selectedResList.remove(i);
                        break;
                    }
                }
                else
                {
                    if (selInfo.deviceID == selectedResList.get(i).deviceID)
                    {
                        selectedResList.remove(i);
                        break;
                    }
                }
            }
            // The rebuild fires the TextWatcher, and the resulting refresh lists the removed
            // device again.
            deviceEt.setText("");
            for (int i=0;i<selectedResList.size();i++)
            {
                addTagImageSpan(selectedResList.get(i));
            }
        }
        else
        {
            // Reached when nothing is selected or selInfo is null. The text is left untouched.
            LogUtil.e(TAG,"selected res is empty");
        }
    }

    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        if (i == R.id.common_back_btn)
        {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        hideInputMethodPanel();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The device list is refetched on every return to this screen after the first attach, so
        // busy/free states stay current.
        if (!bFirstIn)
        {
            new GetRoomDeviceStatus().executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
        }
    }

    /**
     * Holds the device of one chip and, on tap, checks its busy/free state for the event's time
     * range before showing details.
     */
    public class DeviceImageSpanClickListener implements View.OnClickListener
    {
        private ConferenceDeviceInfo info;

        public DeviceImageSpanClickListener(ConferenceDeviceInfo clickInfo)
        {
            info = clickInfo;
        }

        @Override
        public void onClick(View v)
        {
            AsyncTask<Object,Integer,ReturnMessage> task = new AsyncTask<Object,Integer,ReturnMessage>()
            {
                @Override
                protected ReturnMessage doInBackground(Object... params)
                {
                    ReturnMessage rm;
                    // Only the list matching the device's kind holds an id; the other list
                    // argument is null.
                    if (info.bEquipment)
                    {
                        List<Long> equips = new ArrayList<Long>();
                        equips.add(info.equipId);
                        rm = UCConfClient.getInstance().getConfBusyFree(eventId,startTime,endTime, null, null, equips);
                    }
                    else
                    {
                        List<Long> rooms = new ArrayList<Long>();
                        rooms.add(info.deviceID);
                        rm = UCConfClient.getInstance().getConfBusyFree(eventId,startTime,endTime, null, rooms, null);
                    }
                    return rm;
                }

                @Override
                protected void onPostExecute(ReturnMessage rm)
                {
                    super.onPostExecute(rm);
                    // The dialog opens only for a non-null, valid response. Otherwise the tap has
                    // no visible effect.
                    if (rm != null && rm.isValid())
                    {
                        MeetingResDialog resAlertDialog = new MeetingResDialog(mContext, info);
                        resAlertDialog.setConfParams(eventId,startTime,endTime);
                        // The dialog reports removal back through delClickEvent.
                        resAlertDialog.setDelListener(ConferenceRoomDeviceActivity.this);
                        resAlertDialog.show();
                    }
                }
            };
            task.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
        }
    }

    /**
     * Fetches every room and equipment entry for the event's time range, with a progress popup
     * shown while the request runs.
     */
    public class GetRoomDeviceStatus extends AsyncTask<Void,Integer,ReturnMessage>
    {
        private PopupWindow pop;

        @Override
        protected void onPreExecute()
        {
            if (mContext != null)
            {
                // mContext is this activity, so the cast holds.
                pop = PromptUtil.showProgressMsg((Activity)mContext, getString(R.string.common_waiting_msg));
            }
        }

        @Override
        protected ReturnMessage doInBackground(Void... params)
        {
            // The fetch runs on the shared pool, off the UI thread.
            return UCConfClient.getInstance().getAllDevice(startTime,endTime,eventId);
        }

        @Override
        protected void onPostExecute(ReturnMessage rm)
        {
            super.onPostExecute(rm);
            // The popup is dismissed whether or not the request succeeded.
            if (pop != null && mContext != null)
            {
                pop.dismiss();
            }
            // Only a successful response with a body replaces deviceInfos. On failure the previous
            // list and any pending initial ids are kept.
            if (rm != null && rm.body != null && rm.isSuccessFul())
            {
                deviceInfos = (List<ConferenceDeviceInfo>)rm.body;
                ConferenceDeviceInfo.setAllDevice(deviceInfos);
                // refresh both fills the list and, on the first load, turns the initial ids into
                // chips.
                refresh();
            }
        }
    }
}
