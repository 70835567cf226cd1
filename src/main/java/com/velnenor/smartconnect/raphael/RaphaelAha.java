/*
 * Specializes the headset base class for this device by supplying its engine factory and a
 * configuration created with the identifier string "1".
 */
package com.velnenor.smartconnect.raphael;

import com.sonyericsson.j2.config.LwmAhaConfig;
import com.velnenor.smartconnect.headsetaha.HeadsetAha;
import com.velnenor.smartconnect.headsetaha.HeadsetEngineFactory;
import com.velnenor.smartconnect.raphael.config.RaphaelLwmConfig;

public class RaphaelAha extends HeadsetAha {

	/**
	 * Each call creates a fresh factory rather than reusing a shared one.
	 */
	@Override
	protected HeadsetEngineFactory createHeadsetEngineFactory() {
		return new RaphaelHeadsetEngineFactory();
	}

	@Override
	protected LwmAhaConfig createHeadsetLwmConfiguration() {
		return new RaphaelLwmConfig("1");
	}
}
