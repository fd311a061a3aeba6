/*
 * Fills a fixed set of up to four image slots inside a layout with the images of a list of
 * LetterDefaultLoadAble items, using ImageLoader for filled slots and a transparent Picasso image
 * for the rest. Slot views are found by resource name at run time, optionally scoped by a group
 * position read from the view's tag.
 */
package com.velvovik.cloud.net;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.velvovik.cloud.R;
import com.velvovik.library.data.LetterDefaultLoadAble;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MultiImageLoader {
    public final static int MULTI_MAX_MERGE_SIZE = 4;

    private static class SingletonHolder {
        private static final MultiImageLoader INSTANCE = new MultiImageLoader();
    }

    public static MultiImageLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A root view with id search_multi_img_imgs_ll uses its tag as the group position, defaulting
     * to 0 when untagged; any other root gets -1, which selects slot names without a group part.
     */
    public void loadBitmap(Context context, ArrayList<LetterDefaultLoadAble> list, View rootView) {
        if(rootView.getId()==R.id.search_multi_img_imgs_ll){
            loadBitmap(context, list, rootView, rootView.getTag(R.id.search_multi_img_imgs_ll) == null ? 0 : ((int) rootView.getTag(R.id.search_multi_img_imgs_ll)));
        }else {
            loadBitmap(context, list, rootView, -1);
        }
    }

    public void loadBitmap(Context context, ArrayList<LetterDefaultLoadAble> list, View rootView, int groupPosition) {
        // Items past the fourth are ignored; a list of 6 fills slots 0 to 3 only.
        int size = list.size() > MULTI_MAX_MERGE_SIZE ? MULTI_MAX_MERGE_SIZE : list.size();

        for (int i=0; i< MULTI_MAX_MERGE_SIZE; ++i) {
            // Names are "multi_img_2_1_iv" for group 2, slot 1, or "multi_img_1_iv" when
            // groupPosition is -1; these ids must exist in the layout for findViewById to find the
            // slot.
            int resourceId = context.getResources().getIdentifier("multi_img_" + (groupPosition >-1 ? groupPosition +"_" : "")+ i + "_iv", "id", context.getPackageName());
            View view = rootView.findViewById(resourceId);

            if (i < size) {
                LetterDefaultLoadAble legacy = list.get(i);
                ImageLoader.getInstance().loadImage(context, legacy
                        , view);
            } else {
                ImageView imageView = (ImageView) view;
                Picasso.with(context)
                        .load(R.drawable.ic_transparent)
                        .into(imageView);
                // Unused slots get a transparent image and lose their background, clearing
                // whatever an earlier, longer list had put there.
                imageView.setBackgroundResource(0);
            }
        }
    }
}
