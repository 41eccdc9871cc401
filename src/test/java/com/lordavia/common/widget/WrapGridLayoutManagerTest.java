/*
 * Lays out a RecyclerView using WrapGridLayoutManager with three columns in a 300 by 600 pixel
 * box. The adapter is bound to a list of seven strings, and each cell is 100 by 50 pixels. After a
 * first layout the test checks the grid's shape. It then shrinks the list without the adapter
 * being told, notifies only a single change, and lays out again; the test passes if that second
 * layout returns without throwing.
 */
package com.lordavia.common.widget;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WrapGridLayoutManagerTest {
    private final List<String> items = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
    private final RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());

    private void layOut() {
        // The grid is attached to no window, so it is measured and laid out by hand with exact
        // sizes.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 600);
    }

    @Test
    public void itemsRemovedWithoutANotifyAreLoggedInsteadOfCrashingTheLayout() {
        grid.setLayoutManager(new WrapGridLayoutManager(RuntimeEnvironment.getApplication(), 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView cell = new TextView(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(cell) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        layOut();
        assertEquals(7, grid.getChildCount());
        // With three 100-pixel columns, child 4 (the fifth item) sits in row 1, column 1: left
        // 100, top 50.
        assertEquals(100, grid.getChildAt(4).getLeft());
        assertEquals(50, grid.getChildAt(4).getTop());

        // Removing indices 2 to 6 leaves two items, while notifyItemChanged(1) reports only a
        // change, so the layout manager still holds state for seven.
        items.subList(2, 7).clear();
        grid.getAdapter().notifyItemChanged(1);
        layOut();
    }
}
