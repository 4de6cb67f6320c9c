package com.elvoria.common.constants;

/**
 * State of an ad plan (FREE to SHOWING, or ERROR) and of a banner area (VISIBLE, GONE).
 */
public enum ADStatus {
    FREE, LOADING, LOADED, SHOWING, ERROR, VISIBLE, GONE
}
