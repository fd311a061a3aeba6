/*
 * Feeds a list view with a mixed list of selected items: contacters, departments, external
 * contacts, section titles held as plain strings, and bare contacter ids held as integers. The row
 * type is picked from each element's runtime class. getView inflates a row or reuses one, binds it
 * through a holder kept in the view's tags, and wires each removable row's delete area to the
 * OnClickDeleteListener with that row's position. Integer rows are filled in later, when a
 * ContacterTask loads the contacter on ThreadPool.COMMON_THREAD_POOL and its callback writes into
 * the holder. The list belongs to the caller: deleteItem removes from it, and the caller must then
 * refresh the adapter.
 */
package com.sellelor.calendarsdk.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.select.SelectFromWhere;
import com.sellelor.calendarsdk.activity.select.SelectedListActivity;
import com.sellelor.calendarsdk.activity.select.task.ContacterTask;
import com.sellelor.calendarsdk.activity.select.task.Tag;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.listener.OnAsyncTaskFinishListener;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.view.ShaderAnimLayout;

import java.util.List;

/**
 * 选中列表adapter
 */
public class SelectedListAdapter extends ArrayAdapter<Object> {

    private static final String TAG = "SelectedListAdapter";

    /**
     * The activity passed in is kept and used to inflate every row layout.
     */
    private SelectedListActivity instance;

    /**
     * **************************************** 布局根据类型分为0 1 2 3 4 **************
     */
    public static final int TYPE_CONTACTER = 0;

    public static final int TYPE_DEPARTMENT = 1;

    public static final int TYPE_EXTRENAL_CONTACT = 2;

    public static final int TYPE_TITLE = 3;

    public static final int TYPE_CONTACTER_ID = 4;

    private static final int MAX_TYPE_COUNT = 5;

    /**
     * Index limit for external contact rows. When it is above -1, every external contact row at a
     * later position has its delete area hidden and is disabled; -1 leaves all of them removable.
     */
    public int hasPosition = -1;

    private static final int MAX_COUNT = 3;

    /**
     * Held by reference, not copied. The super constructor receives no list, so ArrayAdapter's own
     * storage stays empty and counting and lookup go only through the overrides below.
     */
    private List<Object> data;

    /**
     * Must be set through setOnClickDeleteListener before any delete area is tapped, because the
     * click handlers call it without a null check.
     */
    private OnClickDeleteListener listener;

    private SelectFromWhere paramFrom;

    public SelectedListAdapter(SelectedListActivity context, int resource, List<Object> data, SelectFromWhere paramFrom) {
        super(context, resource);
        this.instance = context;
        this.data = data;
        this.paramFrom = paramFrom;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return null == data ? 0 : data.size();
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Classes are checked in order, and an element of none of these classes keeps 0, the
        // contacter type. The five possible results match MAX_TYPE_COUNT, which lets the list view
        // recycle rows separately for each type.
        int iType = 0;
        Object object = data.get(position);
        if (object instanceof Contacter) {
            iType = TYPE_CONTACTER;
        } else if (object instanceof Department) {
            iType = TYPE_DEPARTMENT;
        } else if (object instanceof ExternalContact) {
            iType = TYPE_EXTRENAL_CONTACT;
        } else if (object instanceof String) {
            iType = TYPE_TITLE;
        } else if (object instanceof Integer) {
            iType = TYPE_CONTACTER_ID;
        }

        return iType;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        return (position >= 0 && position < getCount()) ? data.get(position) : null;
    }

    @SuppressLint("CutPasteId")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final Object object = getItem(position);
        switch (type) {
        case TYPE_CONTACTER:
            final ContacterHolder viewHolder;
            // A recycled view is reused only if it carries a contacter holder under tag_contacter;
            // any other view is replaced by a fresh inflation.
            if (null == convertView || null == convertView.getTag(R.id.tag_contacter)) {
                convertView = LayoutInflater.from(instance).inflate(R.layout.selected_contacter_item, null);

                viewHolder = new ContacterHolder();
                viewHolder.avatarIV = (ImageView) convertView.findViewById(R.id.contacter_avatar_iv);
                viewHolder.nameTV = (TextView) convertView.findViewById(R.id.contacter_name_tv);
                viewHolder.deptTV = (TextView) convertView.findViewById(R.id.contacter_dept_name_tv);
                viewHolder.positionTV = (TextView) convertView.findViewById(R.id.contacter_position_tv);
                viewHolder.deleteLayout = (ShaderAnimLayout) convertView.findViewById(R.id.contacter_delLayout);

                viewHolder.leftDeleteBtn = (RelativeLayout) convertView.findViewById(R.id.contacter_delete_btn_area);
                convertView.setTag(R.id.tag_contacter, viewHolder);
            } else {
                viewHolder = (ContacterHolder) convertView.getTag(R.id.tag_contacter);
            }
            Contacter contacter = (Contacter) getItem(position);
            // An id-only contacter is shown from ContacterMgr's record when one exists, otherwise
            // from the partial object itself. It cannot be deleted, so the delete area is hidden
            // and the row disabled.
            if (contacter.onlyId) {
                viewHolder.leftDeleteBtn.setVisibility(View.INVISIBLE);
                Contacter c = ContacterMgr.getInstance().getContacter(contacter.userID);
                if (c != null) {
                    contacter = c;
                }
                convertView.setEnabled(false);
            } else {
                // The click listener is set again on every bind, because the position it reports
                // changes when a reused view shows a different row.
                viewHolder.leftDeleteBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onClickDelete(position);
                    }
                });
                // Visibility and enabled state are restored here because a reused view may last
                // have shown an id-only contacter.
                viewHolder.leftDeleteBtn.setVisibility(View.VISIBLE);
                convertView.setEnabled(true);
            }

            AvatarUtil.setContacterAvatar(viewHolder.avatarIV, null, contacter.avatarUrl);
            viewHolder.nameTV.setText(contacter.realName);
            viewHolder.deptTV.setText(contacter.deptName);
            viewHolder.positionTV.setText(contacter.position);
            break;
        case TYPE_DEPARTMENT:
            final DeptHolder deptHolder;
            if (null != convertView && null != convertView.getTag(R.id.tag_department)) {
                deptHolder = (DeptHolder) convertView.getTag(R.id.tag_department);
            } else {
                convertView = LayoutInflater.from(instance).inflate(R.layout.selected_department_item, null);

                deptHolder = new DeptHolder();
                deptHolder.avatarIV = (ImageView) convertView.findViewById(R.id.dept_avatar_iv);
                deptHolder.nameTV = (TextView) convertView.findViewById(R.id.dept_name_tv);
                deptHolder.deleteLayout = (ShaderAnimLayout) convertView.findViewById(R.id.dept_delLayout);
                deptHolder.leftDeleteBtn = (RelativeLayout) convertView.findViewById(R.id.dept_delete_btn_area);
                convertView.setTag(R.id.tag_department, deptHolder);

            }

            Department dept = (Department) object;
            deptHolder.nameTV.setText(dept.deptName);
            deptHolder.avatarIV.setImageResource(R.mipmap.dept_icon);
            deptHolder.leftDeleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onClickDelete(position);
                }
            });
            break;
        case TYPE_EXTRENAL_CONTACT:
            final ExternalConHolder eConHolder;
            // External contacts share the department layout but use their own tag key, so a view
            // bound as a department row is inflated anew rather than cast to the wrong holder.
            if (null != convertView && null != convertView.getTag(R.id.tag_external_cont)) {
                eConHolder = (ExternalConHolder) convertView.getTag(R.id.tag_external_cont);
            } else {
                convertView = LayoutInflater.from(instance).inflate(R.layout.selected_department_item, null);

                eConHolder = new ExternalConHolder();
                eConHolder.avatarIV = (ImageView) convertView.findViewById(R.id.dept_avatar_iv);
                eConHolder.nameTV = (TextView) convertView.findViewById(R.id.dept_name_tv);
                eConHolder.deleteLayout = (ShaderAnimLayout) convertView.findViewById(R.id.dept_delLayout);
                eConHolder.leftDeleteBtn = (RelativeLayout) convertView.findViewById(R.id.dept_delete_btn_area);
                convertView.setTag(R.id.tag_external_cont, eConHolder);

            }

            ExternalContact econ = (ExternalContact) object;
            eConHolder.nameTV.setText(econ.getContent());
            eConHolder.avatarIV.setImageResource(R.mipmap.external_cont_icon);
            // Example: with hasPosition 2, position 3 is locked and position 2 stays removable;
            // with the default -1, no row is locked.
            if (hasPosition > -1 && position > hasPosition) {
                eConHolder.leftDeleteBtn.setVisibility(View.INVISIBLE);
                convertView.setEnabled(false);
            } else {
                eConHolder.leftDeleteBtn.setVisibility(View.VISIBLE);
                convertView.setEnabled(true);
            }
            eConHolder.leftDeleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onClickDelete(position);
                }
            });
            break;
        case TYPE_TITLE:
            ContacterHolder holder;
            // The title holder is stored with the keyless setTag. The list view hands back only
            // views of the same type, so a non-null convertView here is already a title row.
            if (null == convertView) {
                holder = new ContacterHolder();
                convertView = LayoutInflater.from(instance).inflate(R.layout.select_contact_subgroup_bar, null);
                holder.nameTV = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ContacterHolder) convertView.getTag();
            }
            holder.nameTV.setText((String) object);
            convertView.setEnabled(false);
            break;
        case TYPE_CONTACTER_ID:
            ContacterHolder viewHolder2;
            if (null == convertView) {
                convertView = LayoutInflater.from(instance).inflate(R.layout.selected_contacter_item, null);
                viewHolder2 = new ContacterHolder();
                viewHolder2.avatarIV = (ImageView) convertView.findViewById(R.id.contacter_avatar_iv);
                viewHolder2.nameTV = (TextView) convertView.findViewById(R.id.contacter_name_tv);
                viewHolder2.deptTV = (TextView) convertView.findViewById(R.id.contacter_dept_name_tv);
                viewHolder2.positionTV = (TextView) convertView.findViewById(R.id.contacter_position_tv);
                viewHolder2.deleteLayout = (ShaderAnimLayout) convertView.findViewById(R.id.contacter_delLayout);

                viewHolder2.leftDeleteBtn = (RelativeLayout) convertView.findViewById(R.id.contacter_delete_btn_area);
                // The delete area is hidden and the row disabled only when the view is first
                // inflated. A reused view keeps that state because only this type's views are
                // recycled into this branch.
                viewHolder2.leftDeleteBtn.setVisibility(View.INVISIBLE);
                convertView.setEnabled(false);
                convertView.setTag(R.id.tag_contacter, viewHolder2);
            } else {
                viewHolder2 = (ContacterHolder) convertView.getTag(R.id.tag_contacter);
            }
            int userId = (Integer) getItem(position);
            // Every bind starts a new lookup. The holder goes in as the task's param and comes
            // back in onFinish, where it is cast back to a ContacterHolder.
            ContacterTask<ViewHolder> task = new ContacterTask<ViewHolder>(viewHolder2, userId,
                    new OnAsyncTaskFinishListener<Contacter>() {

                        @Override
                        public void onFinish(Contacter result, Object param) {
                            ContacterHolder viewHolder = (ContacterHolder) param;
                            // The result is written only when it is non-null and the holder's tag
                            // still equals this userId. This keeps a holder that was reused for
                            // another id during the lookup from being overwritten with stale data.
                            if (null != result && userId == ((Integer) viewHolder.getTag()).intValue()) {
                                AvatarUtil.setContacterAvatar(viewHolder.avatarIV, null, result.avatarUrl);
                                viewHolder.nameTV.setText(result.realName);
                                viewHolder.deptTV.setText(result.deptName);
                                viewHolder.positionTV.setText(result.position);
                            }
                        }

                    });
            task.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);

            break;
        default:
            break;
        }
        return convertView;
    }

    class TagHolder {

        LinearLayout tag_ll;

        TextView text;

        FrameLayout avater_ll;

        ImageView arrow;

    }

    /**
     * Removes the element from the shared list and returns it. The visible rows, and the positions
     * captured by the delete handlers, change only after notifyDataSetChanged is called.
     */
    public Object deleteItem(int position) {
        return data.remove(position);
    }

    public void setOnClickDeleteListener(OnClickDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Base for row holders: each removable row carries a delete layout and a tappable delete area.
     */
    public class ViewHolder extends Tag {
        public ShaderAnimLayout deleteLayout;

        public RelativeLayout leftDeleteBtn;
    }

    /**
     * Used for both full contacter rows and id-only rows; title rows use only its nameTV.
     */
    public class ContacterHolder extends ViewHolder {

        public ImageView avatarIV;

        public TextView nameTV;

        public TextView deptTV;

        public TextView positionTV;
    }

    public class DeptHolder extends ViewHolder {

        public ImageView avatarIV;

        public TextView nameTV;
    }

    public class MultichatHolder extends ViewHolder {

        public ImageView ownerAvatarIV;

        public ImageView firMemberIV;

        public ImageView singleIV;

        public TextView nameTV;
    }

    public class ProjectHolder extends ViewHolder {

        public ImageView avatarIV;

        public TextView nameTV;
    }

    public class ExternalConHolder extends ViewHolder {

        public ImageView avatarIV;

        public TextView nameTV;
    }

    /**
     * Receives the position the tapped row had when it was last bound.
     */
    public interface OnClickDeleteListener {
        void onClickDelete(int position);
    }

}
