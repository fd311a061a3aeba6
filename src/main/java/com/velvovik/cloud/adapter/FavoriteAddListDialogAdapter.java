/*
 * Feeds a RecyclerView dialog whose first row is always a "create favorite" entry and whose other
 * rows show cached favorite lists. Row p (p ≥ 1) shows cacheFavList element p-1. Its icon comes
 * from the favorite's color index in mColorList, taken from mSelectedIconItems when the file's
 * favorite ids already include that list and from mIconItems otherwise. Clicks on normal rows come
 * back to this adapter, which reports the favorite id and list index to the item listener. The
 * header click goes to the create listener.
 */
package com.velvovik.cloud.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.FavoritesItemData;
import com.velvovik.cloud.data.FavoritesListData;

import java.util.ArrayList;

public class FavoriteAddListDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_NORMAL = 1;
    private OnCreateFavListener createFavListener;
    private OnItemClickListener itemClickListener;

    private FavoritesListData cacheFav;
    /**
     * Ids of the favorite lists that already contain the file. They decide whether a row shows the
     * selected icon or the plain one.
     */
    private ArrayList<Integer> fileFavList;
    private ArrayList<FavoritesItemData> cacheFavList;

    /**
     * Icons for lists that do not contain the file yet, in the same order as mColorList.
     */
    private ArrayList<Integer> mIconItems;
    /**
     * Icons for lists that already contain the file, also in mColorList order.
     */
    private ArrayList<Integer> mSelectedIconItems;

    private ArrayList<String> mColorList;

    public FavoriteAddListDialogAdapter(FavoritesListData cacheFav, ArrayList<Integer> fileFavList,
                                        ArrayList<Integer> pickIconItems, ArrayList<Integer> iconItems, ArrayList<String> colorList) {
        this.cacheFav = cacheFav;
        this.fileFavList = fileFavList;
        this.mIconItems = pickIconItems;
        this.mColorList = colorList;
        this.mSelectedIconItems = iconItems;

        if (cacheFav != null) {
            cacheFavList = cacheFav.getList();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setCreateFavListener(OnCreateFavListener listener) {
        createFavListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_HEAD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_favorite_view, parent, false);
            holder = new CreateFavoriteViewHolder(view);
        } else if (viewType == TYPE_NORMAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_dialog_view, parent, false);
            // Only normal rows route clicks to onClick, which reads the row position from the view
            // tag set during binding.
            view.setOnClickListener(this);
            holder = new FavoriteItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CreateFavoriteViewHolder) {
            CreateFavoriteViewHolder holder = (CreateFavoriteViewHolder) viewHolder;

            // createFavListener is called without a null check, so it must be set before the
            // header can be tapped.
            holder.mTv_createFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createFavListener.onCreateFav();
                }
            });

        } else if (viewHolder instanceof FavoriteItemViewHolder) {
            FavoriteItemViewHolder holder = (FavoriteItemViewHolder) viewHolder;

            // Stores the adapter position so that onClick can recover which favorite was tapped.
            holder.itemView.setTag(position);

            if (cacheFavList != null) {
                // The header takes position 0, so favorite i sits at adapter position i+1.
                FavoritesItemData itemData = cacheFavList.get(position - 1);
                final String name = itemData.getName();
                final String color = itemData.getColor();

                holder.mTitle.setText(name);
                boolean isAdded = false;
                if(fileFavList!=null){
                    for (int item : fileFavList) {
                        if (item==itemData.getId()){
                            isAdded = true;
                        }
                    }
                }

                if (isAdded) {
                    // An unknown color name gives index -1, which falls back to the first icon.
                    final int position_int = mColorList.indexOf(color);
                    holder.mIcon.setImageResource(mSelectedIconItems.get(position_int == -1 ? 0 : position_int));
                } else {
                    final int position_int = mColorList.indexOf(color);
                    if (position_int == -1){
                        holder.mIcon.setImageResource(mIconItems.get(0));
                    }else{
                        holder.mIcon.setImageResource(mIconItems.get(position_int));
                    }

                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // When there is no cached list, only the header row is shown.
        return cacheFavList != null ? cacheFavList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        } else {
            return TYPE_NORMAL;
        }
    }

    private class FavoriteItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        ImageView mIcon;

        public FavoriteItemViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.collect_text);
            mIcon = (ImageView) itemView.findViewById(R.id.collect_checkbox);
        }

    }

    private class CreateFavoriteViewHolder extends RecyclerView.ViewHolder {
        TextView mTv_createFav;

        public CreateFavoriteViewHolder(View itemView) {
            super(itemView);

            mTv_createFav = (TextView) itemView.findViewById(R.id.create_fav_tv);
        }
    }

    @Override
    public void onClick(View v) {
        // Converts the tagged adapter position back to a list index. For example, position 3
        // reports the id of cacheFavList element 2 and index 2. itemClickListener must be set
        // before any row is tapped.
        final int position = (int) v.getTag();
        itemClickListener.onItemClick(cacheFavList.get(position - 1).getId(), position - 1);
    }

    public interface OnItemClickListener {
        void onItemClick(int favid, int position);
    }

    public interface OnCreateFavListener {
        void onCreateFav();
    }
}
