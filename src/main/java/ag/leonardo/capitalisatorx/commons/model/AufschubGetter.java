/*
 * Callback supplying the Aufschub as a Double; ParameterDescriptor stores one.
 */
package ag.leonardo.capitalisatorx.commons.model;

public interface AufschubGetter {
    public Double getAufschub();
}
