/*
 * Registers for the default accelerometer at game rate as soon as it is constructed, and keeps the
 * previous reading in last. It calls the listener whenever the summed absolute change across the
 * three axes exceeds SHAKE_THRESHOLD. stop unregisters and forgets the previous reading, so after
 * start the first new reading only primes last.
 */
package com.dallevex.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：从创建起监听加速度传感器，两次读数的变化超过阈值即为一次摇动，在主线程回调 onShake
 */
public class ShakeListener implements SensorEventListener {

    /** 两次读数三个方向变化之和的阈值（m/s²） */
    private static final float SHAKE_THRESHOLD = 15;

    public interface OnShakeListener {
        void onShake();
    }

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float[] last;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Listening begins in the constructor, before any listener is set; readings until then
        // only update last.
        start();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // On a device without an accelerometer nothing is registered, and no shake is ever
        // reported.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
        last = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // prev is captured before last is replaced, so each reading is compared with the one just
        // before it. For example, (0, 9.8, 0) followed by (10, 9.8, 8) sums to 18, which is over
        // 15.
        float[] prev = last;
        // The three values are copied because the system may reuse the event and its values array.
        last = new float[]{v[0], v[1], v[2]};
        if (prev != null && onShakeListener != null
                && Math.abs(v[0] - prev[0]) + Math.abs(v[1] - prev[1]) + Math.abs(v[2] - prev[2]) > SHAKE_THRESHOLD) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
