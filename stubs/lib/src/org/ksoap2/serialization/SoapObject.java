// Stand-in for ksoap2-android's SoapObject (not served by any registry): the answer of a SOAP
// call, a list of properties read back by index.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final List<Object> properties = new ArrayList<Object>();

	/**
	 * Takes a value with no name, unlike ksoap2, whose addProperty also takes the property's name.
	 */
	public SoapObject addProperty(Object value) {
		properties.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return properties.get(index);
	}
}
