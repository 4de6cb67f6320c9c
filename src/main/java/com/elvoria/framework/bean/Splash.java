package com.elvoria.framework.bean;

/**
 * A splash source; the splash manager walks the area's sources through next().
 */
public class Splash extends CustomAd {
}
