/*
 * Item click callback carrying the clicked view and its position.
 */
package com.privalio.doublerecordingsystem.listeners;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View v, int position);
}
