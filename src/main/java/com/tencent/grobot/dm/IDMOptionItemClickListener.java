/*
 * A single-method callback that receives a click with no arguments.
 */
package com.tencent.grobot.dm;

public interface IDMOptionItemClickListener {
    void onItemClicked();
}
