package com.teldanix.ddcloud.business.widget.swiperecycleview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The list screens load page 1 on refresh and the next page when the last row shows; after
 * onNoMore they stop asking until the next refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeRecyclerViewTest {

    private int refreshes;
    private int loads;

    @Test
    public void refreshAndLoadMoreFollowTheListState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeRecyclerView list = new SwipeRecyclerView(activity);
        activity.setContentView(list);
        list.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.setAdapter(new Rows(30));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.setRefreshing(true);
        assertEquals(1, refreshes);
        list.complete();
        assertFalse(list.isRefreshing());

        RecyclerView rv = list.getRecyclerView();
        rv.scrollBy(0, 100000);
        rv.scrollBy(0, 10);
        assertEquals("one request while a page is loading", 1, loads);

        list.stopLoadingMore();
        list.onNoMore("");
        rv.scrollBy(0, -200);
        rv.scrollBy(0, 100000);
        assertEquals("no request after the last page", 1, loads);

        list.setRefreshing(true);
        list.complete();
        rv.scrollBy(0, -200);
        rv.scrollBy(0, 100000);
        assertEquals(2, refreshes);
        assertEquals("a refresh allows the next page again", 2, loads);
    }

    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
