package com.zennovan.piclock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

/**
 * Shows ZRCredtn's keypad buttons in its grid, one cell per button of the list it is given.
 */
public class ZRBA extends BaseAdapter {

    private List<Button> buttons;

    public ZRBA(List<Button> buttons) {
        this.buttons = buttons;
    }

    @Override
    public int getCount() {
        return buttons.size();
    }

    @Override
    public Button getItem(int position) {
        return buttons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buttons.get(position);
    }
}
