/*
 * Adapts a list of ActiveBean items for an AdapterView. Each row inflates avtive_item only once
 * and caches its image and title views in a ViewHolder stored as the view's tag. Every getView
 * call then rebinds those views from the bean at that position. The list is kept by reference, so
 * changes to it appear after notifyDataSetChanged.
 */
package com.dallevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallevex.R;
import com.dallevex.model.ActiveBean;

import java.util.ArrayList;

/**
 * 首页的活动格子：每个ActiveBean显示一张图和一个标题。
 */
public class ActiveAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ActiveBean> datalist;

    public ActiveAdapter(Context context, ArrayList<ActiveBean> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids do not stay with an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mholder;
        // A recycled convertView already carries its ViewHolder as tag, which skips inflating and
        // findViewById.
        if (convertView == null) {
            mholder = new ViewHolder();
            // Inflated with a null parent, so the layout_* attributes on the item's root are
            // dropped.
            convertView = LayoutInflater.from(context).inflate(R.layout.avtive_item, null);
            mholder.mImage = (ImageView) convertView.findViewById(R.id.active_img_item);
            mholder.mTitle = (TextView) convertView.findViewById(R.id.active_title_item);
            convertView.setTag(mholder);
        } else {
            mholder = (ViewHolder) convertView.getTag();
        }
        // getImage is used as a drawable resource id.
        mholder.mImage.setImageResource(datalist.get(position).getImage());
        mholder.mTitle.setText(datalist.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        private ImageView mImage;
        private TextView mTitle;
    }
}
