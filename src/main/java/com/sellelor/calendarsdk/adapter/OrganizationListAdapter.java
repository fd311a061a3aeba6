/*
 * Turns a mixed list of Department, Contacter and VideoRoom objects into ListView rows, with one
 * layout per kind and a plain or checkbox variant picked by select mode. Callers load rows with
 * setData and may fill the presence map returned by getUserStatus, keyed by user ID. Checkbox
 * state is not kept in the adapter. Each bind reads it from the shared SelectedDataStore, the
 * selectDefault IDs and the all-checked flag. Taps on department rows in select mode are passed to
 * the onItemViewClickListener, so one must be set before those rows can be tapped.
 */
package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.select.SelectFromWhere;
import com.sellelor.calendarsdk.activity.select.SelectedDataStore;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.common.UserStatusManager;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.entity.VideoRoom;
import com.sellelor.calendarsdk.thrift.PresenceType;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationListAdapter extends ArrayAdapter<Object>
{
    private final String TAG = OrganizationListAdapter.class.getSimpleName();
    /**
     * Stays null until setData or getData creates it, which is why getCount guards against null;
     * with a count of zero the ListView never asks for a row, so the methods that index the list
     * directly are not reached.
     */
    private List<Object> orgList;

    /**
     * View type codes must stay in the range 0 to MAX_TYPE_COUNT - 1, because ListView keeps one
     * recycle pool per type up to getViewTypeCount.
     */
    private static final int TAG_DEPT = 0;
    private static final int TAG_STAFF = 1;
    private static final int TAG_VIDEO_ROOM = 2;
    private static final int MAX_TYPE_COUNT = 3;
    private LayoutInflater inflater;
    private Context mContext;
    private boolean isSelectMode;
    private onItemViewClickListener listener;
    /**
     * User IDs that get the default-checked icon in select mode, unless the row is already in
     * SelectedDataStore; null means no contact is default-checked except possibly the login user.
     */
    public int[] selectDefault;
    /**
     * A value above zero stops isDefaultChecked from treating the login user as checked without
     * being listed in selectDefault.
     */
    private int shareUserId;
    /**
     * When true, every selectable row shows the default-checked icon and the store is not
     * consulted.
     */
    private boolean isAllCheckDefault;
    /**
     * Its scope decides whether department rows get the checkbox layout, so it must be non-null
     * whenever select mode is on and a department row is bound.
     */
    public SelectFromWhere selectFromWhere;

    private boolean canShowConcern = true;

    public OrganizationListAdapter(Context context, int textViewResourceId, boolean isSelectMode, int[] selectDefault, int shareUserId,
                                   boolean isAllCheckDefault, SelectFromWhere selectFromWhere)
    {
        super(context, textViewResourceId);
        mContext = context;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.isSelectMode = isSelectMode;
        this.selectDefault = selectDefault;
        this.shareUserId = shareUserId;
        this.isAllCheckDefault = isAllCheckDefault;
        this.selectFromWhere = selectFromWhere;

        // With no user or no config the flag keeps its default of true; only a config that refuses
        // app moments turns it off.
        UserInfo info = MyApplication.getInstance().getUser();
        if (info != null && info.config != null && !info.config.canUseAppMoments())
        {
            canShowConcern = false;
        }
    }

    @Override
    public int getCount()
    {
        return orgList != null ? orgList.size() : 0;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen. Null clears the rows, and the notify call makes the ListView rebind.
     */
    public void setData(List<Object> list)
    {
        if (orgList == null)
        {
            orgList = new ArrayList<Object>();
        }

        orgList.clear();
        orgList.addAll(list == null ? new ArrayList<Object>(0) : list);

        this.notifyDataSetChanged();
    }

    /**
     * Returns the live internal list. Changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<Object> getData() {
        if (orgList == null) {
            orgList = new ArrayList<Object>();
        }
        return orgList;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Any object that is not a Contacter or VideoRoom falls through to TAG_DEPT.
        Object obj = orgList.get(position);
        int typeTemp = TAG_DEPT;
        if (obj instanceof Department)
        {
            typeTemp = TAG_DEPT;
        }
        else if (obj instanceof Contacter)
        {
            typeTemp = TAG_STAFF;
        }
        else if (obj instanceof VideoRoom)
        {
            typeTemp = TAG_VIDEO_ROOM;
        }
        return typeTemp;
    }

    @Override
    public int getPosition(Object emobj)
    {
        // Uses indexOf, so matching goes by equals, and it returns -1 when the object is null,
        // absent or no data is loaded.
        return (emobj != null && orgList != null) ? orgList.indexOf(emobj) : -1;
    }

    @Override
    public int getViewTypeCount()
    {
        return MAX_TYPE_COUNT;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public Object getItem(int position)
    {
        // Out-of-range positions give null rather than an exception.
        if (position >= 0 && position < getCount())
        {
            return orgList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // The position is the ID, so IDs move whenever rows are inserted or removed.
        return position;
    }

    public void setItemViewClickListener(onItemViewClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        int type = getItemViewType(position);

        switch (type)
        {
            case TAG_DEPT:
            {
                DeptViewHolder holder;
                // The keyed tag, not only a null check, decides reuse. A recycled view that holds
                // no DeptViewHolder under tag_org_dept is inflated again, for example a staff row.
                if (convertView == null || convertView.getTag(R.id.tag_org_dept) == null)
                {
                    if (isSelectMode && selectFromWhere.scope.canSelectDepartment())
                    {
                        convertView = inflater.inflate(R.layout.org_dept_select_item, null);
                        holder = new DeptViewHolder();
                        holder.checkboxArea = (RelativeLayout)convertView.findViewById(R.id.dept_checkbox_area);
                        holder.deptInfoArea = (RelativeLayout)convertView.findViewById(R.id.dept_info_area);
                        holder.deptDivider = convertView.findViewById(R.id.dept_item_devider_view);
                        holder.checkBox = (CheckBox)convertView.findViewById(R.id.check_ck);
                        holder.nameTV = (TextView)convertView.findViewById(R.id.addressbook_org_dept_item_name_tv);
                        holder.staffnoTV = (TextView)convertView.findViewById(R.id.addressbook_org_dept_item_staffno_tv);

                        // Fresh checkbox rows start unchecked; the binding below sets the real
                        // state.
                        holder.checkBox.setBackgroundResource(R.mipmap.app_radio_not_checked);
                        holder.checkBox.setChecked(false);
                    }
                    else
                    {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.addressbook_organization_dept_item, null);
                        holder = new DeptViewHolder();
                        holder.deptDivider = convertView.findViewById(R.id.dept_item_devider_view);
                        holder.nameTV = (TextView)convertView.findViewById(R.id.addressbook_org_dept_item_name_tv);
                        holder.staffnoTV = (TextView)convertView.findViewById(R.id.addressbook_org_dept_item_staffno_tv);
                    }
                    convertView.setTag(R.id.tag_org_dept, holder);
                }
                else
                {
                    holder = (DeptViewHolder)convertView.getTag(R.id.tag_org_dept);
                }

                Department dept = (Department)orgList.get(position);
                if (dept != null)
                {
                    // The first row hides its divider, so no line shows above the top of the list.
                    holder.deptDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                    // A department flagged isBoss shows the fixed "my department" string instead
                    // of its own name.
                    if (dept.isBoss)
                    {
                        holder.nameTV.setText(R.string.contact_organization_mydept);
                    }
                    else
                    {
                        holder.nameTV.setText(dept.deptName);
                    }

                    if (isSelectMode && selectFromWhere.scope.canSelectDepartment())
                    {
                        // Priority is all-check first, then membership in the store. For example,
                        // deptID 40 found in the checked list shows the checked icon, and
                        // otherwise the box shows unchecked.
                        if(isAllCheckDefault){
                            holder.checkBox.setBackgroundResource(R.mipmap.app_radio_default_checked);
                            holder.checkBox.setChecked(true);
                        }else{
                            if (isAlreadyChecked(dept.deptID))
                            {
                                holder.checkBox.setBackgroundResource(R.mipmap.app_radio_checked);
                                holder.checkBox.setChecked(true);
                            }
                            else
                            {
                                holder.checkBox.setBackgroundResource(R.mipmap.app_radio_not_checked);
                                holder.checkBox.setChecked(false);
                            }
                        }

                        // Listeners are reattached on every bind so that a recycled row reports
                        // its current position and view, not the ones from its earlier use.
                        final View view = convertView;
                        holder.checkboxArea.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                listener.onCheckboxClick(position, view);
                            }
                        });

                        holder.deptInfoArea.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                listener.onInfoClick(position);
                            }
                        });
                    }
                }
                else
                {
                    // A null element leaves the row showing whatever it held from its last bind.
                    LogUtil.i(TAG, "data is null " + position + "/" + this.getCount());
                }
            }
            break;

            case TAG_STAFF:
            {
                StaffViewHolder holder;
                // Same keyed-tag test as for departments, here with tag_org_staff.
                if (convertView == null || convertView.getTag(R.id.tag_org_staff) == null)
                {

                    if (isSelectMode)
                    {
                        convertView = inflater.inflate(R.layout.addressbook_contacter_select_item, null);
                        holder = new StaffViewHolder();
                        holder.portraitIV = (ImageView)convertView.findViewById(R.id.common_portrait_iv);
                        holder.statusIV = (ImageView)convertView.findViewById(R.id.common_userstate_iv);
                        holder.nameTV = (TextView)convertView.findViewById(R.id.contact_add_item_name_tv);
                        holder.depTV = (TextView)convertView.findViewById(R.id.contact_add_item_dep_tv);
                        holder.postTV = (TextView)convertView.findViewById(R.id.contact_add_item_post_tv);
                        holder.box = (CheckBox)convertView.findViewById(R.id.contact_add_item_check_ck);

                        holder.box.setBackgroundResource(R.mipmap.app_radio_not_checked);
                        holder.box.setChecked(false);

                        // The letter header in the selection layout is hidden because this list
                        // shows it flat.
                        RelativeLayout catalogArea = (RelativeLayout)convertView.findViewById(R.id.swipe_item_head);
                        TextView catalogTV = (TextView)convertView.findViewById(R.id.contact_add_item_catalog_tv);
                        catalogArea.setVisibility(View.GONE);
                        catalogTV.setVisibility(View.GONE);

                    }
                    else
                    {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.addressbook_org_item, null);

                        holder = new StaffViewHolder();
                        holder.portraitIV = (ImageView)convertView.findViewById(R.id.common_portrait_iv);
                        holder.statusIV = (ImageView)convertView.findViewById(R.id.common_userstate_iv);
                        holder.nameTV = (TextView)convertView.findViewById(R.id.contact_add_item_name_tv);
                        holder.depTV = (TextView)convertView.findViewById(R.id.contact_add_item_dep_tv);
                        holder.postTV = (TextView)convertView.findViewById(R.id.contact_add_item_post_tv);
                    }
                    convertView.setTag(R.id.tag_org_staff, holder);
                }
                else
                {
                    holder = (StaffViewHolder)convertView.getTag(R.id.tag_org_staff);
                }

                Contacter data = (Contacter)orgList.get(position);
                AvatarUtil.setContacterAvatar(holder.portraitIV, null, data.avatarUrl);

                // The int user ID is boxed for the map lookup. The presence icon shows only
                // outside select mode and only when the map holds an entry for that user.
                PresenceType status = userStatus.get(data.userID);
                if (status != null && !isSelectMode)
                {
                    holder.statusIV.setVisibility(View.VISIBLE);
                    holder.statusIV.setImageResource(UserStatusManager.getResourceId(status));
                }
                else
                {
                    holder.statusIV.setVisibility(View.GONE);
                }

                holder.nameTV.setText(data.realName);
                holder.postTV.setText(data.position);
                holder.postTV.setVisibility(View.VISIBLE);

                // Priority is all-check, then the store (checked icon), then selectDefault or the
                // login user (default-checked icon), then unchecked. For example, with all-check
                // off, user 7 absent from the store but present in selectDefault gets
                // app_radio_default_checked.
                if (isSelectMode)
                {
                    if(isAllCheckDefault){
                        holder.box.setBackgroundResource(R.mipmap.app_radio_default_checked);
                        holder.box.setChecked(true);
                    }else{
                        if (isAlreadyChecked(data.userID))
                        {
                            holder.box.setBackgroundResource(R.mipmap.app_radio_checked);
                            holder.box.setChecked(true);
                        }
                        else if (isDefaultChecked(data.userID))
                        {
                            holder.box.setBackgroundResource(R.mipmap.app_radio_default_checked);
                            holder.box.setChecked(true);
                        }
                        else
                        {
                            holder.box.setBackgroundResource(R.mipmap.app_radio_not_checked);
                            holder.box.setChecked(false);
                        }
                    }
                }
            }
            break;

            case TAG_VIDEO_ROOM:
            {
                DeptViewHolder holder;
                // Unlike the other two types, this uses the untagged slot and only a null check.
                // It relies on ListView passing back a view of the same type, which
                // getViewTypeCount provides.
                if (convertView == null)
                {
                    holder = new DeptViewHolder();
                    convertView = inflater.inflate(R.layout.org_video_room_item, null);
                    holder.nameTV = (TextView)convertView.findViewById(R.id.title);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (DeptViewHolder)convertView.getTag();
                }
                VideoRoom data = (VideoRoom)orgList.get(position);
                // The title is parsed as HTML, so markup in roomTitle shows as styled text rather
                // than literal tags.
                holder.nameTV.setText(Html.fromHtml((data.roomTitle)));
            }
            break;
        }

        return convertView;
    }

    // 是否需要checked
    public boolean isAlreadyChecked(int id)
    {
        // One pass over the shared checked list. The same id is compared with each Contacter's
        // userID and each Department's deptID. An empty or null list gives false.
        boolean isChecked = false;
        List<Object> choosedList = SelectedDataStore.getIntance().getCheckedUIData();
        if (VerifyUtil.isNullOrEmpty(choosedList))
        {
            return isChecked;
        }

        for (Object object : choosedList)
        {
            if (object instanceof Contacter)
            {
                Contacter contacter = (Contacter)object;
                if (contacter.userID == id)
                {
                    isChecked = true;
                    break;
                }
            }
            else if (object instanceof Department)
            {
                Department dept = (Department)object;
                if (dept.deptID == id)
                {
                    isChecked = true;
                    break;
                }
            }
        }

        return isChecked;
    }

    // the login user counts as default checked unless sharing for another user
    public boolean isDefaultChecked(int contacterId)
    {
        boolean isChecked = true;

        // Worked case: with login user 5 and shareUserId 0, contacter 5 returns true without
        // looking at selectDefault. With shareUserId 12, contacter 5 is true only if 5 appears in
        // selectDefault. A null array gives false.
        if (contacterId != MyApplication.getInstance().getLoginUserId() || shareUserId > 0)
        {
            if (selectDefault != null)
            {
                int len = selectDefault.length;
                for (int i = 0; i < len; i++)
                {
                    if (selectDefault[i] == contacterId)
                        return isChecked;
                }
                isChecked = false;
            }
            else
            {
                isChecked = false;
            }
        }
        return isChecked;
    }

    /**
     * Filled by callers through getUserStatus. New entries appear only when rows are bound again,
     * for example after notifyDataSetChanged.
     */
    private Map<Integer, PresenceType> userStatus = new HashMap<Integer, PresenceType>();

    public Map<Integer, PresenceType> getUserStatus()
    {
        return userStatus;
    }

    /**
     * In the plain layout box stays null; it is only touched when isSelectMode is true.
     */
    public class StaffViewHolder
    {
        public ImageView portraitIV;

        public ImageView statusIV;

        public TextView nameTV;

        public TextView postTV;

        public TextView depTV;

        public CheckBox box;
    }

    /**
     * Also reused for video-room rows, where only nameTV is set. checkBox and the two click areas
     * are set only in the department selection layout.
     */
    public class DeptViewHolder
    {
        public CheckBox checkBox;

        public RelativeLayout checkboxArea;

        public RelativeLayout deptInfoArea;

        public View deptDivider;

        public TextView nameTV;

        public TextView staffnoTV;
    }

    /**
     * onCheckboxClick receives the whole row, which carries its DeptViewHolder under tag_org_dept.
     * onInfoClick gets only the position, which indexes the adapter's current data.
     */
    public interface onItemViewClickListener
    {
        void onCheckboxClick(int position, View view);

        void onInfoClick(int position);
    }
}
