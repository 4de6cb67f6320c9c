package com.elvoria.common.net;

import com.elvoria.common.core.JCError;

/**
 * What an AbsHttpLoader reports, always on the main thread. type is the value given to start.
 */
public interface OnHttpLoaderListener {

    void onLoadStart(int type);

    void onLoadFinish(int type, Object datas);

    void onLoadError(int type, String url, JCError error);

    void onLoadCanceled(int type);
}
