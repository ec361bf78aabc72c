/*
 * Routes process lifecycle events to BaseApplication: only ON_START reaches onMoveToForeground,
 * and calls flagged onAny return early. When a MethodCallsLogger is given, the method runs only if
 * logger.approveCall accepts it; without a logger it always runs on ON_START.
 */
package com.pellalix.vr.video.player.hd.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BaseApplication_LifecycleAdapter implements GeneratedAdapter {
    final BaseApplication application;

    BaseApplication_LifecycleAdapter(BaseApplication application) {
        this.application = application;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                application.onMoveToForeground();
            }
        }
    }
}
