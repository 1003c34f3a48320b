/*
 * Permission result callback: onAllGranted is required, while onRefused does nothing unless
 * overridden.
 */
package com.dorlenia.xilove.interfaces;

public abstract class PermissionCallback {

    public abstract void onAllGranted();

    public void onRefused() {

    }

}
