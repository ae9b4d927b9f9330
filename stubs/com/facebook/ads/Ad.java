// Stand-in for the Facebook Audience Network SDK (not served here): no ad can be had.
package com.facebook.ads;

public interface Ad {
}
