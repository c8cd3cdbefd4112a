// Stand-in for the maker's ad library (com.bfy.adlibrary, not published): the full-screen video ad callback.
package com.bfy.adlibrary.impl;

public interface FullScreenVideoAdCallback {

    void error(boolean isError, String message, int code);

    void onRewardSuccessShow();

    void OnClose();
}
