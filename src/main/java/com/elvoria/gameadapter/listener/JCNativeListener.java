package com.elvoria.gameadapter.listener;

import android.view.View;

/**
 * The native ad callbacks; onRenderSuccess hands over the rendered view.
 */
public interface JCNativeListener {

    void onRenderSuccess(View view);

    void onRenderFailure(String errorCode, String errorMsg);

    void onShowNativeSuccess();

    void onShowNativeFailure(String errorCode, String errorMsg);

    void onRequestNativeSuccess();

    void onRequestNativeFailure(String errorCode, String errorMsg);

    void onNativeClose();

    void onNativeClicked();
}
