/*
 * Builds the headset engine when the application is created, leaving the engine factory and the
 * LWM configuration to each device's subclass.
 */
package com.velnenor.smartconnect.headsetaha;

import com.sonyericsson.j2.Aha;
import com.sonyericsson.j2.config.LwmAhaConfig;

/**
 * A headset's host application: builds the engine from the device's factory and LWM
 * configuration when the app starts.
 */
public abstract class HeadsetAha extends Aha {

    @Override
    public void onCreate() {
        // Aha's own onCreate runs before the engine is built.
        super.onCreate();
        mAhaEngine = createHeadsetEngineFactory().createEngine(this,
                createHeadsetLwmConfiguration());
    }

    protected abstract HeadsetEngineFactory createHeadsetEngineFactory();

    protected abstract LwmAhaConfig createHeadsetLwmConfiguration();
}
