/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2-android), which no
 * registry here serves. Written from this app's callers (soap/SoapService).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET style: the method element declares its namespace as the default one, so its
	 * properties are written unprefixed in that namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * The first property of the received body (e.g. MethodResult), null when the body has none.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject body = (SoapObject) bodyIn;
		return body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}
}
