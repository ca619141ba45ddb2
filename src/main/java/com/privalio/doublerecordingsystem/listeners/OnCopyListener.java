/*
 * Copy outcome callback: completion, or failure with a descriptive message.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnCopyListener {
    void onCopyComplete();
    void onCopyFail(String info);
}
