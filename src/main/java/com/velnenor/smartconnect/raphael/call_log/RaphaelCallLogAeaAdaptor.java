package com.velnenor.smartconnect.raphael.call_log;

import android.content.Context;

import com.sonyericsson.j2.content.AhaImageFactory;
import com.velnenor.smartconnect.headsetaha.CallLogAeaAdaptor;

/**
 * The {@link RaphaelCallLogAeaAdaptor} is the call log adaptor that uses
 * {@link RaphaelCallLogService} as its call log service.
 */
public class RaphaelCallLogAeaAdaptor extends CallLogAeaAdaptor {

    /**
     * A constructor that delegates the provided {@link Context}
     * and {@link AhaImageFactory} to super.
     * @param c
     *          the {@link Context} of the current application.
     * @param imageFactory
     *          the {@link AhaImageFactory} that is used to resolve
     *          resources in the application.
     */
    public RaphaelCallLogAeaAdaptor(final Context c, final AhaImageFactory imageFactory) {
        super(c, imageFactory);
    }

    /**
     * @return the class for Raphael's call log service.
     */
    @Override
    protected Class<?> getCallLogServiceClass() {
        // The class is returned rather than an instance, so no service is created here;
        // RaphaelCallLogService is the one that supplies the Raphael control factory.
        return RaphaelCallLogService.class;
    }

}
