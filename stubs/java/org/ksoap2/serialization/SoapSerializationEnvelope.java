// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (no registry here serves
// ksoap2): writes the SoapObject as the method element (in its namespace) with one child element
// per property, and reads back the text of the first element inside the response element.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first return value as text, or null when the response element is empty. */
	public Object getResponse() {
		return bodyIn;
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		SoapObject so = (SoapObject) bodyOut;
		sb.append("<n0:").append(so.name).append(" xmlns:n0=\"").append(escape(so.namespace)).append("\">");
		for (Object[] property : so.properties) {
			sb.append('<').append(property[0]).append('>');
			if (property[1] != null) {
				sb.append(escape(String.valueOf(property[1])));
			}
			sb.append("</").append(property[0]).append('>');
		}
		sb.append("</n0:").append(so.name).append('>');
	}

	@Override
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag(); // the response element
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			bodyIn = parser.nextText();
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
