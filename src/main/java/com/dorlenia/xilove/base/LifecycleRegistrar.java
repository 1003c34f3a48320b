/*
 * Installs CrashGuard with a DefaultExceptionListener whenever registerLifecycle is called.
 */
package com.dorlenia.xilove.base;

import com.dorlenia.xilove.base.crash.CrashGuard;
import com.dorlenia.xilove.base.crash.DefaultExceptionListener;

public class LifecycleRegistrar {

    public static void registerLifecycle() {
        CrashGuard.install(new DefaultExceptionListener());
    }

}
