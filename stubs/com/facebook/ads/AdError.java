// Stand-in for the ad network's SDK, which no registry here serves: an error reported to a listener.
package com.facebook.ads;

/**
 * Empty here, unlike the SDK's AdError, which carries an error code and message.
 */
public class AdError {
}
