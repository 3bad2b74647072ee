/*
 * Extends the core capitalisation result for one period with two ways to get the capitalised
 * amount: a rounded one, where the factor is cut to the digits set in the workbench preference
 * essentials.anzahlStellen, and an unrounded one. Both getters sum per-subperiod products when
 * subperiods exist and the verlauf is not constant, and otherwise multiply the start amount by the
 * whole-period factor. The class also adds property-change listener support, a parameter
 * descriptor for the amount, and releaseResources, which empties the subperiod list and drops all
 * listeners.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.core.model.ErgebnisPeriodeKapitalisieren;
import ag.leonardo.core.model.ErgebnisSubPeriodeKapitalisieren;
import ag.leonardo.core.model.VerlaufKonstant;
import ag.leonardo.core.util.AufwertungsPerioden;
import ag.leonardo.core.util.FaktorPerioden;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.eclipse.ui.PlatformUI;

public class CapitalisatorErgebnisPeriodeKapitalisieren extends
        ErgebnisPeriodeKapitalisieren {
	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	public CapitalisatorErgebnisPeriodeKapitalisieren(AufwertungsPerioden aufwertungsPeriodenManager,
			FaktorPerioden faktorPeriodenManager) {
	    super(aufwertungsPeriodenManager,faktorPeriodenManager);

	}

	public CapitalisatorErgebnisPeriodeKapitalisieren(AufwertungsPerioden aufwertungsPeriodenManager,
			FaktorPerioden faktorPeriodenManager, boolean forceFactorToBeZero) {
	    super(aufwertungsPeriodenManager,faktorPeriodenManager,forceFactorToBeZero);

	}

	/**
	 * Returns null when the subperiod list is null, while an empty list or a constant verlauf
	 * takes the rounded whole-period path; the subperiod sum itself is not rounded.
	 */
	public final Double getRoundedKapitalisierterBetrag() {
    	if (getSubPerioden() == null) {
    		return null;
    	}
    	
        Double kapitalisierterBetrag = 0.0;
        
        // sum the subperiods unless there are none or the verlauf is constant
        if(getSubPerioden().size() != 0 && !(getVerlauf() instanceof VerlaufKonstant )) {
            	// sum subperiod results
            	kapitalisierterBetrag = sumSubperiods();
            } else {
            	// get the total result directly
            	kapitalisierterBetrag = calculateFromRoundedFactorAndBetrag();
            }
        
        return kapitalisierterBetrag;
    }
	
	
    /**
     * Branches the same way as the rounded getter, but the whole-period path keeps the factor
     * unrounded.
     */
    public final Double getNotRoundedKapitalisierterBetrag() {
    	if (getSubPerioden() == null) {
    		return null;
    	}
    	
        Double kapitalisierterBetrag = 0.0;
        
        // sum the subperiods unless there are none or the verlauf is constant
        if(getSubPerioden().size() != 0 && !(getVerlauf() instanceof VerlaufKonstant ) ) {
            	// sum subperiod results
            	kapitalisierterBetrag = sumSubperiods();
            } else {
            	// get the total result directly
            	kapitalisierterBetrag = calculateFromFactorAndBetrag();
            }
        
        return kapitalisierterBetrag;
    }
    
    /**
     * Calculate the result for current period with the factor rounded to the configured number of digits
     * @return the total
     */
    protected Double calculateFromRoundedFactorAndBetrag() {
        // Read from the Eclipse preference store on each call; if no value is stored, getInt gives
        // 0, so the factor is rounded to a whole number.
        int anzahlStellen = PlatformUI.getPreferenceStore().getInt("essentials.anzahlStellen");
		
    	Double b = getAnfangsBetrag();
    	if (b == null || Double.isNaN(b)) {
    		b = 0.0;
    	}
    	BigDecimal betrag = new BigDecimal(b);
		
    	Double f = getFaktor();
    	if (f == null || Double.isNaN(f)) {
    		f = 0.0;
    	}
    	// HALF_UP rounding to anzahlStellen digits: with 2 digits a factor of 1.23456 becomes
    	// 1.23, so a start amount of 1000 gives about 1230.
    	BigDecimal faktor = new BigDecimal(f).setScale(anzahlStellen, RoundingMode.HALF_UP);
		
        Double kapitalisierterBetrag = faktor.doubleValue() * betrag.doubleValue();
        // A period of zero duration yields 0 whatever the factor; getDauer must return non-null
        // here, or the equals call throws.
        if(getDauer().equals(0D)) {
            kapitalisierterBetrag = 0d;
        }
        
        return kapitalisierterBetrag;
    }

   
    /**
     * Calculate the result for current period with the unrounded factor
     * @return the total
     */
    protected Double calculateFromFactorAndBetrag() {
    	Double b = getAnfangsBetrag();
    	if (b == null || Double.isNaN(b)) {
    		b = 0.0;
    	}
    	BigDecimal betrag = new BigDecimal(b);
		
    	Double f = getFaktor();
    	if (f == null) {
    		f = 0.0;
    	}
        
        Double kapitalisierterBetrag = f * betrag.doubleValue();
        if(getDauer().equals(0D)) {
            kapitalisierterBetrag = 0d;
        }
        
        return kapitalisierterBetrag;
    }

    /**
     * Adds faktor times betrag for each subperiod and skips any where either is null, so
     * subperiods (2.0, 100) and (1.5, 200) give 500.0, and an empty list gives 0.
     */
    protected Double sumSubperiods() {
    	Double kapitalisierterBetrag = 0d;
        for (ErgebnisSubPeriodeKapitalisieren s : getSubPerioden()) {
        	Double betrag = s.getBetrag();
        	Double faktor = s.getFaktor();
            if(faktor != null && betrag != null) {
                kapitalisierterBetrag += (faktor) * (betrag);
            }
        }

    	return kapitalisierterBetrag;
    }

	
	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public final void addPropertyChangeListener(String propertyName,PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public final void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

    /**
     * Describes the inherited amount as a Double parameter named betrag, bound to this bean, with
     * its display name looked up through NamingService.
     */
    public final ParameterDescriptor getBetragParamDesc() {
        ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("betrag"));
        paramDesc.setParameterName("betrag");
        paramDesc.setParameterType(Double.class);
        return paramDesc;
    }
    
    public void releaseResources() {
    	if(getSubPerioden() != null) {
    		getSubPerioden().clear();
       	}
    	
    	// Listeners are copied into an array first, so removing them in the loop does not change
    	// what is being iterated.
    	PropertyChangeListener[] listeners = propertyChangeSupport.getPropertyChangeListeners();
    	for(PropertyChangeListener listener : listeners) {
    		removePropertyChangeListener(listener);
    	}
    }
}
