package com.elvoria.plugin.listener;

/**
 * The game's native ad callbacks, as ELVORIASimpleProxy forwards them; the rendered view stays in
 * the SDK, so onRenderSuccess carries none.
 */
public interface JCProxyNativeListener {

    void onRenderSuccess();

    void onRenderFailure(String errorCode, String errorMsg);

    void onShowNativeSuccess();

    void onShowNativeFailure(String errorCode, String errorMsg);

    void onRequestNativeSuccess();

    void onRequestNativeFailure(String errorCode, String errorMsg);

    void onNativeClose();

    void onNativeClicked();
}
