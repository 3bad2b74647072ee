package ag.leonardo.capitalisatorx.commons.model;

/**
 * Beschreibt einen Parameter. Die Daten dienen der GUI, um die Kompositen
 * bedienbar zu machen.
 *
 */
public class ParameterDescriptor {

    /**
     * Der Name des property der Entität
     */
    private String parameterName;
    /**
     * Der Typ des Parameters (int, String, Gender, ...)
     */
    private Class<?> parameterType;
    /**
     * Der Anzeigename
     */
    private String displayName;
    /**
     * Die Entität, in der der Parameter steckt.
     */
    private Object bean;
    /**
     * true, wenn dieser Parameter nicht angezeigt werden soll
     */
    private boolean isHidden;
    /**
     * true, wenn negative Werte erlaubt sind.
     */
    private boolean negativeValueAllowed;
    /**
     * Liefert den Rechnungstag.
     */
    private RtGetter rtGetter;
    /**
     * Liefert den Aufschub.
     */
    private AufschubGetter aufschubGetter;
    /**
     * Liefert das Alter am Rechnungstag.
     */
    private AlterAmRtGetter alterAmRtGetter;
    /**
     * true, wenn der Wert nicht-ganzzahlig ist, aber decimal gerundet werden
     * soll.
     */
    private boolean roundToInt;

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public Class<?> getParameterType() {
        return parameterType;
    }

    public void setParameterType(Class<?> parameterType) {
        this.parameterType = parameterType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    /**
     * Returns the entity set with setBean, that is, the object that holds the parameter.
     */
    public Object getDataObject() {
        return bean;
    }

    @Override
    public String toString() {
        return this.displayName;
    }

    /**
     * Two descriptors are equal when their parameter names match. The name must be non-null on
     * this side, or the comparison throws.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ParameterDescriptor) {
            return this.getParameterName().equals(((ParameterDescriptor) obj).getParameterName());
        }
        return false;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public boolean isNegativeValueAllowed() {
        return negativeValueAllowed;
    }

    public void setNegativeValueAllowed(boolean negativeValuesAllowed) {
        this.negativeValueAllowed = negativeValuesAllowed;
    }

    public void setRtGetter(RtGetter rtGetter) {
        this.rtGetter = rtGetter;
    }

    public RtGetter getRtGetter() {
        return rtGetter;
    }

    public void setAufschubGetter(AufschubGetter aufschubGetter) {
        this.aufschubGetter = aufschubGetter;
    }

    public AufschubGetter getAufschubGetter() {
        return aufschubGetter;
    }

    public boolean isRoundToInt() {
        return roundToInt;
    }

    public void setRoundToInt(boolean roundToInt) {
        this.roundToInt = roundToInt;
    }

    public AlterAmRtGetter getAlterAmRtGetter() {
        return alterAmRtGetter;
    }

    public void setAlterAmRtGetter(AlterAmRtGetter alterAmRtGetter) {
        this.alterAmRtGetter = alterAmRtGetter;
    }

    /*
     * Hilfsmethoden
     */

    public boolean isDoubleType() {
        return Double.class.equals(parameterType) || double.class.equals(parameterType);
    }

    /**
     * Matches both the boxed and the primitive int type.
     */
    public boolean isIntegerType() {
        return Integer.class.equals(parameterType) || int.class.equals(parameterType);
    }

}
