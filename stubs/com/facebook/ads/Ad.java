// Stand-in for the ad network's SDK, which no registry here serves: an ad that a listener hears about.
package com.facebook.ads;

/**
 * Empty here, while the SDK's Ad declares members such as destroy.
 */
public interface Ad {
}
