package ag.leonardo.capitalisatorx.essentials.model;

public class InputPeriodeVerrentung extends InputPeriode {
	private Double percentage;
	
	/**
	 * @return percentage
	 */
	public Double getPercentage() {
		return percentage;
	}

	/**
	 * @param percentage
	 *            the percentage to be set
	 */
	public void setPercentage(Double percentage) {
        // The new value is assigned inside the call, after the old value has been read.
        propertyChangeSupport.firePropertyChange("percentage",
                this.percentage, this.percentage = percentage);
	}
}
