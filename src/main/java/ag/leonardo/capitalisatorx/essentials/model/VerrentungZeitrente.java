/*
 * Holds the input state of a Zeitrente Verrentung and converts it to and from the JAXB persistence
 * model. A saved model is read through the constructor that calls loadFromPersistence, and
 * saveToPersistence writes the same fields back, including every input period. Setting an infinite
 * kapitalisierungsdauer while the Zinsfuss is zero or negative queues a warning on the SWT
 * display, which then clears the Zinsfuss. getFaktorPerioden passes the current Aufschub, Dauer,
 * Zinsfuss and Zahlungsweise into a FaktorPeriodenZeitrente.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.PersistenceUtils;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.InputPeriodeType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.ModelIdType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.PersistenceModelJaxb;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.RechenartType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.ZahlungsIntervalType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.ZahlungsweiseType;
import ag.leonardo.capitalisatorx.essentials.utils.JaxbTypesUtils;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Rentenart;
import ag.leonardo.core.util.FaktorPerioden;
import ag.leonardo.core.util.FaktorPeriodenZeitrente;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class VerrentungZeitrente extends Verrentung
{
    /**
     * Null means no Dauer has been set. An infinite value, such as the one from getInfinitDauer,
     * triggers the Zinsfuss check in the setter.
     */
    private Double kapitalisierungsdauer;
    /**
     * Indicates whether the user made this Verrentung zeitrente instance a
     * temporary Zeitrente
     */
    private boolean isTemporaerCheckButtonSelected = false;

    /**
     * Fields are restored through the ordinary setters, so property change events fire and the
     * Zinsfuss check runs while loading.
     */
    public VerrentungZeitrente(PersistenceModelJaxb persistenceModelJaxb)
    {
        loadFromPersistence(persistenceModelJaxb);
    }
    
    public VerrentungZeitrente()
    {
    }

    @Override
    public String getTitle()
    {
         return getName();
    }
    
    @Override
    public final String getName()
    {
        return Messages.Zeitrente;
    }

    @Override
    public final Double getInfinitDauer()
    {
        // This value serves as the infinite Dauer, and the Double.isInfinite test in
        // ensurePositiveZinsfussWhenInfiniteDauer matches it.
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public final PersistenceModelJaxb saveToPersistence()
    {
        // A new JAXB object is built on each call. The rechenart is always VERRENTEN and the
        // schema version is the current constant, whatever the loaded model contained.
        PersistenceModelJaxb persistenceModelJaxb = new PersistenceModelJaxb();
        // rechenart
        persistenceModelJaxb.setRechenart(RechenartType.VERRENTEN);
        persistenceModelJaxb.setSchemaVersion(CommonConstants.PERSISTENCE_SCHEMA_VERSION);
        // modelId
        ModelIdType modelIdType = JaxbTypesUtils.getModelIdType(getModelId());
        persistenceModelJaxb.setModelId(modelIdType);

        persistenceModelJaxb.setIsTaggenau(getIsTaggenau());
        persistenceModelJaxb.setRt(getRechnungstag());
        // zahlungsweise
        ZahlungsweiseType zwt = new ZahlungsweiseType();
        JaxbTypesUtils.fillZahlungsInterval(zwt, getZahlungsweise());
        persistenceModelJaxb.setZahlungsweise(zwt);

        persistenceModelJaxb.setZinsfuss(PersistenceUtils.objectDoubleToPrimitiveDouble(getZinsfuss()));
        persistenceModelJaxb.setReference(getReference());

        persistenceModelJaxb.setTemporaerCheckButtonSelected(isTemporaerCheckButtonSelected());
        persistenceModelJaxb.setIsAufgeschobenCheckButtonSelected(isAufgeschobenCheckButtonSelected());
        persistenceModelJaxb.setKapitalisierungsaufschub(PersistenceUtils.objectDoubleToPrimitiveDouble(getAufschub()));
        persistenceModelJaxb.setDauer(PersistenceUtils.objectDoubleToPrimitiveDouble(getKapitalisierungsdauer()));
        persistenceModelJaxb.setBarwert(PersistenceUtils.objectDoubleToPrimitiveDouble(getKapital()));

        List<InputPeriodeType> jaxbInputPeriods = persistenceModelJaxb.getInputPeriodes();
        // Periods are written in list order, so loadFromPersistence meets the last one last and
        // can treat it specially.
        for (InputPeriodeVerrentung ip : inputPerioden)
        {
            InputPeriodeType ipt = new InputPeriodeType();
            ipt.setBeginn(ip.getBeginn());
            ipt.setPercentage(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getPercentage()));
            ipt.setDauer(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getDauer()));
            ipt.setEnde(ip.getEnde());
            ipt.setAufschub(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getAufschub()));
            ipt.setForceFactorToBeZero(ip.isForceFactorToBeZero());
            // at the end add.
            jaxbInputPeriods.add(ipt);
        }
        return persistenceModelJaxb;
    }

    /**
     * @return Returns the isTemporaerCheckButtonSelected.
     */
    public final boolean isTemporaerCheckButtonSelected()
    {
        return isTemporaerCheckButtonSelected;
    }

    /**
     * @param isTemporaerCheckButtonSelected The isTemporaerCheckButtonSelected to
     * set.
     */
    public final void setTemporaerCheckButtonSelected(boolean isTemporaerCheckButtonSelected)
    {
        // Java evaluates arguments left to right, so the old flag is read before the assignment
        // expression stores the new one and passes it on. Listeners therefore receive the old
        // value, then the new one.
        propertyChangeSupport.firePropertyChange("isTemporaerCheckButtonSelected",
                this.isTemporaerCheckButtonSelected, this.isTemporaerCheckButtonSelected = isTemporaerCheckButtonSelected);
    }

    @Override
    public final Rentenart getRentenart()
    {
        return Rentenart.ZEITRENTE;
    }

    private void loadFromPersistence(PersistenceModelJaxb persistenceModelJaxb)
    {
        setModelId(JaxbTypesUtils.getModelId(persistenceModelJaxb.getModelId()));

        setIsTaggenau(persistenceModelJaxb.isIsTaggenau());
        setRechnungstag(persistenceModelJaxb.getRt());
        // zahlungsweise
        ZahlungsweiseType zwt = persistenceModelJaxb.getZahlungsweise();
        ZahlungsIntervalType zahlungsintervalType = zwt.getZahlungsInterval();
        Zahlungsweise zahlungsweise = JaxbTypesUtils.getZahlungsInterval(zahlungsintervalType);
        setZahlungsweise(zahlungsweise);

        // The Zinsfuss is restored before the Dauer further down, so the infinite-Dauer check in
        // setKapitalisierungsdauer sees the loaded Zinsfuss.
        setZinsfuss(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinsfuss()));
        setReference(persistenceModelJaxb.getReference());

        setAufgeschobenCheckButtonSelected(persistenceModelJaxb.isIsAufgeschobenCheckButtonSelected());
        setKapitalisierungsaufschub(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb
                .getKapitalisierungsaufschub()));

        setKapitalisierungsdauer(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb
                .getDauer()));

        setTemporaerCheckButtonSelected(persistenceModelJaxb.isTemporaerCheckButtonSelected());

        setKapital(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getBarwert()));

        List<InputPeriodeType> iptList = persistenceModelJaxb.getInputPeriodes();
        // Counts positions to find the final period. With three stored periods, the one at index 2
        // has its Aufschub and percentage set to null. With a single period, index 0 fails the
        // index > 0 test and keeps both values.
        int index = 0;
        for (InputPeriodeType ipt : iptList)
        {
            InputPeriodeVerrentung ip = new InputPeriodeVerrentung();
            ip.setAufschub(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getAufschub()));
            ip.setBeginn(ipt.getBeginn());
            ip.setPercentage(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getPercentage()));
            ip.setDauer(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getDauer()));
            ip.setEnde(ipt.getEnde());
            ip.setForceFactorToBeZero(ipt.isForceFactorToBeZero());

            // last input period
            // && index > 0: do not set defaults when there is only one element
            // in the list
            if (index == (iptList.size() - 1) && index > 0)
            {
                // clear the aufschub and prozente
                ip.setAufschub(null);
                ip.setPercentage(null);
            }

            // Each period is added in stored order, after all of its fields are set.
            addInputPeriode(ip);
            index++;
        }
    } // loadFromPersistence

    @Override
    public void restoreDefaults()
    {
        // clearAll must run first, so setDefaults starts from an emptied state with
        // kapitalisierungsdauer null and the temporaer flag false.
        clearAll();
        setDefaults();
    }

    @Override
    public void clearAll()
    {
        super.clearAll();
        // Assigned directly rather than through the setter, so no property change event fires and
        // the Zinsfuss check is skipped.
        this.kapitalisierungsdauer = null;
        // reset the temporaer flag to its default
        isTemporaerCheckButtonSelected = false;
    }

    /**
     * Intentionally empty here. Within this class the Dauer changes only through
     * setKapitalisierungsdauer or clearAll.
     */
    @Override
    protected void updateDauer()
    {
    // not effective for the Zeitrente
    }

    @Override
    protected FaktorPerioden getFaktorPerioden()
    {
        // A new FaktorPeriodenZeitrente is built on each call from the current values, so it
        // reflects any edits made since the previous call.
        FaktorPeriodenZeitrente fpm = new FaktorPeriodenZeitrente(getKapitalisierungsaufschub(),
                getKapitalisierungsdauer(), getZinsfuss(), getZahlungsweise());
        return fpm;
    }

    @Override
    public void setDefaults()
    {
        // Passes null to the inherited setDefaults; the Zeitrente adds no defaults of its own.
        super.setDefaults(null);
    }

    /**
     * @return Returns the kapitalisierungsdauer.
     */
    @Override
    public Double getKapitalisierungsdauer()
    {
        return kapitalisierungsdauer;
    }

    /**
     * @param kapitalisierungsdauer The kapitalisierungsdauer to set.
     */
    public void setKapitalisierungsdauer(Double kapitalisierungsdauer)
    {
        // before updating the attribute, ensure positive Zinsfuss if Zeitrente
        // is infinite
        ensurePositiveZinsfussWhenInfiniteDauer(kapitalisierungsdauer);
        // The check above only queues work, so the new value, infinite or not, is stored and
        // announced here. The Zinsfuss is cleared later on.
        Double oldDauer = this.kapitalisierungsdauer;
        this.kapitalisierungsdauer = kapitalisierungsdauer;
        propertyChangeSupport.firePropertyChange("kapitalisierungsdauer", oldDauer, kapitalisierungsdauer);
    }

    private void ensurePositiveZinsfussWhenInfiniteDauer(Double kapitalisierungsdauer)
    {
        // A null Dauer has nothing to check.
        if (kapitalisierungsdauer == null)
            return;

        // Fires only for an infinite Dauer with a non-null Zinsfuss of zero or less. For example,
        // Dauer Infinity with Zinsfuss 0.0 queues the warning, while a Zinsfuss of null or 3.5
        // does not.
        if (Double.isInfinite(kapitalisierungsdauer)
                && getZinsfuss() != null && getZinsfuss() <= 0)
        {
            // warn and reset the Zinsfuss later on the UI thread
            Display.getCurrent().asyncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs later on the UI thread. It shows the warning, then clears the Zinsfuss
                    // through the inherited setter.
                    CommonUtils.showWarning(Messages.Zinsfuss,
                            Messages.Bei_ewiger_Rente_muss_der_Zinsfuss_positiv_sein);
                    VerrentungZeitrente.this.setZinsfuss(null);
                } // run
            }); // asyncExec
        }
    } // ensurePositiveZinsfussWhenInfiniteDauer
}
