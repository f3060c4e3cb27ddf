/*
 * Stand-in for org.ksoap2.SoapEnvelope (ksoap2-android), which no registry here serves.
 * Written from this app's callers (soap/SoapService): only the members they use.
 */
package org.ksoap2;

/**
 * A SOAP envelope: the body to send (bodyOut) and the body received (bodyIn).
 */
public class SoapEnvelope {

	/** SOAP 1.1 envelope (namespace http://schemas.xmlsoap.org/soap/envelope/). */
	public static final int VER10 = 100;

	/** Namespace of the SOAP 1.1 envelope. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** XML schema instance namespace (xsi:nil). */
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	/** XML schema namespace. */
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** The body received: the first element inside soap:Body, as a SoapObject (or the SoapFault). */
	public Object bodyIn;
	/** The body to send: the method's SoapObject. */
	public Object bodyOut;
	public int version;

	/**
	 * The version is only stored; ksoap2 picks the envelope namespaces by it.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
