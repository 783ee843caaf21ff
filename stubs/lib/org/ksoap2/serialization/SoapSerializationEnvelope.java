/*
 * Stand-in for the ksoap2 library, which no registry here serves: writes the request envelope
 * and reads the response into SoapObject and SoapPrimitive.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services want the parameters in the operation's namespace; others want them unqualified. */
    public boolean dotNet;

    /**
     * Ignores the version and always writes a SOAP 1.1 envelope, unlike ksoap2, which takes its
     * envelope namespaces from this argument.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The response's first child: the operation's result. */
    public Object getResponse() {
        return ((SoapObject) bodyIn).getProperty(0);
    }

    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(ENV).append("\"><v:Body><n0:").append(request.name)
                .append(" xmlns:n0=\"").append(request.namespace).append("\"");
        if (dotNet) {
            xml.append(" xmlns=\"").append(request.namespace).append("\"");
        }
        xml.append(">");
        for (Object property : request.properties) {
            PropertyInfo info = (PropertyInfo) property;
            xml.append("<").append(info.name).append(">").append(escape(String.valueOf(info.value)))
                    .append("</").append(info.name).append(">");
        }
        return xml.append("</n0:").append(request.name).append("></v:Body></v:Envelope>").toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Reads a response envelope; a SOAP fault becomes an IOException carrying its text. */
    public void parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            Element response = firstElement(body);
            // ksoap2 instead keeps a fault as the incoming body and throws it from getResponse;
            // here parse itself throws a plain IOException holding the fault's text.
            if ("Fault".equals(response.getLocalName())) {
                throw new IOException(response.getTextContent());
            }
            bodyIn = read(response);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static Object read(Element element) {
        if (firstElement(element) == null) {
            return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(), element.getTextContent());
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                object.properties.add(read((Element) child));
            }
        }
        return object;
    }

    private static Element firstElement(Element parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }
}
