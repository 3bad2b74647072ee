/*
 * Adds an amount (betrag) and a Verlauf object to the base period. The period subscribes to its
 * current Verlauf, so changes there are re-fired to the period's own listeners, and setBetrag also
 * pushes the amount into the Verlauf as its start amount. It also supplies an editor parameter
 * descriptor for the amount and a 16 by 16 icon chosen by the Verlauf's class.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.ui.images.Images;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.corex.model.Verlauf;
import ag.leonardo.corex.model.VerlaufAnfangEndeExponentiell;
import ag.leonardo.corex.model.VerlaufAnfangEndeLinear;
import ag.leonardo.corex.model.VerlaufAnfangEndeLogarithmisch;
import ag.leonardo.corex.model.VerlaufEinfacherZins;
import ag.leonardo.corex.model.VerlaufKonstant;
import ag.leonardo.corex.model.VerlaufZinseszins;
import ag.leonardo.corex.model.VerlaufZinseszinsLinear;
import ag.leonardo.corex.model.VerlaufZinseszinsLogarithmisch;

import org.eclipse.swt.graphics.Image;

public class InputPeriodeKapitalisieren extends InputPeriode {
    Double betrag;

	/**
	 * Starts as a constant verlauf built with a null argument, and the constructor subscribes to
	 * it.
	 */
	Verlauf verlauf = new VerlaufKonstant(null);
	
	public InputPeriodeKapitalisieren() {
		this.verlauf.addPropertyChangeListener(this);
	}
	
	/**
	 * @return the betrag
	 */
	public final Double getBetrag() {
		return betrag;
	}

	/**
	 * @param betrag
	 *            the betrag to set
	 */
	public final void setBetrag(Double betrag) {
	    Double oldValue = this.betrag;
		this.betrag = betrag;
        // The Verlauf is updated before the event fires, so listeners reacting to betrag already
        // see the new start amount in the Verlauf.
        getVerlauf().setAnfangsbetrag(betrag);
        propertyChangeSupport.firePropertyChange("betrag", oldValue, betrag);
	}

	public final ParameterDescriptor getBetragParamDesc() {
	    return getBetragParamDesc(null);
	}
	
	/**
	 * A null displayName falls back to the betrag label; the descriptor allows negative values and
	 * asks for rounding to whole numbers.
	 */
	public final ParameterDescriptor getBetragParamDesc(String displayName) {
	    ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname(displayName == null ? "betrag" : displayName));
        paramDesc.setParameterName("betrag");
        paramDesc.setParameterType(Double.class);
        paramDesc.setNegativeValueAllowed(true);
        paramDesc.setRoundToInt(true);
        
        return paramDesc;
	}
	
	/**
	 * @return the verlauf
	 */
	public final Verlauf getVerlauf() {
		return verlauf;
	}
	
	/**
	 * With firePropertyChange true, setVerlauf moves the subscription and fires the event, and the
	 * assignment after it repeats the same value; with false, the field is replaced without moving
	 * the subscription, so this period stays registered on the old Verlauf.
	 */
	public final void setVerlauf(Verlauf verlauf, boolean firePropertyChange) {
	    if(firePropertyChange) {
	        setVerlauf(verlauf);
	    }
	    
        this.verlauf = verlauf;
	}

	/**
	 * @param verlauf
	 *            the verlauf to set
	 */
	public final void setVerlauf(Verlauf verlauf) {
		// Unsubscribing from the old Verlauf before the swap and subscribing to the new one after
		// it keeps exactly one subscription; a null verlauf throws at the last step.
		this.verlauf.removePropertyChangeListener(this);
		propertyChangeSupport.firePropertyChange("verlauf", this.verlauf,
				this.verlauf = verlauf);
		verlauf.addPropertyChangeListener(this);
	}
	
	public final Image getVerlaufImage() {
		// Any class not listed here, and a null verlauf, falls through to the constant icon.
		if (verlauf instanceof VerlaufEinfacherZins ||
				verlauf instanceof VerlaufAnfangEndeLinear ||
				verlauf instanceof VerlaufZinseszinsLinear)
			return Images.getScaled("linear.png",16, 16);
		else
			if (verlauf instanceof VerlaufZinseszins ||
					verlauf instanceof VerlaufAnfangEndeExponentiell)
				return Images.getScaled("exponentiell.png",16, 16);
			else
				if (verlauf instanceof VerlaufZinseszinsLogarithmisch ||
						verlauf instanceof VerlaufAnfangEndeLogarithmisch)
					return Images.getScaled("logarithmisch.png",16, 16);
				else
					return Images.getScaled("konstant.png",16, 16);
	}
	
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("aufschub: ").append(getAufschub()).append(", dauer: ").append(getDauer()).append(", betrag: ").append(getBetrag()).append(", verlauf: ").append(getVerlauf().getName()).append(",forceFactorToBeZero: ").append(isForceFactorToBeZero()).append("\n");
        return sb.toString();
    }
    
    @Override
    public void releaseResources() {
    	super.releaseResources();
    	verlauf.releaseResources();
    }
}
