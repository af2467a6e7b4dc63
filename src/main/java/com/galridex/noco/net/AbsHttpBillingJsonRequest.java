/*
 * Base URLs for the billing API. The mutable static BASE_URL starts at the alpha address and hides
 * the parent's field of the same name.
 */
package com.galridex.noco.net;

public abstract class AbsHttpBillingJsonRequest extends AbsHttpJsonRequest {
    public final static String BASE_URL_ALPHA = "https://alpha-bapi.service.example:8443";
    public final static String BASE_URL_BETA = "https://beta-bapi.service.example:8443";
    public final static String BASE_URL_PRODUCT = "https://bapi.service.example:8443";
    public static String BASE_URL = BASE_URL_ALPHA;
}
