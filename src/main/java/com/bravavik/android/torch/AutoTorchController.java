/*
 * Turns the camera torch on in dim light and off in bright light by listening to the device light
 * sensor. start registers the listener only when the settings enable auto torch and a light sensor
 * exists. Each reading is compared with two thresholds, and the torch change is posted to a
 * Handler so setTorch runs on that handler's thread.
 */
package com.bravavik.android.torch;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

/**
 * 根据光线传感器自动开关闪光灯
 *
 */
public final class AutoTorchController implements SensorEventListener {
    // 低于此值时，打开闪光灯（勒克斯）
    private static final float LOW_LIGHT_LUX = 45f;
    // 高于此值时，关闭闪光灯（勒克斯）
    private static final float HIGH_LIGHT_LUX = 450f;

    private Context context;
    private com.journeyapps.barcodescanner.camera.CameraManager controller;
    private com.journeyapps.barcodescanner.camera.CameraSettings settings;
    private Sensor lightSensor;
    private Handler handler;

    public AutoTorchController(Context context,
                               com.journeyapps.barcodescanner.camera.CameraManager controller,
                               com.journeyapps.barcodescanner.camera.CameraSettings settings) {
        this.context = context;
        this.controller = controller;
        this.settings = settings;
        // The no-argument Handler binds to the Looper of the constructing thread, so this object
        // has to be built on a thread that has one, and setTorch later runs on that thread.
        handler = new Handler();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final float lux = event.values[0];
        if (controller == null) {
            return;
        }
        // The gap between the thresholds stops flicker: at 30 lux the torch turns on, at 200 lux
        // nothing changes, and only at 450 lux or more does it turn off.
        if (lux <= LOW_LIGHT_LUX) {
            postTorch(true);
        } else if (lux >= HIGH_LIGHT_LUX) {
            postTorch(false);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void start() {
        if (settings.isAutoTorchEnabled()) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor != null) {
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void stop() {
        // lightSensor also marks that the listener is registered, so stop does nothing before
        // start and does nothing when it is called twice.
        if (lightSensor != null) {
            ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
            lightSensor = null;
        }
    }

    private void postTorch(final boolean isTorch) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.setTorch(isTorch);
            }
        });
    }

}
