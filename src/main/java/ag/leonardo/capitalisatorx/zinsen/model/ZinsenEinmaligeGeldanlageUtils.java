/*
 * Returns the value of whichever property the model derives, or null when the model is invalid or
 * calculationProperty names none of the four numeric properties.
 */
package ag.leonardo.capitalisatorx.zinsen.model;

public class ZinsenEinmaligeGeldanlageUtils {

    public static Double calculateTheMissingProperty(final ZinsenEinmaligeGeldanlage model)
    {
        // Validity is checked first, so a half-filled model yields null.
        if (! model.isValid())
        {
            return null;
        }

        if ("anfangskapital".equals(model.getCalculationProperty()))
        {
            return model.getAnfangskapital();
        }
        else if ("zinsfuss".equals(model.getCalculationProperty()))
        {
            return model.getZinsfuss();
        }
        else if ("laufzeit".equals(model.getCalculationProperty()))
        {
            return model.getLaufzeit();
        }
        else if ("endkapital".equals(model.getCalculationProperty()))
        {
            return model.getEndkapital();
        }
        else
        {
            return null;
        }
    }
}
