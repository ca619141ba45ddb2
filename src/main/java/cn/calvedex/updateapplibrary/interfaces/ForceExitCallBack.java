/*
 * Callback with a single method, exit, for callers to implement.
 */
package cn.calvedex.updateapplibrary.interfaces;

public interface ForceExitCallBack {
    void exit();
}
