/*
 * Shows ShopProductBean entries as shangpin_item rows: each row's background comes from the bean's
 * image resource, with price and type text on top. Views are recycled through a ViewHolder tag,
 * and every bind replays the price animation on the price layout, so a row animates again each
 * time getView is called for it.
 */
package com.dallevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallevex.R;
import com.dallevex.model.ShopProductBean;

import java.util.ArrayList;

public class ShopProductAdapter extends BaseAdapter {

    private ArrayList<ShopProductBean> datalist;
    private Context context;

    public ShopProductAdapter(Context context, ArrayList<ShopProductBean> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        // datalist must be non-null; an empty list gives no rows.
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mholder;
        if (convertView == null) {
            mholder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shangpin_item, null);
            mholder.mImage = (LinearLayout) convertView.findViewById(R.id.shop_product_item);
            mholder.mPrice = (TextView) convertView.findViewById(R.id.price_item1);
            mholder.mPriceType=(TextView)convertView.findViewById(R.id.price_type);
            mholder.mPriceLayout = (LinearLayout) convertView.findViewById(R.id.price_layout1);
            convertView.setTag(mholder);
        } else {
            mholder = (ViewHolder) convertView.getTag();
        }
        // getImage must return a drawable resource id, since it is applied as the row's background
        // resource.
        mholder.mImage.setBackgroundResource(datalist.get(position).getImage());
        mholder.mPrice.setText(datalist.get(position).getPrice());
        mholder.mPriceType.setText(datalist.get(position).getType());
        // The animation is loaded afresh for each bind and started on the price layout, restarting
        // any animation still running on a recycled row.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.product_price_anim);
        mholder.mPriceLayout.startAnimation(anim);
        return convertView;
    }

    class ViewHolder {
        private LinearLayout mImage;
        private LinearLayout mPriceLayout;
        private TextView mPrice;
        private TextView mPriceType;
    }
}
