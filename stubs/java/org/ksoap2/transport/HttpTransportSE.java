/*
 * Stand-in for org.ksoap2.transport.HttpTransportSE (ksoap2-android), which no registry here
 * serves. Written from this app's callers (soap/SoapService and the thread/ classes): a SOAP 1.1
 * client over HttpURLConnection. It writes the request envelope, posts it with the SOAPAction
 * header, and parses the reply's Body into SoapObjects. Connect/read timeouts surface as the
 * ConnectException/SocketTimeoutException the threads catch.
 */
package org.ksoap2.transport;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

	private static final String TAG = "HttpTransportSE";

	private final String url;
	private final int timeout;
	/** When true, the request and the reply are written to the log. */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Posts envelope.bodyOut to the url and sets envelope.bodyIn to the first element of the
	 * reply's Body. A Fault in the Body raises a SoapFault (an IOException) with the faultstring;
	 * an unreadable 200 reply raises XmlPullParserException; any other non-200 reply raises
	 * IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		boolean dotNet = envelope instanceof SoapSerializationEnvelope
				&& ((SoapSerializationEnvelope) envelope).dotNet;
		String request = writeEnvelope(envelope.bodyOut, dotNet);
		// Logged here; ksoap2 instead keeps requestDump and responseDump when debug is set.
		if (debug) {
			Log.d(TAG, "request to " + url + ": " + request);
		}
		byte[] requestBytes = request.getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			connection.setFixedLengthStreamingMode(requestBytes.length);
			OutputStream out = connection.getOutputStream();
			out.write(requestBytes);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String reply = in == null ? "" : readAll(in);
			if (debug) {
				Log.d(TAG, "reply " + status + ": " + reply);
			}
			if (status == HttpURLConnection.HTTP_OK) {
				envelope.bodyIn = parseBody(reply);
			} else {
				// A fault (usually sent with status 500) is raised as the SoapFault below.
				try {
					parseBody(reply);
				} catch (XmlPullParserException notSoap) {
					// not a SOAP reply: only the status is known
				}
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
		} catch (SoapFault fault) {
			envelope.bodyIn = fault;
			throw fault;
		} finally {
			connection.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return buffer.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	// ---- writing ----

	private static String writeEnvelope(Object body, boolean dotNet) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV)
				.append("\" xmlns:xsi=\"").append(SoapEnvelope.XSI)
				.append("\" xmlns:xsd=\"").append(SoapEnvelope.XSD).append("\">");
		sb.append("<soap:Body>");
		if (body instanceof SoapObject) {
			SoapObject method = (SoapObject) body;
			String ns = method.getNamespace() == null ? "" : method.getNamespace();
			if (dotNet) {
				sb.append('<').append(method.getName()).append(" xmlns=\"").append(escape(ns)).append("\">");
				writeProperties(sb, method);
				sb.append("</").append(method.getName()).append('>');
			} else {
				sb.append("<n0:").append(method.getName()).append(" xmlns:n0=\"").append(escape(ns)).append("\">");
				writeProperties(sb, method);
				sb.append("</n0:").append(method.getName()).append('>');
			}
		}
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static void writeProperties(StringBuilder sb, SoapObject object) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String name = object.getPropertyName(i);
			Object value = object.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
			} else if (value instanceof SoapObject) {
				sb.append('<').append(name).append('>');
				writeProperties(sb, (SoapObject) value);
				sb.append("</").append(name).append('>');
			} else {
				sb.append('<').append(name).append('>').append(escape(value.toString()))
						.append("</").append(name).append('>');
			}
		}
	}

	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// ---- reading ----

	/**
	 * The first element inside Envelope/Body as a SoapObject; null when the Body is empty.
	 * Throws SoapFault when that element is a Fault.
	 */
	private static Object parseBody(String reply) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(reply));

		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "Envelope");
		// Skip a Header, find the Body.
		while (true) {
			parser.nextTag();
			if (parser.getEventType() == XmlPullParser.END_TAG) {
				throw new XmlPullParserException("no soap Body in the reply", parser, null);
			}
			// A Body in any namespace is taken here; ksoap2 requires the envelope namespace.
			if ("Body".equals(parser.getName())) {
				break;
			}
			skip(parser);
		}
		if (parser.nextTag() == XmlPullParser.END_TAG) {
			return null;
		}
		if ("Fault".equals(parser.getName())) {
			throw readFault(parser);
		}
		return readObject(parser);
	}

	/** Reads the element at the parser's START_TAG into a SoapObject, up to its END_TAG. */
	private static SoapObject readObject(XmlPullParser parser) throws XmlPullParserException, IOException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			object.addProperty(name, readValue(parser));
		}
		return object;
	}

	/**
	 * The value of the element at the parser's START_TAG: its text when it holds only text, a
	 * nested SoapObject when it holds elements, null when it is xsi:nil.
	 */
	private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		boolean nil = "true".equals(parser.getAttributeValue(SoapEnvelope.XSI, "nil"));
		StringBuilder text = new StringBuilder();
		SoapObject nested = null;
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.END_TAG) {
				break;
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.START_TAG) {
				if (nested == null) {
					nested = new SoapObject(namespace, name);
				}
				nested.addProperty(parser.getName(), readValue(parser));
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the reply", parser, null);
			}
		}
		if (nested != null) {
			return nested;
		}
		// Text comes back as a String here, where ksoap2 gives a SoapPrimitive; both print the
		// text.
		return nil ? null : text.toString();
	}

	private static SoapFault readFault(XmlPullParser parser) throws XmlPullParserException, IOException {
		String faultcode = null;
		String faultstring = null;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			Object value = readValue(parser);
			if ("faultcode".equals(name)) {
				faultcode = value == null ? null : value.toString();
			} else if ("faultstring".equals(name)) {
				faultstring = value == null ? null : value.toString();
			}
		}
		return new SoapFault(faultcode, faultstring);
	}

	private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		int depth = 1;
		while (depth != 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the reply", parser, null);
			}
		}
	}
}
