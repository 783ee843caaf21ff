/*
 * Stand-in for the ksoap2 library, which no registry here serves: one named request parameter.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Every parameter is written as its text, so the type is not needed. */
    public void setType(Object type) {
    }
}
