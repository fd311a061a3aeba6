/*
 * Lists department groups, each row with a fixed department icon, the group name and one
 * description line. In group-list mode the description is the role name found by the group's role
 * id in the role array. In permission mode it is the group's permission keys turned into text
 * through Constants.PERMISSION_MAP. Rows come from the mList field inherited from
 * GroupFilterWordAdapter, and setList swaps both list and roles.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.library.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**部门列表&部门权限列表
 * mMode
 *  MODE_LIB_GROUP_LIST            显示：角色名称
 *  MODE_LIB_GROUP_PERMISSION      显示：权限名称
 */
public class DepartmentListAdapter extends GroupFilterWordAdapter {

    private LayoutInflater mInflater;
    private SparseArray<String> mRoleArray;
    private int mMode;
    private Context mContext;

    public static final int MODE_LIB_GROUP_LIST = 0;
    public static final int MODE_LIB_GROUP_PERMISSION = 1;

    public DepartmentListAdapter(Context context, ArrayList<GroupData> list, SparseArray<String> roleArray, int mode) {
        mInflater = LayoutInflater.from(context);
        // mList is declared in GroupFilterWordAdapter; this class only assigns and reads it.
        mList = list;
        mRoleArray = roleArray;
        mMode = mode;
        mContext = context;
    }

    /**
     * Does not call notifyDataSetChanged, so callers must do that after swapping.
     */
    public void setList(ArrayList<GroupData> list, SparseArray<String> roleArray) {
        mList = list;
        mRoleArray = roleArray;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.item_icon_iv);
            holder.name = (TextView) convertView.findViewById(R.id.item_title_tv);
            holder.desc = (TextView) convertView.findViewById(R.id.item_desc_tv);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupData data = mList.get(position);

        // Every row loads the same drawable, so the icon does not depend on the group.
        Picasso.with(mContext).load(R.drawable.department_head_icon).into(holder.img);
        holder.name.setText(data.getName());

        if (mMode == MODE_LIB_GROUP_LIST) {
            // SparseArray.get returns null for a role id that is not in the array.
            holder.desc.setText(mRoleArray.get(data.getRoleId()));
        } else if (mMode == MODE_LIB_GROUP_PERMISSION) {
            holder.desc.setText(getPermissionString(data.getPermissions()));
        }

        return convertView;
    }

    /**
     * Delegates to Util.getKeyResMapString with the permission map; how the keys become text is
     * decided there.
     */
    private String getPermissionString(ArrayList<String> keys) {
        return Util.getKeyResMapString(mContext, keys, Constants.PERMISSION_MAP);
    }

    private static class ViewHolder {
        ImageView img;
        TextView name;
        TextView desc;
    }
}
