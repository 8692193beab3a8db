package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad: the type of the ads that its listeners hear about.
 */
public interface Ad {
}
