/*
 * Told which adapter position of a list was tapped.
 */
package com.telnono.editorphotos.listeners;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
