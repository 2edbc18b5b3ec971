/*
 * Listens to every enabled system location provider, and for each fix stores
 * "longitude,latitude,address" in the application session under "location". The address is the
 * first line from reverse geocoding. start first stores each provider's last known fix, then
 * registers for updates; stop removes the registration. Without location permission, start does
 * nothing.
 */
package com.lx.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

/**
 * 定位：start() 起从系统定位服务接收位置，存入会话的 "location"，格式 "经度,纬度,地址"（地址取不到时为空）；
 * 下单、登录、消费时随请求发出。stop() 停止接收。
 */
public class BaiduLocation implements LocationListener {

    private Context context;
    private LocationManager locationManager;

    public BaiduLocation(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start() {
        try {
            // getProviders(true) lists only the enabled providers.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
                // Asks for updates at intervals of at least 60000 ms and moves of at least 10
                // metres.
                locationManager.requestLocationUpdates(provider, 60000, 10, this);
            }
        } catch (SecurityException e) {
            // 没有定位权限：不定位
        }
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        String address = "";
        try {
            // Reverse geocoding can block on the network and throw; on any failure the address
            // stays empty.
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                address = list.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // 无法解析地址：只存经纬度
        }
        MyApplication.getInstance().put("location", location.getLongitude() + "," + location.getLatitude() + "," + address);
    }
}
