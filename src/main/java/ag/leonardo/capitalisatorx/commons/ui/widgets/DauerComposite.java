/*
 * Lets the user choose a duration as either the open-ended case (combo index 0) or an end age
 * (index 1), with a number field and unit label shown only for index 1. A selection change creates
 * a fresh DauerByYears or DauerByAge and passes it to setDauer. setDauer rebinds the text field to
 * that object's "value" property, validates input as a decimal number and fires a "dauer" change
 * to registered listeners. propertyChange re-announces value edits on an age duration as "dauer"
 * events. setRechnungsgrundlage rebuilds the index 0 label and resets the selection to index 0.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.DauerByAge;
import ag.leonardo.capitalisatorx.commons.model.DauerByYears;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.model.Dauer;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;

import com.ibm.icu.text.DecimalFormat;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DauerComposite extends Composite implements PropertyChangeListener {

	private Label valueLabel;
	private Text valueText;
	private ComboViewer dauerCombo;
	/**
	 * Stays null until setRechnungsgrundlage is called; while null, the index 0 entry reads
	 * Messages.ewig.
	 */
	private IRechnungsgrundlage rechnungsgrundlage;
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Currently bound duration object; null until setDauer is first called, either directly or
	 * from a user selection.
	 */
	private Dauer dauer;

	/**
	 * Controls the combo's left indent and, for the AKTIVITAET_MORTALITAET type, which open-ended
	 * label is shown.
	 */
	private boolean person1;

	private CommonUtils commonUtils;

	/**
	 * Shared static format, used here only to check whether the entered text parses as a number.
	 */
	private static DecimalFormat decFormat = Formatters.getDecFormat();


	public DauerComposite(Composite parent, int style, boolean person1, CommonUtils commonUtils) {
		super(parent, style);
		this.person1 = person1;
		this.commonUtils = commonUtils;
		setLayout(new FormLayout());

		dauerCombo = new ComboViewer(this);

		// Index 0 is the open-ended entry and index 1 the end-age entry; the selection listener
		// and setRechnungsgrundlage both depend on this order.
		String[] dauerItems = new String[] { getUnendlichLabel(), Messages.bis_Schlussalter };
		dauerCombo.getCombo().setItems(dauerItems);
		dauerCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				valueText.setVisible(dauerCombo.getCombo().getSelectionIndex() == 1);
				valueLabel.setVisible(dauerCombo.getCombo().getSelectionIndex() == 1);
				// A new object is created only when the selected entry's type differs from the
				// current one, so reselecting the same entry keeps the value. Example: moving from
				// index 0 to 1 while dauer is a DauerByYears binds a fresh DauerByAge.
				if (dauerCombo.getCombo().getSelectionIndex() == 1 && !(dauer instanceof DauerByAge)) {
					setDauer(new DauerByAge());
				} else if (dauerCombo.getCombo().getSelectionIndex() == 0 && !(dauer instanceof DauerByYears)) {
					setDauer(new DauerByYears());
					// Runs after setDauer has rebound the field, so the field ends up empty after
					// switching back to the open-ended entry.
					valueText.setText("");
				}
			}
		});
		FormData formData = new FormData();
		formData.top = new FormAttachment(0);
		// The person 1 variant is indented by 5 pixels.
		formData.left = new FormAttachment(null, person1 ? 5 : 0, SWT.LEFT);
		formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
		dauerCombo.getControl().setLayoutData(formData);

		valueText = commonUtils.createText(this, "", SWT.SINGLE | SWT.RIGHT);
		formData = new FormData();
		// Centred vertically on the combo and placed to its right with the short spacing.
		formData.top = new FormAttachment(dauerCombo.getControl(), 0, SWT.CENTER);
		formData.left = new FormAttachment(dauerCombo.getControl(), CommonConstants.SHORT_LABEL_WIDGET_SPACING, SWT.RIGHT);
		formData.width = CommonConstants.SHORT_NUMBER_FELD_WIDTH;
		valueText.setLayoutData(formData);

		// Hidden at first, because the initial selection is index 0.
		valueText.setVisible(false);

		valueLabel = commonUtils.createStyledLabel(this, Messages.Jahre);
		formData = new FormData();
		formData.left = new FormAttachment(valueText, CommonConstants.SHORT_LABEL_WIDGET_SPACING);
		formData.top = new FormAttachment(valueText, 0, SWT.CENTER);
		valueLabel.setLayoutData(formData);
		valueLabel.setVisible(false);

		// In SWT, select does not notify selection listeners, so dauer is not set here.
		dauerCombo.getCombo().select(0);
	}

	public void setDauer(Dauer dauer) {
		// Passing the same instance returns early, so no rebinding and no duplicate event occur.
		if (this.dauer == dauer) {
			return;
		}
		Dauer oldDauer = this.dauer;
		this.dauer = dauer;

		// When the default conversion yields null, an age duration keeps its previous value, or 0
		// if it had none. That value is then set through a new DauerByAge, which triggers
		// rebinding and a "dauer" event. Example: an empty field with a previous value of 65.0
		// gives a new DauerByAge holding 65.0. Any other duration type gets 0.
		UpdateValueStrategy targetToModelStrategy = new UpdateValueStrategy() {
			@Override
			public Object convert(Object value) {
				Object obj = super.convert(value);
				if (obj == null) {
					if (DauerComposite.this.dauer instanceof DauerByAge) {
						Double oldValue = ((DauerByAge) DauerComposite.this.dauer).getValue();
						obj = oldValue == null ? 0 : oldValue.doubleValue();

						DauerByAge dauerByAge = new DauerByAge();
						dauerByAge.setValue((Double) obj);
						setDauer(dauerByAge);
					} else {
						obj = 0d;
					}
				}
				return obj;
			}
		};

		// An infinite value is shown as empty text; every other value uses the default conversion.
		UpdateValueStrategy modelToTargetStrategy = new UpdateValueStrategy() {
			@Override
			public Object convert(Object value) {
				if (value instanceof Double) {
					// Wenn Dauer unendlich ist.
					if (Double.POSITIVE_INFINITY == ((Double) value).doubleValue()) {
						return "";
					}
				}
				return super.convert(value);
			}
		};
		// Blank text passes; any other text must parse with decFormat. On a parse failure the
		// field is reset to "0", an error dialog is shown, focus is forced back, a carriage return
		// is simulated on the field, and an error status stops the update.
		targetToModelStrategy.setAfterGetValidator(new IValidator() {
			@Override
			public IStatus validate(Object value) {
				// an empty input is accepted, anything else has to be a number
				boolean isNull = "".equals(value.toString().trim());
				try {
					if (!isNull) {
						decFormat.parse(value.toString());
					}
				} catch (Exception e) {
					valueText.setText("0");
					CommonUtils.showError(Messages.Fehler, Messages.Ungueltige_Zahl + " : " + value);
					valueText.forceFocus();
					CommonUtils.simulateCR(valueText);
					return ValidationStatus.error("not a number");
				}
				return ValidationStatus.ok();
			}
		});

		commonUtils.removeObject(valueText);
		// Binding is skipped once the widget is disposed, but the "dauer" event below still fires.
		if (!valueText.isDisposed()) {
			commonUtils.bindText(valueText, dauer, "value", targetToModelStrategy, modelToTargetStrategy);
		}
		// Fired only after the rebinding, carrying the old and new objects.
		propertyChangeSupport.firePropertyChange("dauer", oldDauer, dauer);
		// Removing before adding keeps this composite registered only once, even when the same age
		// object is set again.
		if (dauer instanceof DauerByAge) {
			((DauerByAge) dauer).removePropertyChangeListener(this);
			((DauerByAge) dauer).addPropertyChangeListener(this);
		} else if (dauer instanceof DauerByYears) {
			// A year count of positive infinity is displayed as an empty field.
			Double value = ((DauerByYears) dauer).getValue();
			if (value != null && Double.POSITIVE_INFINITY == value.doubleValue()) {
				if (!valueText.isDisposed()) {
					valueText.setText("");
				}
			}
		}
	}

	public Dauer getDauer() {
		return dauer;
	}

	public IRechnungsgrundlage getRechnungsgrundlage() {
		return rechnungsgrundlage;
	}

	/**
	 * The combo items are rebuilt because the index 0 label depends on the basis. Selecting index
	 * 0 programmatically does not notify selection listeners, so dauer itself is left unchanged.
	 */
	public void setRechnungsgrundlage(IRechnungsgrundlage rechnungsgrundlage) {
		IRechnungsgrundlage oldRechnungsgrundlage = this.rechnungsgrundlage;
		this.rechnungsgrundlage = rechnungsgrundlage;
		String[] dauerItems = new String[] { getUnendlichLabel(), Messages.bis_Schlussalter };
		dauerCombo.getCombo().setItems(dauerItems);
		dauerCombo.getCombo().select(0);
		propertyChangeSupport.firePropertyChange("rechnungsgrundlage", oldRechnungsgrundlage, rechnungsgrundlage);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A value change becomes two "dauer" events, old→null and then null→current. A single
		// event with equal old and new values would be dropped by PropertyChangeSupport. dauer is
		// null between the two events, so a listener that calls getDauer during the first event
		// sees null.
		if (evt.getPropertyName().equals("value")) {
			DauerByAge current = (DauerByAge) dauer;
			dauer = null;
			propertyChangeSupport.firePropertyChange("dauer", current, null);
			dauer = current;
			propertyChangeSupport.firePropertyChange("dauer", null, current);
		}
	}

	/**
	 * Label for the open-ended entry, chosen by the basis type; a type not handled here yields a
	 * diagnostic text containing the raw type.
	 */
	private String getUnendlichLabel() {
		if (rechnungsgrundlage == null) {
			return Messages.ewig;
		}
		final RechnungsgrundlageType type = RechnungsgrundlageService.getType(rechnungsgrundlage.getId());
		if (RechnungsgrundlageType.MORTALITAET_MORTALITAET.equals(type)) {
			return Messages.bis_Lebensende;
		}
		if (RechnungsgrundlageType.AKTIVITAET_MORTALITAET.equals(type)) {
			// For this type person 1 ends with activity, while the other person ends with
			// life.
			return person1 ? Messages.bis_Ende_Aktivitaet : Messages.bis_Lebensende;
		}
		if (RechnungsgrundlageType.AKTIVITAET_AKTIVITAET.equals(type)) {
			return Messages.bis_Ende_Aktivitaet;
		}
		return "unknown rentenart: " + rechnungsgrundlage.getType();
	}

}
