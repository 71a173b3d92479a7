// Stand-in for the mpsdk (the maker's SDK, which cannot be had): the OAID callback.
package com.qmo.game.mpsdk.utils;

public interface OnGetOAIDListener {
    void complete(String oaid);
}
