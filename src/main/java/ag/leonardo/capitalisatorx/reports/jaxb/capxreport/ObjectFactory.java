package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the ag.leonardo.capitalisatorx.reports.jaxb.capxreport package. 
 * <p>An ObjectFactory allows you to programmatically 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ag.leonardo.capitalisatorx.reports.jaxb.capxreport
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CapxReportJaxb }
     * 
     */
    public CapxReportJaxb createCapxReportJaxb() {
        // JAXB uses this registry to learn the package's types, so every bound class must have a
        // create method here to be known to a context built from the package.
        return new CapxReportJaxb();
    }

    /**
     * Create an instance of {@link GeneralParamSectionType }
     * 
     */
    public GeneralParamSectionType createGeneralParamSectionType() {
        // Each section and parameter type has its own factory method; adding a new type to the
        // report without a method here leaves it unregistered.
        return new GeneralParamSectionType();
    }

    /**
     * Create an instance of {@link PersonSectionType }
     * 
     */
    public PersonSectionType createPersonSectionType() {
        return new PersonSectionType();
    }

    /**
     * Create an instance of {@link Person2SectionType }
     * 
     */
    public Person2SectionType createPerson2SectionType() {
        return new Person2SectionType();
    }

    /**
     * Create an instance of {@link ReferenceSectionType }
     * 
     */
    public ReferenceSectionType createReferenceSectionType() {
        return new ReferenceSectionType();
    }

    /**
     * Create an instance of {@link PeriodsSectionType }
     * 
     */
    public PeriodsSectionType createPeriodsSectionType() {
        return new PeriodsSectionType();
    }

    /**
     * Create an instance of {@link ErgebnisSectionType }
     * 
     */
    public ErgebnisSectionType createErgebnisSectionType() {
        return new ErgebnisSectionType();
    }

    /**
     * Create an instance of {@link GrafikSectionType }
     * 
     */
    public GrafikSectionType createGrafikSectionType() {
        return new GrafikSectionType();
    }

    /**
     * Create an instance of {@link DetailsSectionType }
     * 
     */
    public DetailsSectionType createDetailsSectionType() {
        return new DetailsSectionType();
    }

    /**
     * Create an instance of {@link GrafikType }
     * 
     */
    public GrafikType createGrafikType() {
        return new GrafikType();
    }

    /**
     * Create an instance of {@link ErgebnisType }
     * 
     */
    public ErgebnisType createErgebnisType() {
        return new ErgebnisType();
    }

    /**
     * Create an instance of {@link GeneralParameterType }
     * 
     */
    public GeneralParameterType createGeneralParameterType() {
        return new GeneralParameterType();
    }

    /**
     * Create an instance of {@link PersonParameterType }
     * 
     */
    public PersonParameterType createPersonParameterType() {
        // Parameter types are registered separately from their sections, although the sections
        // also reference them directly.
        return new PersonParameterType();
    }

    /**
     * Create an instance of {@link Person2ParameterType }
     * 
     */
    public Person2ParameterType createPerson2ParameterType() {
        return new Person2ParameterType();
    }

    /**
     * Create an instance of {@link ReferenceParameterType }
     * 
     */
    public ReferenceParameterType createReferenceParameterType() {
        return new ReferenceParameterType();
    }

    /**
     * Create an instance of {@link PeriodsParameterType }
     * 
     */
    public PeriodsParameterType createPeriodsParameterType() {
        return new PeriodsParameterType();
    }

    /**
     * Create an instance of {@link ErgebnisParameterType }
     * 
     */
    public ErgebnisParameterType createErgebnisParameterType() {
        return new ErgebnisParameterType();
    }

    /**
     * Create an instance of {@link GrafikParameterType }
     * 
     */
    public GrafikParameterType createGrafikParameterType() {
        // The factory only constructs objects; every field starts out null or zero and every list
        // is created lazily.
        return new GrafikParameterType();
    }

}
