// Stand-in for the mpsdk (the maker's SDK, which cannot be had): the init callback.
package com.qmo.game.mpsdk.utils;

public interface OnInitCallbackListener {
    void complete();
}
