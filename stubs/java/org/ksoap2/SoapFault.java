/*
 * Stand-in for org.ksoap2.SoapFault (ksoap2-android), which no registry here serves.
 * A <soap:Fault> in a reply's Body; it is an IOException, so SoapService's callers meet it as one.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * Lacks the library's faultactor and detail.
 */
public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
