/*
 * Stand-in for the ksoap2 library, which no registry here serves: an element with named children,
 * either the operation called or a response element.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    /** Request parameters (PropertyInfo) or response children (SoapObject, SoapPrimitive). */
    final List<Object> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }

    public Object getProperty(int index) {
        return properties.get(index);
    }
}
