/*
 * Mutable per-product record that the billing listeners update in place.
 */
package com.bramerel.billing;

public class Sku {
    public String sku;
    public boolean purchased;
    public int type;
    public int count;
    public int state;
}
