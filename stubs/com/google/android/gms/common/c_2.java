// Stand-in for an exception of the advertising-id service: the service is not available.
package com.google.android.gms.common;

public class c_2 extends Exception {
}
