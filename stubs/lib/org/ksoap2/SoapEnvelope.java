/*
 * Stand-in for the ksoap2 library, which no registry here serves: a small SOAP 1.1 client with
 * only the members the app calls.
 */
package org.ksoap2;

/** A SOAP envelope: the request body going out and the response body that came back. */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    public Object bodyIn;
}
