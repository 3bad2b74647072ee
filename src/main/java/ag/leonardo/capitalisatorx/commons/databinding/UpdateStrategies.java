/*
 * Builds the two update strategies for a descriptor-bound text binding by combining Converters and
 * Validators for the same ParameterDescriptor and decoration. Text-to-model checks the raw string
 * after get, converts it, then checks the converted value before set; model-to-target only
 * converts and checks with a not-null validator.
 */
package ag.leonardo.capitalisatorx.commons.databinding;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.jface.fieldassist.ControlDecoration;

public class UpdateStrategies {

	public static UpdateValueStrategy getTargetToModelStrategy(ParameterDescriptor paramDesc,
			ControlDecoration controlDecoration) {
		final UpdateValueStrategy strategy = new UpdateValueStrategy();
		strategy.setConverter(Converters.getTargetToModelConverter(paramDesc));
		strategy.setAfterGetValidator(Validators.getAfterGetValidator(paramDesc, controlDecoration));
		strategy.setBeforeSetValidator(Validators.getBeforeSetValidator(paramDesc, controlDecoration));
		return strategy;
	}

	public static UpdateValueStrategy getModelToTargetStrategy(ParameterDescriptor paramDesc,
			ControlDecoration controlDecoration) {
		final UpdateValueStrategy strategy = new UpdateValueStrategy();
		strategy.setConverter(Converters.getModelToTargetConverter(paramDesc));
		// Only a not-null check guards values flowing from the model into the widget.
		strategy.setBeforeSetValidator(Validators.getNotNullValidator(paramDesc, controlDecoration));
		return strategy;
	}

}
