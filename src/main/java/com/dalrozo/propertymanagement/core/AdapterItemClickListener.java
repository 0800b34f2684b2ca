package com.dalrozo.propertymanagement.core;

import android.view.View;

/**
 * Click on a list row; the row view's tag holds its item.
 */
public interface AdapterItemClickListener {
    void onItemClick(View v);
}
