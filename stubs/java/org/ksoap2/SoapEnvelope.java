// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (no registry here serves ksoap2): the SOAP 1.1
// envelope around the outgoing body (bodyOut) and the parsed incoming body (bodyIn).
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The request document. */
	public String toXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		writeBody(sb);
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	protected void writeBody(StringBuilder sb) {
	}

	/** Reads the response document (namespace-aware parser) up to its Body, then the body. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
				parseBody(parser);
				return;
			}
		}
	}

	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
	}
}
