package ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for geschlechtType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>{@code
 * <simpleType name="geschlechtType">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="m"/>
 *     <enumeration value="w"/>
 *   </restriction>
 * </simpleType>
 * }</pre>
 * 
 */
@XmlType(name = "geschlechtType")
@XmlEnum
public enum GeschlechtType {

    /**
     * The XML literal "m" or "w" is what gets written and read, and it must stay equal to the
     * constructor argument, because fromValue matches on the argument, not on the constant's name.
     */
    @XmlEnumValue("m")
    M("m"),
    @XmlEnumValue("w")
    W("w");
    private final String value;

    GeschlechtType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML literal. Anything else, including "M" or null, throws
     * IllegalArgumentException carrying the given value.
     */
    public static GeschlechtType fromValue(String v) {
        for (GeschlechtType c: GeschlechtType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
