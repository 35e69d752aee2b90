// Stand-in for an exception of the advertising-id service: the service needs a repair.
package com.google.android.gms.common;

public class d_2 extends Exception {
}
