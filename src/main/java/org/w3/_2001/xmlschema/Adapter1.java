package org.w3._2001.xmlschema;

import ag.leonardo.capitalisatorx.essentials.utils.LocalDateAdapter;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.LocalDate;

/**
 * Maps xs:date to LocalDate through LocalDateAdapter. A null date is passed through as null, so
 * the element is left out on output.
 */
public class Adapter1 extends XmlAdapter<String, LocalDate> {
	
	@Override
	public LocalDate unmarshal(final String value) {
		// LocalDateAdapter is only called with a value, so a null string never reaches it.
		return value == null ? null : LocalDateAdapter.unmarshal(value);
	}
	
	
	@Override
	public String marshal(final LocalDate value) {
		// Null stays null, so the date element is left out on output.
		return value == null ? null : LocalDateAdapter.marshal(value);
	}
	
}
