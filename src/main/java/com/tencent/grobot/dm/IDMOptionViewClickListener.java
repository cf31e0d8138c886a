/*
 * A single-method callback that receives a click together with an option type string.
 */
package com.tencent.grobot.dm;

public interface IDMOptionViewClickListener {
    void onOptionClick(String optionType);
}
