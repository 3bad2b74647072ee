/*
 * Maps the model identifier strings used in the XML to Java constants and back. Each constant
 * stores its schema text; value() returns it and fromValue() finds the constant by a linear scan
 * over values(). Constants whose Java name puts underscores around a digit carry an @XmlEnumValue,
 * so JAXB reads and writes the schema text rather than the Java name.
 */
package ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for modelIdType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>{@code
 * <simpleType name="modelIdType">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="KAPITALISIEREN_ZEITRENTE_ID"/>
 *     <enumeration value="KAPITALISIEREN_MORTALTAET1LEBEN_ID"/>
 *     <enumeration value="KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID"/>
 *     <enumeration value="KAPITALISIEREN_MORTALTAET2LEBEN_LAENGERE_ID"/>
 *     <enumeration value="KAPITALISIEREN_AKTIVITAET1LEBEN_ID"/>
 *     <enumeration value="KAPITALISIEREN_AKTIVITAET2LEBEN_KUERZERE_ID"/>
 *     <enumeration value="KAPITALISIEREN_AKTIVITAET2LEBEN_LAENGERE_ID"/>
 *     <enumeration value="VERRENTUNG_ZEITRENTE_ID"/>
 *     <enumeration value="VERRENTUNG_MORTALTAET1LEBEN_ID"/>
 *     <enumeration value="VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID"/>
 *     <enumeration value="VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID"/>
 *     <enumeration value="VERRENTUNG_AKTIVITAET1LEBEN_ID"/>
 *     <enumeration value="VERRENTUNG_AKTIVITAET2LEBEN_KUERZERE_ID"/>
 *     <enumeration value="VERRENTUNG_AKTIVITAET2LEBEN_LAENGERE_ID"/>
 *   </restriction>
 * </simpleType>
 * }</pre>
 * 
 */
@XmlType(name = "modelIdType")
@XmlEnum
public enum ModelIdType {

    KAPITALISIEREN_ZEITRENTE_ID("KAPITALISIEREN_ZEITRENTE_ID"),
    /**
     * The Java name reads MORTALTAET_1_LEBEN but the XML text reads MORTALTAET1LEBEN; without this
     * annotation JAXB would expect the underscored form.
     */
    @XmlEnumValue("KAPITALISIEREN_MORTALTAET1LEBEN_ID")
    KAPITALISIEREN_MORTALTAET_1_LEBEN_ID("KAPITALISIEREN_MORTALTAET1LEBEN_ID"),
    @XmlEnumValue("KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID")
    KAPITALISIEREN_MORTALTAET_2_LEBEN_KUERZERE_ID("KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID"),
    @XmlEnumValue("KAPITALISIEREN_MORTALTAET2LEBEN_LAENGERE_ID")
    KAPITALISIEREN_MORTALTAET_2_LEBEN_LAENGERE_ID("KAPITALISIEREN_MORTALTAET2LEBEN_LAENGERE_ID"),
    @XmlEnumValue("KAPITALISIEREN_AKTIVITAET1LEBEN_ID")
    KAPITALISIEREN_AKTIVITAET_1_LEBEN_ID("KAPITALISIEREN_AKTIVITAET1LEBEN_ID"),
    @XmlEnumValue("KAPITALISIEREN_AKTIVITAET2LEBEN_KUERZERE_ID")
    KAPITALISIEREN_AKTIVITAET_2_LEBEN_KUERZERE_ID("KAPITALISIEREN_AKTIVITAET2LEBEN_KUERZERE_ID"),
    @XmlEnumValue("KAPITALISIEREN_AKTIVITAET2LEBEN_LAENGERE_ID")
    KAPITALISIEREN_AKTIVITAET_2_LEBEN_LAENGERE_ID("KAPITALISIEREN_AKTIVITAET2LEBEN_LAENGERE_ID"),
    /**
     * Like KAPITALISIEREN_ZEITRENTE_ID, the name and schema text match, so no annotation is given.
     */
    VERRENTUNG_ZEITRENTE_ID("VERRENTUNG_ZEITRENTE_ID"),
    @XmlEnumValue("VERRENTUNG_MORTALTAET1LEBEN_ID")
    VERRENTUNG_MORTALTAET_1_LEBEN_ID("VERRENTUNG_MORTALTAET1LEBEN_ID"),
    @XmlEnumValue("VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID")
    VERRENTUNG_MORTALTAET_2_LEBEN_KUERZERE_ID("VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID"),
    @XmlEnumValue("VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID")
    VERRENTUNG_MORTALTAET_2_LEBEN_LAENGERE_ID("VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID"),
    @XmlEnumValue("VERRENTUNG_AKTIVITAET1LEBEN_ID")
    VERRENTUNG_AKTIVITAET_1_LEBEN_ID("VERRENTUNG_AKTIVITAET1LEBEN_ID"),
    @XmlEnumValue("VERRENTUNG_AKTIVITAET2LEBEN_KUERZERE_ID")
    VERRENTUNG_AKTIVITAET_2_LEBEN_KUERZERE_ID("VERRENTUNG_AKTIVITAET2LEBEN_KUERZERE_ID"),
    @XmlEnumValue("VERRENTUNG_AKTIVITAET2LEBEN_LAENGERE_ID")
    VERRENTUNG_AKTIVITAET_2_LEBEN_LAENGERE_ID("VERRENTUNG_AKTIVITAET2LEBEN_LAENGERE_ID");
    private final String value;

    ModelIdType(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive: "VERRENTUNG_AKTIVITAET1LEBEN_ID" yields
     * VERRENTUNG_AKTIVITAET_1_LEBEN_ID, but "VERRENTUNG_AKTIVITAET_1_LEBEN_ID" matches nothing. A
     * null argument matches no constant, since String.equals(null) is false.
     */
    public static ModelIdType fromValue(String v) {
        for (ModelIdType c: ModelIdType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached for any unmatched input, including null, with the input itself as the exception
        // message.
        throw new IllegalArgumentException(v);
    }

}
