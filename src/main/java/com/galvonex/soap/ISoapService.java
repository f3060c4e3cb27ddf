/*
 * Contract for issuing one SOAP request and returning the response body as a ksoap2 SoapObject.
 */
package com.galvonex.soap;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public interface ISoapService {
   public SoapObject LoadResult() throws IOException,XmlPullParserException;
}
