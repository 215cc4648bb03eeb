// Stand-in for the ad service's AdRequest, not the real ad library: the ad service can't be had
// here. It carries nothing, as the app sets nothing on it.
package com.google.ads;

public class AdRequest {
}
