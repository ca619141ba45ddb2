/*
 * Single-method callback that passes an UploadingBean model to its implementer.
 */
package com.privalio.doublerecordingsystem.listeners;

import com.privalio.doublerecordingsystem.models.normal.UploadingBean;

public interface OnTransferDataListener {
    void onTransferData(UploadingBean uploadingBean);
}
