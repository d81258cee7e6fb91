package com.velvenia.photoeffect.grid;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over its own copy of a list, so DynamicGridView can reorder the cells while the
 * caller's move listener reorders the caller's list.
 */
public abstract class ItemListAdapter extends BaseAdapter {

    private final List<Object> items;

    public ItemListAdapter(List<?> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Moves the item at from to to, shifting the items in between by one, and redraws the grid.
     */
    public void reorder(int from, int to) {
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }
}
