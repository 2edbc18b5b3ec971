/*
 * Backs a list view of DeviceInfo entries, with each row showing the device name through the
 * bloothone layout. Devices arrive through addItem, which skips any device already present by
 * equals and refreshes observers only when one is added. getCount, getItem and getView all read
 * the same list, and setDeviceInfos can replace that list.
 */
package com.dallevex.pos.m18;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yfcomm.mpos.DeviceInfo;
import com.dallevex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙列表显示
 */
public class BluetoothAdapter extends BaseAdapter {
    private final Context context;
    private List<DeviceInfo> deviceInfos;

    public List<DeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    /**
     * Stores the given list itself rather than a copy, and does not call notifyDataSetChanged.
     */
    public void setDeviceInfos(List<DeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    public BluetoothAdapter(Context context) {
        this.context = context;
        deviceInfos = new ArrayList<DeviceInfo>();
    }

    /**
     * Empties the list in place without notifying, so the shown rows change only on a later
     * notifyDataSetChanged.
     */
    public void clear() {
        if (deviceInfos != null) {
            deviceInfos.clear();
        }
    }

    @Override
    public int getCount() {
        return deviceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceInfos.get(position);
    }

    public void addItem(DeviceInfo di)

    {      boolean found=false;
        // Linear scan by equals; with no match the device is appended and observers are told, so
        // adding a device already listed changes nothing.
        for (DeviceInfo s : deviceInfos) {
            if (s.equals(di)) {

                found = true;
                break;
            }

        }
        if(!found){
            deviceInfos.add(di);
            notifyDataSetChanged();
        }


    }


    @Override
    public long getItemId(int position) {
        return 0;
    }    
    
    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Both branches inflate a fresh row, so convertView is not reused, and each row's text is
        // the name of the device at this position.
        if (convertView == null) {
            LayoutInflater l = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
            view = l.inflate(R.layout.bloothone, null);      
            TextView t;
            t = (TextView) view.findViewById(R.id.list1);
            t.setText(deviceInfos.get(position).getName());

       } else {
           LayoutInflater l = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
           view = l.inflate(R.layout.bloothone, null);      
           TextView t;
           t = (TextView) view.findViewById(R.id.list1);
           t.setText(deviceInfos.get(position).getName());
       }
        return view;
    }
}
