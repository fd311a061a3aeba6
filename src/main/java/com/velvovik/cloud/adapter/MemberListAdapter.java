/*
 * Shows members in a list, one row each, with a second line that depends on the mode: role names,
 * email, or folder permissions. The constructor and setList sort the caller's list in place with
 * MemberComparator, so the caller's own list gets reordered. In file library mode, setUpEntRole
 * must run before any row is drawn, because getView reads the role map it fills. Row clicks go
 * through this adapter's onClick, which reads the row position from the view tag and passes it to
 * the listener.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.data.EntRoleListData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.library.util.Util;

import java.util.ArrayList;
import java.util.Collections;

public class MemberListAdapter extends MemberFilterWordAdapter<MemberData> implements View.OnClickListener{
    /**
     * Mode values for the constructor; they choose what the description line shows and whether
     * inactive rows get the disabled style.
     */
    public static final int MODE_FILE_LIB_MEMBER_LIST=0;
    public static final int MODE_CONTACT_LIB_MEMBER_LIST=1;
    public static final int MODE_CONTACT_LIST=2;
    public static final int MODE_FOLDER_PERMISSION=3;


    private int mode;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Maps a role id, or a member type when no enterprise id is set, to a display name; filled by
     * setUpEntRole and setList and read by getRoleString.
     */
    private SparseArray<String> mRoleMap;
    private int mEntId;
    private MemberListItemListener mListener;

    public MemberListAdapter(Context context, ArrayList<MemberData> list, int mode,MemberListItemListener listener) {
        super(mode == MODE_CONTACT_LIST||mode == MODE_CONTACT_LIB_MEMBER_LIST);
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.mContext = context;
        this.mode = mode;
        mListener = listener;
        if (mList != null) {
            // A null list is allowed here; getCount then reports an empty adapter.
            Collections.sort(mList, new MemberDataManager.MemberComparator());
        }
    }

    @Override
    public void onClick(View v) {
        if(mListener !=null) {
            // The tag is the position written on every bind in getView, so it stays correct for
            // recycled rows.
            int position = (int) v.getTag();
            mListener.onItemClick(this,v,position);
        }
    }

    public interface MemberListItemListener{
        public void onItemClick(MemberListAdapter adapter, View v, int position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_item, null);
            holder = new ViewHolder();
            holder.desc = (TextView) convertView.findViewById(R.id.item_desc_tv);
            holder.avatar = (ImageView) convertView.findViewById(R.id.item_icon_iv);
            holder.name = (TextView) convertView.findViewById(R.id.item_title_tv);
            holder.check = (ImageView) convertView.findViewById(R.id.item_check_iv);
            holder.enter = (ImageView) convertView.findViewById(R.id.item_enter_iv);
            holder.item_rl = convertView.findViewById(R.id.item_ll);
            // The listener is attached only when a row is inflated, so clicks are reported only if
            // a listener was given to the constructor.
            if (mListener !=null) {
                holder.item_rl.setOnClickListener(this);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item_rl.setTag(position);
        MemberData data = mList.get(position);
        // state 1: member is active
        if (data.getState() == 1){
            holder.item_rl.setActivated(false);
            holder.enter.setBackgroundResource(R.drawable.ic_right_nav);
        }else if(mode !=MODE_FOLDER_PERMISSION){
            holder.item_rl.setActivated(true);
            holder.enter.setBackgroundResource(R.drawable.yk_member_state_ic_disable);
        }

        holder.name.setText(data.getName());
        holder.desc.setVisibility(View.VISIBLE);

        if(mode ==MODE_FILE_LIB_MEMBER_LIST) {
           // getRoleString reads mRoleMap without a null check, so setUpEntRole must have been
           // called first.
           holder.desc.setText(  getRoleString(data));
        }else if(mode ==MODE_CONTACT_LIST||mode== MODE_CONTACT_LIB_MEMBER_LIST){
            holder.desc.setText(data.getEmail());
        }else if(mode == MODE_FOLDER_PERMISSION){
            holder.desc.setText(getPermissionString(data.getPermissions()));
        }
        ImageLoader.getInstance().loadImage(mContext, data, holder.avatar);

        return convertView;
    }

    private String getPermissionString(ArrayList<String> permissions) {
        return Util.getKeyResMapString(mContext, permissions, Constants.PERMISSION_MAP);
    }

    /**
     * With an enterprise id, joins the names of all the member's roles, skipping ids that have no
     * name. For roles [2, 5] named "Admin" and "Editor", the loop builds ",Admin,Editor", and
     * cutting the leading comma gives "Admin,Editor". Without an enterprise id, the member type is
     * looked up instead, which yields null if the type is not in the map.
     */
    private String getRoleString(MemberData data) {
        String roleString ="";
        SparseArray<String> roleMap = mRoleMap;
        if(mEntId>0) {
            for (int roleId : data.getRoleArr()) {
                String roleName = roleMap.get(roleId);
                if (!TextUtils.isEmpty(roleName)) {
                    roleString += ("," + roleName);
                }
            }
            if (!TextUtils.isEmpty(roleString)) {
                roleString = roleString.substring(1);
            }
        }else{
            roleString = roleMap.get(data.getMemberType());
        }
        return roleString;
    }

    private static class ViewHolder {
        private View item_rl;
        private TextView name;
        private ImageView avatar;
        private TextView desc;
        private ImageView enter;
        private ImageView check;
        private View coverView;
    }

    public ArrayList<MemberData> getList() {
        return mList;
    }

    /**
     * Sorts the new list in place, and a null list cannot be sorted. Nothing is redrawn here, so
     * the caller has to notify the adapter.
     */
    public void setList(ArrayList<MemberData> mList) {
        this.mList = mList;
        Collections.sort(this.mList, new MemberDataManager.MemberComparator());
        if (mode == MODE_FILE_LIB_MEMBER_LIST) {
            if(mEntId>0){
                mRoleMap= MountDataBaseManager.getInstance().getRoleNamesFromEnt(mEntId, mContext);
            }
        }
    }

    /**
     * Stores the enterprise id and builds mRoleMap. A positive id reads from the mount database;
     * otherwise it uses the cached offline role list, or an empty map if that cache is missing.
     */
    public void setUpEntRole(int mEntId) {
        this.mEntId = mEntId;
        if (this.mEntId > 0) {
            mRoleMap = MountDataBaseManager.getInstance().getRoleNamesFromEnt(mEntId, mContext);
        } else {
            EntRoleListData entRoleListData = YKUtilOffline.getCacheEntRoleDataList();
            if (entRoleListData != null && entRoleListData.getList() != null) {
                mRoleMap = entRoleListData.generateRoleMapName();
            } else {
                mRoleMap = new SparseArray<String>();
            }
        }
    }
}
