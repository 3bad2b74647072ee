/*
 * Callback supplying the age on the Rechnungstag; ParameterDescriptor stores one.
 */
package ag.leonardo.capitalisatorx.commons.model;

public interface AlterAmRtGetter {
    public Double getAlterAmRechnungstag();
}
