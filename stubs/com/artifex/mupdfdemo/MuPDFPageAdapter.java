// Stand-in for MuPDF's page adapter (MuPDF is on no registry): one view per page, showing the
// page as the core draws it.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class MuPDFPageAdapter extends BaseAdapter {

    private final Context mContext;
    private final MuPDFCore mCore;

    /**
     * filePickerSupport is ignored here. MuPDF's adapter hands it to each page view it creates.
     */
    public MuPDFPageAdapter(Context context, FilePicker.FilePickerSupport filePickerSupport, MuPDFCore core) {
        mContext = context;
        mCore = core;
    }

    @Override
    public int getCount() {
        return mCore.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        view.setAdjustViewBounds(true);
        PointF size = mCore.getPageSize(position);
        int w = Math.max(1, (int) size.x);
        int h = Math.max(1, (int) size.y);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCore.drawPage(bitmap, position, w, h, 0, 0, w, h, mCore.new Cookie());
        view.setImageBitmap(bitmap);
        return view;
    }
}
