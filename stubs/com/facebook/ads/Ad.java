/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves: an ad, as its
 * listener callbacks name it.
 */
package com.facebook.ads;

public interface Ad
{
}
