/*
 * The engine field stays null until the subclass assigns it, so getAhaEngine returns null before
 * then.
 */
package com.sonyericsson.j2;

import android.app.Application;

/**
 * The host application; it holds the engine that the subclass builds when it is created.
 */
public abstract class Aha extends Application {

    protected AhaEngine mAhaEngine;

    public AhaEngine getAhaEngine() {
        return mAhaEngine;
    }
}
