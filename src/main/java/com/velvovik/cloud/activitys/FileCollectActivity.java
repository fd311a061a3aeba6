package com.velvovik.cloud.activitys;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.FavoritesItemData;
import com.velvovik.cloud.fragmentitem.CollectionFileFragment;
import com.velvovik.library.activitys.BaseActionBarActivity;

/**
 * The files of one favourite list ("favorites_item").
 */
public class FileCollectActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FileFragment looks its collection up in R.id.fragment_holder (favourite id, refresh after a star).
        FrameLayout holder = new FrameLayout(this);
        holder.setId(R.id.fragment_holder);
        setContentView(holder);
        FavoritesItemData favData = getIntent().getParcelableExtra("favorites_item");
        if (favData == null) {
            finish();
            return;
        }
        setTitle(favData.getName());
        CollectionFileFragment fragment = CollectionFileFragment.newInstance();
        fragment.bindCollectData(favData.getId());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
    }
}
