/*
 * Single-method callback that hands an android.location.Address to its implementer.
 */
package com.privalio.doublerecordingsystem.listeners;

import android.location.Address;

public interface OnRequestAddressListener {
    /**
     * 获取到Address
     */
    void onRequestAddress(Address address);
}
