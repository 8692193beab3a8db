package com.lorratec.ad;

/**
 * An ad that is a link only.
 */
public abstract class AdUrl extends AdUnit<AdUrl> {
}
