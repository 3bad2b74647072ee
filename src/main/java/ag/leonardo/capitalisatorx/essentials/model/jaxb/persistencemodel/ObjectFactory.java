package ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PersistenceModelJaxb }
     * 
     */
    public PersistenceModelJaxb createPersistenceModelJaxb() {
        // This is the root element type PersistenceModel. Each factory method returns a new, empty
        // instance whose lists are created lazily and whose primitives are zero or false.
        return new PersistenceModelJaxb();
    }
    
    /**
     * Create an instance of {@link PersonType }
     * 
     */
    public PersonType createPersonType() {
        return new PersonType();
    }

    /**
     * Create an instance of {@link InputPeriodeType }
     * 
     */
    public InputPeriodeType createInputPeriodeType() {
        return new InputPeriodeType();
    }

    /**
     * Create an instance of {@link ZahlungsweiseType }
     * 
     */
    public ZahlungsweiseType createZahlungsweiseType() {
        // ZahlungsweiseType and VerlaufType are also constructed directly by the models; their
        // content is defined in their own classes.
        return new ZahlungsweiseType();
    }

    /**
     * Create an instance of {@link VerlaufType }
     * 
     */
    public VerlaufType createVerlaufType() {
        return new VerlaufType();
    }

}
