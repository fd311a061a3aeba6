/*
 * Lists departments and puts a check mark on the one whose id equals curOrgId, using a row layout
 * chosen by the caller. It keeps the caller's list rather than ArrayAdapter's internal storage:
 * getCount and getItem read depList, and clear empties and drops that list and the Context.
 */
package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.entity.Department;

import java.util.List;

/**
 * 组织选择适配器
 */
public class ChooseDeptAdapter extends ArrayAdapter<Department> {

    private int textViewResourceId;
    private Context ctx;
    private List<Department> depList;
    private int curOrgId;

    /**
     * The resource id is the whole row layout, not a TextView id. It must contain the name
     * TextView and the check ImageView that getView looks up.
     */
    public ChooseDeptAdapter(Context context, int textViewResourceId, List<Department> depList, int curOrgId) {
        super(context, textViewResourceId);
        this.ctx = context;
        this.textViewResourceId = textViewResourceId;
        this.depList = depList;
        this.curOrgId = curOrgId;
    }

    @Override
    public int getCount() {
        // Once depList has been dropped by clear, the adapter reports zero rows, so no row tries
        // to read the list.
        return this.depList != null ? this.depList.size() : 0;
    }

    @Override
    public void clear() {
        if (this.depList != null) {
            this.depList.clear();
            this.depList = null;
        }
        this.ctx = null;
        System.gc();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public Department getItem(int position) {
        // Out-of-range positions, including any position after clear, give null rather than an
        // exception.
        return (position < 0 || position >= this.getCount()) ? null : this.depList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(this.ctx).inflate(this.textViewResourceId, null);
            vh = new ViewHolder();
            //部门名
            vh.nameTV = (TextView) view.findViewById(R.id.addressbook_org_dept_item_name_tv);
            //选中图标
            vh.checkIV = (ImageView) view.findViewById(R.id.check_iv);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        Department dept = this.depList.get(position);
        vh.nameTV.setText(dept.deptName);
        // Only the department whose id equals curOrgId shows the check icon. GONE rather than
        // INVISIBLE also removes the icon's space from the other rows.
        vh.checkIV.setVisibility(dept.deptID == this.curOrgId ? View.VISIBLE : View.GONE);

        return view;
    }

    public class ViewHolder {
        public ImageView portraitIV;
        public TextView nameTV;
        public ImageView checkIV;
    }
}
