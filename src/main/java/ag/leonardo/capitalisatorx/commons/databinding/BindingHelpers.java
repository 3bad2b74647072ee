/*
 * Static helpers that wire SWT widgets, JFace viewers and bean properties into an Eclipse
 * DataBindingContext and return the resulting bindings. For a descriptor-backed text field,
 * bindText builds both update strategies through UpdateStrategies from the same
 * ParameterDescriptor and ControlDecoration, then delegates to the general overload. Button,
 * viewer and bean-to-bean bindings pass null strategies, so they get the context's default
 * behaviour with no custom converters or validators. createErrorDecoration produces the hidden
 * decoration that a caller passes into bindText for validators to use.
 */
package ag.leonardo.capitalisatorx.commons.databinding;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public final class BindingHelpers {

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private BindingHelpers() {

	}

	public static List<Binding> bindText(DataBindingContext ctx, Text text, ParameterDescriptor paramDesc,
			ControlDecoration decoration) {
		// Both directions receive the same decoration, so problems found while writing the model
		// and while filling the field go to one marker next to the control.
		final UpdateValueStrategy targetToModel = UpdateStrategies.getTargetToModelStrategy(paramDesc, decoration);
		final UpdateValueStrategy modelToTarget = UpdateStrategies.getModelToTargetStrategy(paramDesc, decoration);
		return bindText(ctx, text, paramDesc.getDataObject(), paramDesc.getParameterName(), targetToModel,
				modelToTarget);
	}

	public static List<Binding> bindText(DataBindingContext ctx, Text text, Object bean, String propertyName,
			UpdateValueStrategy targetToModel, UpdateValueStrategy modelToTarget) {
		final IObservableValue model = BeanProperties.value(propertyName).observe(bean);
		// The text is observed on focus-out and on default selection (Enter in a single-line
		// field), so the model changes only when the user leaves the field or confirms it, not on
		// every keystroke.
		final ISWTObservableValue<String> targetFocusOut = WidgetProperties.text(SWT.FocusOut).observe(text);
		final ISWTObservableValue<String> targetDefaultSelection = WidgetProperties.text(SWT.DefaultSelection)
				.observe(text);
		// Two bindings share one model observable and the same strategies; a model change
		// therefore pushes into the text through both of them.
		Binding focusOutBinding = ctx.bindValue(targetFocusOut, model, targetToModel, modelToTarget);
		Binding defaultSelectionBinding = ctx.bindValue(targetDefaultSelection, model, targetToModel, modelToTarget);
		// Both bindings are returned so the caller can dispose or validate them together,
		// focus-out binding first.
		return Arrays.asList(focusOutBinding, defaultSelectionBinding);
	}

	public static Binding bindButton(DataBindingContext ctx, Button button, ParameterDescriptor paramDesc) {
		final IObservableValue target = WidgetProperties.buttonSelection().observe(button);
		final IObservableValue model = BeanProperties.value(paramDesc.getParameterName())
				.observe(paramDesc.getDataObject());
		// With null strategies the context uses its default update strategies in both directions.
		return ctx.bindValue(target, model, null, null);
	}

	public static Binding bindViewer(DataBindingContext ctx, Viewer viewer, ParameterDescriptor paramDesc) {
		// The selection observable is cast to an Object-typed value so it can be paired with the
		// raw bean observable.
		@SuppressWarnings("unchecked")
		final IObservableValue<Object> target = (IObservableValue<Object>) ViewerProperties.singleSelection()
				.observe(viewer);
		final IObservableValue model = BeanProperties.value(paramDesc.getParameterName())
				.observe(paramDesc.getDataObject());
		return ctx.bindValue(target, model, null, null);
	}

	public static Binding bindBean(DataBindingContext ctx, Object targetBean, String targetPropertyName,
			Object sourceBean, String sourcePropertyName) {
		// The first bean is the target side and the second the model side; with default strategies
		// a change on either side is copied to the other.
		final IObservableValue target = BeanProperties.value(targetPropertyName).observe(targetBean);
		final IObservableValue model = BeanProperties.value(sourcePropertyName).observe(sourceBean);
		return ctx.bindValue(target, model, null, null);
	}

	public static ControlDecoration createErrorDecoration(Control control) {
		// The marker sits at the control's top-right corner and starts hidden until something
		// shows it.
		ControlDecoration decoration = new ControlDecoration(control, SWT.TOP | SWT.RIGHT);
		decoration.hide();
		return decoration;
	}

}
