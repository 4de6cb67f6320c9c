package com.elvoria.common.net;

import com.elvoria.common.core.JCError;

/**
 * An OnHttpLoaderListener with empty methods, for callers that need only some of them.
 */
public class OnHttpLoaderAdapter implements OnHttpLoaderListener {

    @Override
    public void onLoadStart(int type) {
    }

    @Override
    public void onLoadFinish(int type, Object datas) {
    }

    @Override
    public void onLoadError(int type, String url, JCError error) {
    }

    @Override
    public void onLoadCanceled(int type) {
    }
}
