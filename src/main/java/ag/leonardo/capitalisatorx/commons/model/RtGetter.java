/*
 * Callback supplying the Rechnungstag as a LocalDate; ParameterDescriptor stores one.
 */
package ag.leonardo.capitalisatorx.commons.model;

import java.time.LocalDate;

public interface RtGetter {
    LocalDate getRechnungstag();
}
