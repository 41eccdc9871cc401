package com.lordavia.focusontime.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView to the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
public class ListViewUtils {
    public static void setListViewHeight(ListView listView) {
        // 拿到使用我们适配器的listview的 Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // 计算总高度，初始值为0
        int totalHeight = 0;
        // 如果 Adapter 为空 则之只需要返回
        if(listAdapter == null){
            return;
        }
        // 不为空遍历
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // 通过 listAdapter.getView(i, null, listView); 得到一个视图
            View listItem = listAdapter.getView(i, null, listView);
            // 然后使用 listItem的 Measure方法，获取他的宽高
            listItem.measure(0, 0);
            // 把高度循环累加
            totalHeight += listItem.getMeasuredHeight();
        }
        // 还需要获取系统通过循环之后计算的 ListView 的 layoutParams
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // 把循环计算的高度值赋值到 layoutParams中
        // 再把分隔线所占的高度也加上
        layoutParams.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        // 赋值过去
        listView.setLayoutParams(layoutParams);
    }
}
