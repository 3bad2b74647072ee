/*
 * Builds the SWT form controls for a calculator input screen, binds each one to its model value
 * through a shared DataBindingContext, and tracks those bindings so they can be switched off,
 * restored or dropped later. createControl picks a widget from the parameter type and binds it.
 * The many create...Composite methods call it and then place a caption, the control and sometimes
 * a unit label with FormLayout pixel offsets. Bindings and error decorations live in two identity
 * maps that setEnabled, removeObject and dispose read, so any widget made here should be enabled,
 * disabled and disposed through this class. Static helpers cover message dialogs, date parsing
 * with two-digit years, and age text.
 */
package ag.leonardo.capitalisatorx.commons.util;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.databinding.BindingHelpers;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.ui.images.Images;
import ag.leonardo.capitalisatorx.commons.ui.widgets.DauerComposite;
import ag.leonardo.capitalisatorx.commons.ui.widgets.EntnahmeartComboContentProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.FlatSection;
import ag.leonardo.capitalisatorx.commons.ui.widgets.GenderComboContentProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.GenderComboLabelProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.LeoToolkit;
import ag.leonardo.capitalisatorx.commons.ui.widgets.ListContentProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.PeriodicityComboContentProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.PeriodicityComboLabelProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.StyledCheckbox;
import ag.leonardo.capitalisatorx.commons.ui.widgets.UnterjaehrigeVerzinsungComboContentProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.WiederverheiratungsabzugComboContentProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.YearsMonthsComboContentProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.ZahlungsweiseComboContentProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.ZahlungsweiseComboLabelProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.ZinsTypComboContentProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.ZinsTypComboLabelProvider;
import ag.leonardo.capitalisatorx.runtime.help.HelpService;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Dauer;
import ag.leonardo.core.model.Periodicity;
import ag.leonardo.core.model.UnterjaehrigeVerzinsung;
import ag.leonardo.core.model.Wiederverheiratungsabzug;
import ag.leonardo.core.model.YearsMonths;
import ag.leonardo.core.model.Zahlungsart;
import ag.leonardo.core.model.ZinsTyp;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.corex.CustomString;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.e4.ui.services.help.EHelpService;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IHelpResource;
import org.eclipse.help.internal.base.HelpDisplay;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class CommonUtils {

	/**
	 * Set while a dialog from showError or showWarning is open; it is static, so every instance
	 * and every caller shares it.
	 */
	private static boolean showingError;
	/**
	 * While true, showError and showWarning return at once without a dialog; it is static and set
	 * only through setCreating.
	 */
	private static boolean creating;// informs whether a new input is created

	private LeoToolkit toolkit;

	/**
	 * Error decoration per text control, created once in bindText and reused on rebinding;
	 * identity keys ensure each widget gets its own entry.
	 */
	private final IdentityHashMap<Control, ControlDecoration> decorations = new IdentityHashMap<>();

	/**
	 * Every binding made through this object, grouped by the object it was bound on: a Text, a
	 * Button, a Viewer or a bean such as a DauerComposite. setEnabled and removeObject find
	 * bindings only by that same object.
	 */
	private final IdentityHashMap<Object, List<Binding>> bindings = new IdentityHashMap<>();

	private DataBindingContext bindingContext;
	/**
	 * Reports the most severe status among all validation providers of bindingContext, so one
	 * listener can follow the state of the whole form.
	 */
	private AggregateValidationStatus aggregateStatus;

	/**
	 * Loaded once for the class and reused by every showError and showWarning dialog.
	 */
	private static Image exclamationMarkRed = Images.get("Exclamation_mark_red_36.png");
	private static Image exclamationMarkYellow = Images.get("Exclamation_mark_yellow_36.png");

	/**
	 * Leaves toolkit, bindingContext and aggregateStatus null, so instance methods that create
	 * widgets or bind values fail on an instance built this way.
	 */
	public CommonUtils() {
	}

	/**
	 * The toolkit must not be null, and bindingContext must not be null either, because its
	 * providers are read right away.
	 */
	public CommonUtils(LeoToolkit toolkit, DataBindingContext bindingContext) {
		assert toolkit != null;
		this.toolkit = toolkit;
		this.bindingContext = bindingContext;
		// MAX_SEVERITY makes the aggregate value the worst status across all bindings, so a single
		// error anywhere turns it to error.
		aggregateStatus = new AggregateValidationStatus(bindingContext.getValidationStatusProviders(),
				AggregateValidationStatus.MAX_SEVERITY);
	}

	/**
	 * Create a control for the provided parameter descriptor.
	 * 
	 * @param paramDesc
	 * @return the control
	 */
	public Control createControl(Composite content, ParameterDescriptor paramDesc) {

		// The type is compared by exact class identity, so a subclass of a listed type matches no
		// branch and ends at the fallback text.
		Class<?> paramClass = paramDesc.getParameterType();

		if (String.class.equals(paramClass) || int.class.equals(paramClass) || Integer.class.equals(paramClass)
				|| double.class.equals(paramClass) || Double.class.equals(paramClass)
				|| LocalDate.class.equals(paramClass)) {
			// Free text is left aligned; numbers and dates are right aligned. All of these become
			// a bound Text whose paramDesc drives reformatting when focus leaves or Enter is
			// pressed.
			int alignment = paramClass.equals(String.class) ? SWT.LEFT : SWT.RIGHT;
			Text t = createText(content, "", SWT.BORDER | alignment, paramDesc);
			bindText(t, paramDesc);
			return t;
		}

		// Only the primitive boolean type matches here; a Boolean wrapper falls through. The inner
		// Button is bound, so the binding is keyed by the button, but the StyledCheckbox wrapper
		// is returned.
		if (paramClass.equals(boolean.class)) {
			StyledCheckbox styledCheckbox = new StyledCheckbox(content, SWT.NONE, paramDesc.getDisplayName(), this);
			Button b = styledCheckbox.getButton();
			bindButton(b, paramDesc);
			return styledCheckbox;
		}

		// The data object is the input for each combo below, and its content provider draws the
		// choices from it.
		Object dataObject = paramDesc.getDataObject();

		if (paramClass.equals(Gender.class)) {
			ComboViewer cv = createGenderCombo(content, dataObject);
			bindViewer(cv, paramDesc);
			return cv.getControl();
		}

		if (paramClass.equals(Wiederverheiratungsabzug.class)) {
			ComboViewer cv = createWiederverheiratungsabzugCombo(content, dataObject);
			bindViewer(cv, paramDesc);
			return cv.getControl();
		}

		if (paramClass.equals(ZinsTyp.class)) {
			ComboViewer cv = createZinseszinsCombo(content, dataObject);
			bindViewer(cv, paramDesc);
			return cv.getControl();
		}

		if (paramClass.equals(Periodicity.class)) {
			ComboViewer cv = createPeriodicityCombo(content, dataObject);
			bindViewer(cv, paramDesc);
			return cv.getControl();
		}

		if (paramClass.equals(Zahlungsart.class)) {
			ComboViewer cv = createEntnahmeartCombo(content, dataObject);
			bindViewer(cv, paramDesc);
			return cv.getControl();
		}

		if (paramClass.equals(YearsMonths.class)) {
			ComboViewer cv = createYearsMonthsCombo(content, dataObject);
			bindViewer(cv, paramDesc);
			return cv.getControl();
		}

		if (paramClass.equals(UnterjaehrigeVerzinsung.class)) {
			ComboViewer cv = createUnterjaehrigeVerzinsungCombo(content, dataObject);
			bindViewer(cv, paramDesc);
			return cv.getControl();
		}

		// Built inline rather than through a helper, but it gets the same setup: content provider,
		// label provider, input, then binding.
		if (paramClass.equals(Zahlungsweise.class)) {
			ComboViewer zahlungsintervallCombo = createComboViewer(content);
			zahlungsintervallCombo.setContentProvider(new ZahlungsweiseComboContentProvider());
			zahlungsintervallCombo.setLabelProvider(new ZahlungsweiseComboLabelProvider());
			zahlungsintervallCombo.setInput(dataObject);
			bindViewer(zahlungsintervallCombo, paramDesc);
			return zahlungsintervallCombo.getControl();
		}

		// The choices are the Rechnungsgrundlage groups for the fixed code "CH", and the group
		// list is fetched twice, once for the provider and once as the input. No binding is made
		// here, so the caller has to wire up the selection.
		if (paramClass.equals(IRechnungsgrundlage.class)) {
			ComboViewer rgCombo = createComboViewer(content);
			ListContentProvider contentProvider = new ListContentProvider(
					RechnungsgrundlageService.getRechnungsgrundlageGroups("CH").toArray());
			rgCombo.setContentProvider(contentProvider);
			rgCombo.setInput(RechnungsgrundlageService.getRechnungsgrundlageGroups("CH").toArray());
			return rgCombo.getControl();
		}

		if (paramClass.equals(Dauer.class)) {
			// Only the exact name "dauer1" marks person one; any other name, "dauer2" included, is
			// treated as person two.
			boolean person1 = "dauer1".equals(paramDesc.getParameterName());
			DauerComposite d = new DauerComposite(content, SWT.NONE, person1, this);
			// Two bindings on the same composite: its "dauer" property follows the model property
			// with the parameter's own name, and its "rechnungsgrundlage" property follows the
			// model property of the same name. Both are tracked under the composite.
			bindBean(d, "dauer", dataObject, paramDesc.getParameterName());
			bindBean(d, "rechnungsgrundlage", dataObject, "rechnungsgrundlage");
			return d;
		}

		// Fallback for an unhandled type: an unbound text showing a fixed message. Callers that
		// cast the result to Text do not fail on it.
		return createText(content, "unknown parameter type");
	}

	public static void applyLayoutData(Control control) {
		applyLayoutData(control, 1, SWT.CENTER);
	}

	public static void applyLayoutData(Control control, int colspan) {
		applyLayoutData(control, colspan, SWT.CENTER);
	}

	/**
	 * The control fills its cell horizontally and takes spare width, but not spare height; colspan
	 * sets how many grid columns it spans.
	 */
	public static void applyLayoutData(Control control, int colspan, int valign) {
		GridData td = new GridData(SWT.FILL, valign, true, false);
		td.horizontalSpan = colspan;
		control.setLayoutData(td);
	}

	/**
	 * Zero marginWidth lets nested grids line up flush with their parent; columns keep their own
	 * natural widths.
	 */
	public static void applyLayout(Composite composite, int numColumns) {
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		layout.makeColumnsEqualWidth = false;
		layout.marginWidth = 0;
		composite.setLayout(layout);
	}

	public static void applyLayout(Composite composite, int numColumns, int verticalSpacing) {
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		layout.makeColumnsEqualWidth = false;
		layout.verticalSpacing = verticalSpacing;
		layout.marginWidth = 0;
		composite.setLayout(layout);
	}

	/**
	 * marginLeft is added on top of marginWidth on the left side only, which indents the grid
	 * without changing its right edge.
	 */
	public static void applyLayout(Composite composite, int numColumns, int marginLeft, int marginWidth) {
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		layout.makeColumnsEqualWidth = false;
		layout.marginLeft = marginLeft;
		layout.marginWidth = marginWidth;
		composite.setLayout(layout);
	}

	public final Section createSection(Composite parent, String title) {
		return createSection(parent, title, CommonConstants.SECTION_STYLE_DEFAULT);
	}

	public final Section createCollapsedSection(Composite parent, String title) {
		return createSection(parent, title, CommonConstants.SECTION_STYLE_COLLAPSED);
	}

	public final Section createUncollapsibleSection(Composite parent, String title) {
		return createSection(parent, title, CommonConstants.SECTION_STYLE_UNCOLLAPSIBLE);
	}

	/**
	 * Every section gets the same bold font, colours and flat title bar, so only the style bits
	 * differ between the three wrappers above.
	 */
	public final Section createSection(Composite parent, String title, int sectionStyle) {
		assert toolkit != null;
		FlatSection section = new FlatSection(parent, sectionStyle);
		section.setText(title);
		applyLayoutData(section);
		section.setFont(Fonts.get("bold"));
		section.setTitleBarForeground(Design.SECTION_TITLE);
		section.setToggleColor(Design.SECTION_TOGGLE);
		section.setFlatPainting(true);
		section.setFlatTitleBarColor(Design.SECTION_TITLE_BACKGROUND);
		return section;
	}

	/**
	 * Every combo made in this class passes through here, so all of them share the widget
	 * background colour.
	 */
	public ComboViewer createComboViewer(Composite parent) {
		ComboViewer comboViewer = new ComboViewer(parent);
		comboViewer.getControl().setBackground(Design.WIDGET_BACKGROUND);
		return comboViewer;
	}

	/**
	 * The label provider turns Gender values into display text; the Wiederverheiratungsabzug,
	 * Entnahmeart, YearsMonths and UnterjaehrigeVerzinsung combos set none and keep the viewer's
	 * default labels.
	 */
	public final ComboViewer createGenderCombo(Composite parent, Object input) {
		ComboViewer genderCombo = createComboViewer(parent);
		genderCombo.setContentProvider(new GenderComboContentProvider());
		genderCombo.setLabelProvider(new GenderComboLabelProvider());
		genderCombo.setInput(input);
		return genderCombo;
	}

	public final ComboViewer createWiederverheiratungsabzugCombo(Composite parent, Object input) {
		IContentProvider contentProvider = new WiederverheiratungsabzugComboContentProvider();
		ComboViewer wiederverheiratungsabzugCombo = createComboViewer(parent);
		wiederverheiratungsabzugCombo.setContentProvider(contentProvider);
		wiederverheiratungsabzugCombo.setInput(input);
		return wiederverheiratungsabzugCombo;
	}

	public final ComboViewer createZinseszinsCombo(Composite parent, Object input) {
		IContentProvider contentProvider = new ZinsTypComboContentProvider();
		ComboViewer zinseszinsCombo = createComboViewer(parent);
		zinseszinsCombo.setContentProvider(contentProvider);
		zinseszinsCombo.setLabelProvider(new ZinsTypComboLabelProvider());
		zinseszinsCombo.setInput(input);
		return zinseszinsCombo;
	}

	public ComboViewer createPeriodicityCombo(Composite parent, Object input) {
		IContentProvider contentProvider = new PeriodicityComboContentProvider();
		ComboViewer periodicityCombo = createComboViewer(parent);
		periodicityCombo.setContentProvider(contentProvider);
		periodicityCombo.setLabelProvider(new PeriodicityComboLabelProvider());
		periodicityCombo.setInput(input);
		return periodicityCombo;
	}

	public ComboViewer createEntnahmeartCombo(Composite parent, Object input) {
		IContentProvider contentProvider = new EntnahmeartComboContentProvider();
		ComboViewer entnahmeartCombo = createComboViewer(parent);
		entnahmeartCombo.setContentProvider(contentProvider);
		entnahmeartCombo.setInput(input);
		return entnahmeartCombo;
	}

	public ComboViewer createYearsMonthsCombo(Composite parent, Object input) {
		IContentProvider contentProvider = new YearsMonthsComboContentProvider();
		ComboViewer yearsMonthsCombo = createComboViewer(parent);
		yearsMonthsCombo.setContentProvider(contentProvider);
		yearsMonthsCombo.setInput(input);
		return yearsMonthsCombo;
	}

	public ComboViewer createUnterjaehrigeVerzinsungCombo(Composite parent, Object input) {
		IContentProvider contentProvider = new UnterjaehrigeVerzinsungComboContentProvider();
		ComboViewer unterjaehrigeVerzinsungCombo = createComboViewer(parent);
		unterjaehrigeVerzinsungCombo.setContentProvider(contentProvider);
		unterjaehrigeVerzinsungCombo.setInput(input);
		return unterjaehrigeVerzinsungCombo;
	}

	/**
	 * The label copies the parent's background at creation time, so it blends into the composite
	 * it sits in (a percent sign next to a field, for example); if the parent's colour changes
	 * later, the label keeps the old one.
	 */
	public Label createStyledLabel(Composite parent, String text) {
		assert toolkit != null;
		Label label = new Label(parent, SWT.NONE);
		label.setFont(Fonts.get("regular"));
		label.setForeground(Colors.get("text.color"));
		label.setBackground(parent.getBackground());// fixes f. ex. the
													// percentage label
		label.setText(text);
		return label;
	}

	/**
	 * Creates a composited containing the 'Zins' label, the widget and the '%'
	 * label.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @param labelLeft
	 * @param labelBigLeft
	 * @return the created composite
	 */
	public Composite createZinsfussComposite(Composite parent, ParameterDescriptor paramDesc, int labelLeft,
			int labelBigLeft, int fieldWidth) {
		Composite c = toolkit.createComposite(parent);
		Control zinsfussLabel = createStyledLabel(c, paramDesc.getDisplayName());
		// The cast needs paramDesc to map to a text-type parameter (String, number or LocalDate)
		// or to an unknown type; a combo or checkbox type throws ClassCastException here.
		Text zinsfuss = (Text) createControl(c, paramDesc);
		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		// A FormAttachment with a null control measures from the composite's left edge, so
		// labelLeft and labelBigLeft are absolute pixel positions that keep label and field
		// columns aligned across rows.
		formData.left = new FormAttachment(null, labelLeft);
		// The label's top is pinned to the field's vertical centre, so the label sits level with
		// the middle of the field, whatever their heights.
		formData.top = new FormAttachment(zinsfuss, 0, SWT.CENTER);
		zinsfussLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, labelBigLeft);
		formData.top = new FormAttachment(0);
		formData.width = fieldWidth;
		zinsfuss.setLayoutData(formData);

		formData = new FormData();
		// The unit label starts LABEL_WIDGET_SPACING pixels right of the field's right edge and
		// moves with the field when its width changes.
		formData.left = new FormAttachment(zinsfuss, CommonConstants.LABEL_WIDGET_SPACING);
		formData.top = new FormAttachment(zinsfuss, 0, SWT.CENTER);

		Control percent = createStyledLabel(c, "%");
		percent.setLayoutData(formData);
		return c;
	}

	/**
	 * Arranges label-widget-label in a row.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @param labelLeft
	 * @param labelBigLeft
	 * @return the created composite
	 */
	public Composite createLabelWidgetLabelComposite(Composite parent, ParameterDescriptor paramDesc, String rightLabel,
			int labelLeft, int labelBigLeft) {
		// Uses NUMBER_FIELD_WIDTH as the field width and delegates to the full overload.
		return createLabelWidgetLabelComposite(parent, paramDesc, rightLabel, labelLeft, labelBigLeft,
				CommonConstants.NUMBER_FIELD_WIDTH);
	}

	/**
	 * Arranges label-widget-label in a row.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @param labelLeft
	 * @param labelBigLeft
	 * @param fieldWidth
	 * @return the created composite
	 */
	public Composite createLabelWidgetLabelComposite(Composite parent, ParameterDescriptor paramDesc, String rightLabel,
			int labelLeft, int labelBigLeft, int fieldWidth) {
		// Same layout as the Zinsfuss composite, but with any text in place of the percent sign;
		// paramDesc must also map to a Text here.
		Composite c = toolkit.createComposite(parent);
		Control leftLabel = createStyledLabel(c, paramDesc.getDisplayName());
		Text text = (Text) createControl(c, paramDesc);
		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(null, labelLeft);
		formData.top = new FormAttachment(text, 0, SWT.CENTER);
		leftLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, labelBigLeft);
		formData.top = new FormAttachment(0);
		formData.width = fieldWidth;
		text.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(text, CommonConstants.LABEL_WIDGET_SPACING);
		formData.top = new FormAttachment(text, 0, SWT.CENTER);

		Control percent = createStyledLabel(c, rightLabel);
		percent.setLayoutData(formData);
		return c;
	}

	/**
	 * Arranges label-widget-widget in a row.
	 * 
	 * @param parent
	 * @param paramDesc1
	 * @param paramDesc2
	 * @param labelLeft
	 * @param labelBigLeft
	 * @return the created composite
	 */
	public Composite createLabelWidgetWidgetComposite(Composite parent, ParameterDescriptor paramDesc1,
			ParameterDescriptor paramDesc2, int labelLeft, int labelBigLeft, int fieldWidth) {
		// The first descriptor must map to a Text; the second can map to any control type and is
		// placed right after the text field.
		Composite c = toolkit.createComposite(parent);
		Control leftLabel = createStyledLabel(c, paramDesc1.getDisplayName());
		Text text = (Text) createControl(c, paramDesc1);
		Control control = createControl(c, paramDesc2);
		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(null, labelLeft);
		formData.top = new FormAttachment(0);
		leftLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, labelBigLeft);
		// The text's top follows the label's top rather than its centre, so the two line up along
		// their top edges.
		formData.top = new FormAttachment(leftLabel, 0, SWT.TOP);
		formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
		text.setLayoutData(formData);

		formData = new FormData();
		// The second control is placed relative to the text field and takes fieldWidth, while the
		// text field always uses NUMBER_FIELD_WIDTH.
		formData.left = new FormAttachment(text, CommonConstants.LABEL_WIDGET_SPACING);
		formData.top = new FormAttachment(0);
		formData.width = fieldWidth;
		control.setLayoutData(formData);

		return c;
	}

	/**
	 * Creates a composite for the Rechnungstag field.
	 * 
	 * @param parent
	 * @param rechnungstagParamDescriptor
	 * @param labelLeft
	 * @param labelBigLeft
	 * @param fieldWidth
	 * @return the composite
	 */
	public Composite createRechnungstagComposite(Composite parent, ParameterDescriptor rechnungstagParamDescriptor,
			int labelLeft, int labelBigLeft, int fieldWidth) {
		// Label and control share a top edge; the control can be any type that createControl
		// returns, since no cast is made.
		Composite c = toolkit.createComposite(parent);
		Control label = createStyledLabel(c, rechnungstagParamDescriptor.getDisplayName());
		Control rechnungstag = createControl(c, rechnungstagParamDescriptor);
		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(null, labelLeft);
		formData.top = new FormAttachment(0);
		label.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, labelBigLeft);
		formData.top = new FormAttachment(label, 0, SWT.TOP);
		formData.width = fieldWidth;
		rechnungstag.setLayoutData(formData);
		return c;
	}

	/**
	 * Positions the label on the left of the second column, the widget to its
	 * right.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @param labelLeft
	 * @param labelBigLeft
	 * @return the created composite
	 */
	public Composite createLabelWidgetComposite(Composite parent, ParameterDescriptor paramDesc, int labelLeft,
			int labelBigLeft) {
		// Delegates with NUMBER_FIELD_WIDTH as the widget width.
		return createLabelWidgetComposite(parent, paramDesc, labelLeft, labelBigLeft,
				CommonConstants.NUMBER_FIELD_WIDTH);
	}

	/**
	 * Positions the label on the left of the second column, the widget to its
	 * right.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @param labelLeft
	 * @param labelBigLeft
	 * @param widgetWidth
	 * @return the created composite
	 */
	public Composite createLabelWidgetComposite(Composite parent, ParameterDescriptor paramDesc, int labelLeft,
			int labelBigLeft, int widgetWidth) {
		// A null labelWidth lets the label take its natural width.
		return createLabelWidgetComposite(parent, paramDesc, labelLeft, labelBigLeft, widgetWidth, null);
	}

	/**
	 * Positions the label on the left of the second column, the widget to its
	 * right.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @param labelLeft
	 * @param labelBigLeft
	 * @param widgetWidth
	 * @param labelWidth
	 * @return the created composite
	 */
	public Composite createLabelWidgetComposite(Composite parent, ParameterDescriptor paramDesc, int labelLeft,
			int labelBigLeft, int widgetWidth, Integer labelWidth) {
		Composite c = toolkit.createComposite(parent);
		Control label = createStyledLabel(c, paramDesc.getDisplayName());
		Control widgetControl = createControl(c, paramDesc);
		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(null, labelLeft);
		formData.top = new FormAttachment(widgetControl, 0, SWT.CENTER);
		// A fixed label width stops long captions from running into the widget column that starts
		// at labelBigLeft.
		if (labelWidth != null) {
			formData.width = labelWidth;
		}
		label.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, labelBigLeft);
		formData.top = new FormAttachment(0);
		formData.width = widgetWidth;
		widgetControl.setLayoutData(formData);
		return c;
	}

	/**
	 * Positions the widget on a dedicated parameter group line.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @param rightLabel
	 * @return
	 */
	public Composite createWidgetLabelComposite(Composite parent, ParameterDescriptor paramDesc, String rightLabel) {
		// The field sits at the composite's left edge with no leading caption, only the label to
		// its right; paramDesc must map to a Text.
		Composite c = toolkit.createComposite(parent);
		Control label = createStyledLabel(c, rightLabel);
		Text text = (Text) createControl(c, paramDesc);
		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = new FormAttachment(0);
		formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
		text.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(text, CommonConstants.LABEL_WIDGET_SPACING);
		formData.top = new FormAttachment(text, 0, SWT.CENTER);

		label.setLayoutData(formData);
		return c;
	}

	/**
	 * Creates a Dauer widget composite. The input widget's name is used to
	 * discern between dauer1 and dauer2.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @return the composite
	 */
	public Composite createDauerComposite(Composite parent, ParameterDescriptor paramDesc, int labelLeft,
			int labelBigLeft) {
		Composite c = toolkit.createComposite(parent);
		Control dauer = createControl(c, paramDesc);

		// For "dauer2" no caption is made and the composite sits at labelLeft, so it lines up
		// under person one's caption column; any other name gets the Dauer caption and sits at
		// labelBigLeft.
		boolean person2 = "dauer2".equals(paramDesc.getParameterName());
		c.setLayout(new FormLayout());
		if (person2) {
			FormData formData = new FormData();
			formData.left = new FormAttachment(null, labelLeft);
			formData.top = new FormAttachment(dauer, 0, SWT.CENTER);
			dauer.setLayoutData(formData);
		} else {
			Control dauerLabel = createStyledLabel(c, Messages.Dauer);
			FormData formData = new FormData();
			formData.left = new FormAttachment(null, labelLeft);
			formData.top = new FormAttachment(dauer, 0, SWT.CENTER);
			dauerLabel.setLayoutData(formData);

			formData = new FormData();
			formData.left = new FormAttachment(null, labelBigLeft);
			formData.top = new FormAttachment(0);
			dauer.setLayoutData(formData);
		}
		return c;
	}

	/**
	 * Find the text widget in the composite and return it.
	 * 
	 * @param cmp
	 * @return
	 */
	public Text getTextWidgetFromComposite(Composite cmp) {
		// Returns the first direct child that is a Text in child order, or null; nested composites
		// are not searched.
		Control[] children = cmp.getChildren();
		for (Control child : children) {
			if (child instanceof Text) {
				return (Text) child;
			}
		}
		return null;
	}

	/**
	 * Creates an Aufschub composite.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @return the Aufschub composite
	 */
	public Composite createAufschubComposite(Composite parent, ParameterDescriptor paramDesc, int labelLeft,
			int labelBigLeft, int fieldWidth) {
		// Lays out caption, text field and a trailing years label; paramDesc must map to a Text.
		Composite c = toolkit.createComposite(parent);
		Control aufschubLabel = createStyledLabel(c, paramDesc.getDisplayName());
		Text aufschub = (Text) createControl(c, paramDesc);

		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(null, labelLeft);
		formData.top = new FormAttachment(aufschub, 0, SWT.CENTER);
		aufschubLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, labelBigLeft);
		formData.top = new FormAttachment(0);
		formData.width = fieldWidth;
		aufschub.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(aufschub, CommonConstants.LABEL_WIDGET_SPACING);
		formData.top = new FormAttachment(aufschub, 0, SWT.CENTER);
		Control jahre = createStyledLabel(c, Messages.Jahre);
		jahre.setLayoutData(formData);

		return c;
	}

	/**
	 * Creates a Zahlungsweise composite.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @return the Zahlungsweise composite
	 */
	public Composite createZahlungsweiseComposite(Composite parent, ParameterDescriptor paramDesc, int labelLeft,
			int labelBigLeft, int comboWidth) {
		// The control is not cast, so any type from createControl fits; the width is set by
		// comboWidth.
		Composite c = toolkit.createComposite(parent);
		Control zahlungsweiseLabel = createStyledLabel(c, paramDesc.getDisplayName());

		Control zahlungsweise = createControl(c, paramDesc);

		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(null, labelLeft);
		formData.top = new FormAttachment(zahlungsweise, 0, SWT.CENTER);
		zahlungsweiseLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, labelBigLeft);
		formData.top = new FormAttachment(0);
		formData.width = comboWidth;
		zahlungsweise.setLayoutData(formData);
		return c;
	}

	/**
	 * Creates a Rechnungsgrundlage composite.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @return the Rechnungsgrundlage control
	 */
	public Control createRechnungsgrundlageComposite(Composite parent, ParameterDescriptor paramDesc, int labelLeft,
			int labelBigLeft, int comboWidth) {
		// Returns the inner control, not the composite c, so a caller that lays out or disposes
		// the result acts on the combo while c stays in the parent.
		Composite c = toolkit.createComposite(parent);
		Control rgLabel = createStyledLabel(c, paramDesc.getDisplayName());

		Control rg = createControl(c, paramDesc);

		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(null, labelLeft);
		formData.top = new FormAttachment(rg, 0, SWT.CENTER);
		rgLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, labelBigLeft);
		formData.top = new FormAttachment(0);
		formData.width = comboWidth;
		rg.setLayoutData(formData);
		return rg;
	}

	/**
	 * Creates a Gender composite. The 'Geschlecht' label is placed if it is
	 * person 1.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @param labelLeft
	 * @param labelBigLeft
	 * @param comboWidth
	 * @return the Gender composite
	 */
	public Composite createGenderComposite(Composite parent, ParameterDescriptor paramDesc, int labelLeft,
			int labelBigLeft, int comboWidth) {
		Composite c = toolkit.createComposite(parent);
		c.setLayout(new FormLayout());

		Control combo = createControl(c, paramDesc);

		// Only the name "gender2" counts as person two, which gets no caption and is placed at
		// labelLeft; any other name gets the Geschlecht caption.
		boolean person2 = "gender2".equals(paramDesc.getParameterName());
		if (person2) {
			FormData formData = new FormData();
			formData.left = new FormAttachment(null, labelLeft);
			formData.top = new FormAttachment(combo, 0, SWT.CENTER);
			formData.width = comboWidth;
			combo.setLayoutData(formData);
		} else {
			Control genderLabel = createStyledLabel(c, Messages.Geschlecht);

			FormData formData = new FormData();
			formData.left = new FormAttachment(null, labelLeft);
			formData.top = new FormAttachment(combo, 0, SWT.CENTER);
			genderLabel.setLayoutData(formData);

			formData = new FormData();
			formData.left = new FormAttachment(null, labelBigLeft);
			formData.top = new FormAttachment(0);
			formData.width = comboWidth;
			combo.setLayoutData(formData);
		}
		combo.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		return c;
	}

	/**
	 * Layouts a Wiederverheiratungsabzug combo with its
	 * 'Wiederverheiratungsabzug' label.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @param labelLeft
	 * @param labelBigLeft
	 * @param comboWidth
	 * @return the Wiederverheiratungsabzug composite
	 */
	public Composite createWiederverheiratungsabzugComposite(Composite parent, ParameterDescriptor paramDesc,
			int labelLeft, int labelBigLeft, int comboWidth) {
		// The caption text is fixed from Messages, not taken from paramDesc's display name.
		Composite c = toolkit.createComposite(parent);
		c.setLayout(new FormLayout());

		Control combo = createControl(c, paramDesc);

		Control wiederverheiratungsabzugLabel = createStyledLabel(c, Messages.WiederverheiratungsabzugType);

		FormData formData = new FormData();
		formData.left = new FormAttachment(null, labelLeft);
		formData.top = new FormAttachment(combo, 0, SWT.CENTER);
		wiederverheiratungsabzugLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, labelBigLeft);
		formData.top = new FormAttachment(0);
		formData.width = comboWidth;
		combo.setLayoutData(formData);

		combo.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		return c;
	}

	public Composite createZinseszinsComposite(Composite parent, ParameterDescriptor paramDesc, int labelLeft,
			int widgetLeft, int fieldWidth) {
		// widgetLeft plays the same part as labelBigLeft elsewhere: the absolute left edge of the
		// combo.
		Composite c = toolkit.createComposite(parent);
		Control zinsartLabel = createStyledLabel(c, Messages.Zinsart);
		Control combo = createControl(c, paramDesc);

		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(null, labelLeft);
		formData.top = new FormAttachment(combo, 0, SWT.CENTER);
		zinsartLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, widgetLeft);
		formData.top = new FormAttachment(0);
		formData.width = fieldWidth;
		combo.setLayoutData(formData);
		return c;
	}

	/**
	 * Layouts the zinsperiode combo.
	 * 
	 * @param parent
	 * @param paramDesc
	 * @return
	 */
	public Composite createZinsperiodeComposite(Composite parent, ParameterDescriptor paramDesc) {
		Composite c = toolkit.createComposite(parent);
		Control zinsperiodeLabel = createStyledLabel(c, Messages.Zinsperiode);
		Control combo = createControl(c, paramDesc);

		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		// The caption is right-aligned to the LABEL_RIGHT offset, and the combo follows it, so the
		// combo's position depends on where the caption ends rather than on a fixed column.
		formData.right = new FormAttachment(null, CommonConstants.LABEL_RIGHT);
		formData.top = new FormAttachment(combo, 0, SWT.CENTER);
		zinsperiodeLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(zinsperiodeLabel, CommonConstants.LABEL_WIDGET_SPACING);
		formData.top = new FormAttachment(0);
		combo.setLayoutData(formData);

		combo.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		return c;
	}

	public Composite createUnterjaehrigeVerzinsungComposite(Composite parent, ParameterDescriptor paramDesc,
			int labelLeft, int labelBigLeft, int fieldWidth) {
		// Shows two labels and creates no input control, so nothing is bound for this parameter.
		Composite c = toolkit.createComposite(parent);
		Control label = createStyledLabel(c, Messages.Unterjaehrige_Verzinsung);
		Control labelLinear = createStyledLabel(c, Messages.linear);

		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(null, labelLeft);
		formData.top = new FormAttachment(0);
		label.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, labelBigLeft);
		formData.top = new FormAttachment(label, 0, SWT.CENTER);
		formData.width = fieldWidth;
		labelLinear.setLayoutData(formData);

		return c;
	}

	/**
	 * Useful to fill the second column in a grid laid out composite.
	 * 
	 * @param parent
	 * @return
	 */
	public Composite createPlaceholderComposite(Composite parent) {
		// An empty label keeps a filler cell in a grid with a real child, so the columns stay in
		// step.
		Composite c = toolkit.createComposite(parent);
		Control label = createStyledLabel(c, "");
		c.setLayout(new FormLayout());

		FormData formData;

		formData = new FormData();
		formData.left = new FormAttachment(null, 0);
		formData.top = new FormAttachment(0);
		label.setLayoutData(formData);
		return c;
	}

	/**
	 * Layouts the group title label.
	 * 
	 * @param parent
	 * @param groupTitle
	 * @param labelLeft
	 * @return
	 */
	public Composite createGroupTitleComposite(Composite parent, String groupTitle, int labelLeft) {
		// A caption composite with no control, indented by labelLeft like the field captions.
		Composite c = toolkit.createComposite(parent);
		Control label = createStyledLabel(c, groupTitle);
		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(null, labelLeft);
		formData.top = new FormAttachment(0);
		label.setLayoutData(formData);

		return c;
	}

	public void paintBordersFor(Composite composite) {
		toolkit.paintBordersFor(composite);
	}

	public Composite createComposite(Composite parent) {
		return toolkit.createComposite(parent);
	}

	/**
	 * The background is copied from the parent so the button does not show a different colour
	 * behind its text.
	 */
	public Button createButton(Composite parent, String text, int style) {
		Button button = toolkit.createButton(parent, text, style);
		button.setBackground(parent.getBackground());
		return button;
	}

	/**
	 * The label comes from Fonts and Colors as in createStyledLabel; the paint listener then draws
	 * the text itself over the native rendering.
	 */
	public Button createStyledRadioButton(Composite parent, String text) {
		Button button = toolkit.createButton(parent, text, SWT.RADIO);

		button.setFont(Fonts.get("regular"));
		button.setForeground(Colors.get("text.color"));
		button.setBackground(parent.getBackground());

		// Runs after the native painting: it blanks everything right of the radio indicator and
		// redraws the text in the button's own font and colour.
		button.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent event) {
				int buttonWidth = button.getSize().x;
				int buttonHeight = button.getSize().y;
				int textWidth = event.gc.textExtent(button.getText()).x;
				int textHeight = event.gc.textExtent(button.getText()).y;
				// Example: button width 100, text width 40 gives textX = (100 - 40) / 2 + 5 = 35,
				// and the text is drawn at x = 39 because of the further 4 below.
				int textX = (buttonWidth - textWidth) / 2 + 5;// shift text by 5
																// to the right
				int textY = (buttonHeight - textHeight) / 2;
				event.gc.setBackground(button.getBackground());
				// The fill starts at RADIO_SIZE so the native radio circle stays visible; the
				// extra 2 pixels make sure the native text is fully covered.
				event.gc.fillRectangle(CommonConstants.RADIO_SIZE, 0, buttonWidth + 2, buttonHeight + 2);
				event.gc.setForeground(button.getForeground());
				event.gc.setFont(button.getFont());
				event.gc.drawText(button.getText(), textX + 4, textY);

				// With the native text covered, the focus cue is redrawn as a dotted rectangle
				// starting 18 pixels in, to the right of the indicator.
				if (button.isFocusControl()) {
					int[] dashes = new int[] { 1, 1 };
					event.gc.setLineDash(dashes);
					event.gc.drawRectangle(18, 2, buttonWidth - 20, buttonHeight - 4);
				}
			}
		});

		return button;
	}

	public ScrolledForm createScrolledForm(Composite parent) {
		return toolkit.createScrolledForm(parent);
	}

	public Text createText(Composite parent, String text) {
		return createText(parent, text, SWT.NONE, null);
	}

	public Text createText(Composite parent, String text, int style) {
		return createText(parent, text, style, null);
	}

	/**
	 * A null paramDesc gives a text that selects its content on focus but never reformats.
	 */
	public Text createText(Composite parent, String text, int style, ParameterDescriptor paramDesc) {
		Text t = toolkit.createText(parent, text, style);
		// Selecting everything on focus lets the user type over the value at once; clearing on
		// focus loss drops the selection so it does not linger.
		FocusListener focusListener = new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				Text t = (Text) e.widget;
				t.selectAll();
			}

			@Override
			public void focusLost(FocusEvent e) {
				Text t = (Text) e.widget;
				if (t.getSelectionCount() > 0) {
					t.clearSelection();
				}
			}
		};

		// Reformat runs when focus leaves, so the value is normalised whether the user tabs away
		// or clicks elsewhere.
		t.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(Event e) {
				reformatText(t, paramDesc);
			}
		});

		t.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter reformats at once without moving focus; only the typed character is
				// checked, not the key code.
				if (e.character == '\r') {
					reformatText(t, paramDesc);
				}
			}
		});

		t.addFocusListener(focusListener);
		return t;
	}

	/**
	 * Reformat the textual value of the given text contingent upon the
	 * configuration of the paramDesc.
	 * 
	 * @param t
	 * @param paramDesc
	 */
	private void reformatText(Text t, ParameterDescriptor paramDesc) {
		// Text from the null-paramDesc overloads of createText is never reformatted.
		if (paramDesc == null)
			return;

		String text = t.getText();

		// The pattern needs a digit, then a dot, then only digits up to the end, as in "12.6" or
		// "12."; anything else is left as typed. Rounding to an int takes priority over the double
		// format when both flags are set.
		if (paramDesc.isRoundToInt() && text.matches("(.*\\d)\\.(\\d*)")) {
			// If parsing fails, the exception is swallowed and parse stays 0.0, so the field is
			// rewritten as 0.
			Number parse = 0.0;
			try {
				parse = Formatters.getDecNumberFormat().parse(text);
			} catch (ParseException e) {
			}
			BigDecimal bd = new BigDecimal(parse.doubleValue());
			int scale = 0;
			// HALF_UP at scale 0 turns a parsed 12.5 into 13 and 12.4 into 12 before the integer
			// format writes it back.
			bd = bd.setScale(scale, RoundingMode.HALF_UP);
			t.setText(Formatters.getIntFormat().format(bd));
		} else if (paramDesc.isDoubleType() && text.matches("(.*\\d)\\.(\\d*)")) {
			Number parse = 0.0;
			try {
				parse = Formatters.getDefaultDecNumberFormat().parse(text);
			} catch (ParseException e) {
			}
			BigDecimal bd = new BigDecimal(parse.doubleValue());
			// Two decimals with HALF_UP: a parsed 3.456 is written back as 3.46. The value goes
			// through a double first, so the BigDecimal holds the double's exact binary value
			// before rounding.
			int scale = 2;
			bd = bd.setScale(scale, RoundingMode.HALF_UP);
			t.setText(Formatters.getDefaultDecNumberFormat().format(bd));
		}
	}

	/**
	 * Applies the usual caption, widget and unit layout to controls that already exist; label2 may
	 * be null. It uses HORIZONTAL_SPACING where the create methods use LABEL_WIDGET_SPACING.
	 */
	public void layoutCompositeFor(Composite c, Control label1, Control widget, Control label2, int labelLeft,
			int widgetLeft, int widgetWidth) {
		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(null, labelLeft);
		formData.top = new FormAttachment(widget, 0, SWT.CENTER);
		label1.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, widgetLeft);
		formData.top = new FormAttachment(0);
		formData.width = widgetWidth;
		widget.setLayoutData(formData);

		if (label2 != null) {
			formData = new FormData();
			formData.left = new FormAttachment(widget, CommonConstants.HORIZONTAL_SPACING);
			formData.top = new FormAttachment(widget, 0, SWT.CENTER);
			label2.setLayoutData(formData);
		}
	}

	public Label createLabel(Composite c, String txt, int style) {
		return toolkit.createLabel(c, txt, style);
	}

	/**
	 * Skipped entirely while creating is set; if showingError is already set, the call only clears
	 * the flag and returns, so that request shows no dialog.
	 */
	public static void showError(String title, String message) {
		if (creating)
			return;

		if (showingError) {
			showingError = false;
			return;
		}

		// The flag is set before the modal open() and cleared after it returns, so only a call
		// made while this dialog is open sees it set.
		showingError = true;
		MessageDialog dialog = new MessageDialog(Display.getCurrent().getActiveShell(), title,
				Images.get("capx20.png"), message, MessageDialog.ERROR, new String[] { IDialogConstants.OK_LABEL }, 0) {
			@Override
			public Image getErrorImage() {
				return exclamationMarkRed;
			}
		};
		dialog.open();
		showingError = false;
	}

	/**
	 * Follows the same suppression rules as showError and shares its flags, so a warning and an
	 * error block each other in the same way.
	 */
	public static void showWarning(String title, String message) {
		if (creating)
			return;

		if (showingError) {
			showingError = false;
			return;
		}

		showingError = true;
		MessageDialog dialog = new MessageDialog(Display.getCurrent().getActiveShell(), title,
				Images.get("capx20.png"), message, MessageDialog.WARNING, new String[] { IDialogConstants.OK_LABEL },
				0) {
			@Override
			public Image getWarningImage() {
				return exclamationMarkYellow;
			}
		};
		dialog.open();
		showingError = false;
	}

	/**
	 * Forces focus onto the control first so the posted key-down reaches it; the event is queued
	 * on the default display and delivered later, not right away. Only keyCode is set, not
	 * character.
	 */
	public static void simulateCR(Control t) {
		Event event = new Event();
		event.keyCode = SWT.CR;
		event.display = t.getDisplay();
		event.type = SWT.KeyDown;
		t.forceFocus();
		Display.getDefault().post(event);
	}

	/**
	 * Meant to wrap input creation so that validation triggered during setup opens no dialogs;
	 * callers must reset it to false afterwards.
	 */
	public static void setCreating(boolean b) {
		creating = b;
	}

	/**
	 * Strict parsing rejects impossible dates such as a 31st of a short month. On failure a
	 * warning is shown for non-empty input and the text is parsed again leniently, which rolls
	 * over out-of-range fields. If the lenient parse also fails, the DateTimeParseException is
	 * passed on to the caller.
	 */
	public static LocalDate parseLocalDateWithNonlenientWarning(String valueString) throws ParseException {
		DateTimeFormatter formatter = Formatters.getDateTimeFormatter().withResolverStyle(ResolverStyle.STRICT);
		// A trailing ".00" or ".0" becomes ".2000" before parsing, so a zero year is read as 2000
		// rather than year 0.
		valueString = correctZeroSuffix(valueString);
		LocalDate date = null;
		try {
			date = LocalDate.parse(valueString, formatter);
		} catch (DateTimeParseException e) {
			if (!"".equals(valueString)) {
				showWarning(Messages.Warnung, Messages.Ungueltige_Eingabe + " \"" + valueString + "\"");
			}
			// Parse again to not fail
			date = LocalDate.parse(valueString, formatter.withResolverStyle(ResolverStyle.LENIENT));
		}

		// Handle two-digit years
		int year = date.getYear();
		// A year under 100 is taken as two-digit: 0 to 30 map to 2000 to 2030, and 31 to 99 map to
		// 1931 to 1999. For example, 15 becomes 2015 and 45 becomes 1945.
		if (year < 100) {
			if (year < 31) {
				year += 2000;
			} else {
				year += 1900;
			}
			date = date.withYear(year);
		}

		return date;
	}

	/**
	 * Replaces a trailing ".00" or ".0" year of the given string with ".2000".
	 * @param valueString
	 * @return
	 */
	private static String correctZeroSuffix(String valueString) {
		// A null input is returned unchanged, and other endings are untouched; ".00" is checked
		// first, because a string that ends with ".00" also ends with ".0".
		if (valueString != null) {
			if (valueString.endsWith(".00")) {
				valueString = valueString.substring(0, valueString.length() - 3) + ".2000";
			} else if (valueString.endsWith(".0")) {
				valueString = valueString.substring(0, valueString.length() - 2) + ".2000";
			}
		}
		return valueString;
	}

	/**
	 * Modify the size of the text widget according to the size of the input
	 * string.
	 * 
	 * @param t
	 * @param str
	 * @param defaultWidth
	 * @param section
	 */
	public static void adjustTextWidth(Text t, String str, int defaultWidth, Section section) {
		// A null str keeps the measured width at 0, so the field falls back to defaultWidth.
		Point textExtent = new Point(0, 0);
		if (str != null) {
			GC gc = new GC(t);
			textExtent = gc.textExtent(str);
			gc.dispose();
		}
		// defaultWidth is a lower bound: a shorter string never shrinks the field below it.
		if (textExtent.x < defaultWidth) {
			textExtent.x = defaultWidth;
		}
		// Layout work is done only when the width actually changes. The text's layout data must be
		// FormData, and section must be one of its ancestors, or the parent walk below reaches
		// null.
		if (textExtent.x != t.getSize().x) {
			FormData fd = (FormData) t.getLayoutData();
			fd.width = textExtent.x;
			// Layout next higher control
			for (Composite parent = t.getParent(); parent != section; parent = parent.getParent()) {
				// Each composite from the text's parent up to, but not including, the section is
				// laid out again, innermost first, so the new width travels outward; the section
				// itself is laid out last.
				parent.layout();
			}
			section.layout();
		}
	}

	/**
	 * Bind the specified text control with the parameter description.
	 * 
	 * @param t
	 * @param paramDesc
	 */
	public void bindText(Text t, ParameterDescriptor paramDesc) {
		// The decoration is made once per text and reused, so calling bindText again adds bindings
		// without stacking decorations.
		ControlDecoration decoration = decorations.computeIfAbsent(t, c -> BindingHelpers.createErrorDecoration(c));
		// New bindings are appended to any the text already has, so repeated calls build up
		// bindings, and setEnabled and removeObject act on all of them.
		bindings.computeIfAbsent(t, k -> new ArrayList<>())
				.addAll(BindingHelpers.bindText(bindingContext, t, paramDesc, decoration));
	}

	public void bindText(Text t, Object bean, String propertyName, UpdateValueStrategy targetToModel,
			UpdateValueStrategy modelToTarget) {
		// No decoration is created here, so validation errors from this binding show no marker on
		// the text.
		bindings.computeIfAbsent(t, k -> new ArrayList<>())
				.addAll(BindingHelpers.bindText(bindingContext, t, bean, propertyName, targetToModel, modelToTarget));
	}


	/**
	 * Keyed by the Button, so setEnabled or removeObject must receive the button itself, not the
	 * StyledCheckbox around it.
	 */
	public void bindButton(Button b, ParameterDescriptor paramDesc) {
		track(b, BindingHelpers.bindButton(bindingContext, b, paramDesc));
	}

	/**
	 * Keyed by the viewer object, not by its combo control, so removeObject must receive the
	 * viewer to release these bindings.
	 */
	public void bindViewer(Viewer v, ParameterDescriptor paramDesc) {
		track(v, BindingHelpers.bindViewer(bindingContext, v, paramDesc));
	}

	/**
	 * Keyed by the target bean, which lets removeObject or dispose(Control) on a DauerComposite
	 * drop both of its bean bindings.
	 */
	public void bindBean(Object targetBean, String targetPropertyName, Object sourceBean, String sourcePropertyName) {
		track(targetBean,
				BindingHelpers.bindBean(bindingContext, targetBean, targetPropertyName, sourceBean, sourcePropertyName));
	}

	/**
	 * Creates the list on first use and appends, keeping every binding ever tracked for the key
	 * until removeObject or dispose.
	 */
	private void track(Object key, Binding binding) {
		bindings.computeIfAbsent(key, k -> new ArrayList<>()).add(binding);
	}

	/**
	 * @return the aggregate status object - the validation status of the GUI widgets
	 */
	public AggregateValidationStatus getGuiStatusObject() {
		// The value reflects the worst current status of all bindings in the context.
		return aggregateStatus;
	}

	/**
	 * Register the provided listener as a gui status listener in case of a value change event.
	 * @param listener
	 */
	public void addGuiStatusListener(IValueChangeListener listener) {
		// The listener fires when the aggregate severity changes, for example when the first error
		// appears or the last one clears.
		aggregateStatus.addValueChangeListener(listener);
	}

	public void removeGuiStatusListener(IValueChangeListener listener) {
		aggregateStatus.removeValueChangeListener(listener);
	}

	/**
	 * Sets the provided widget's status.
	 * 
	 * @param widget
	 * @param enabled
	 */
	public void setEnabled(Control widget, boolean enabled) {
		// Passing "" means every Text handled here is cleared, whether it is being enabled or
		// disabled.
		if (widget != null) {
			setEnabled(widget, enabled, "");
		}
	}

	/**
	 * Sets the widget's enabled status and clear the text value.
	 * 
	 * @param widget
	 * @param enabled
	 * @param text
	 */
	public void setEnabled(Control widget, boolean enabled, String text) {
		// A Text's content is replaced before the enabled state changes, even when the state stays
		// the same.
		if (widget == null)
			return;
		if (widget instanceof Text) {
			((Text) widget).setText(text);
		}

		// Enable/disable bindings
		boolean stateChange = widget.getEnabled() ^ enabled;
		// stateChange, worked out just above from the state before this call, is true only when
		// the state really flips, so repeated calls with the same value leave bindings alone.
		widget.setEnabled(enabled);
		if (stateChange) {
			List<Binding> list = bindings.get(widget);
			if (list != null) {
				for (Binding b : list) {
					if (enabled) {
						// The contains check stops a binding from being added twice when it was
						// never removed from the context.
						if (!bindingContext.getBindings().contains(b)) {
							bindingContext.addBinding(b);
						}
						// Pushes the current model value into the widget, so a re-enabled field
						// shows the model rather than whatever it held while disabled.
						b.updateModelToTarget();
					} else {
						// While disabled, the binding is out of the context: changes no longer
						// reach the model, and its validation drops out of the aggregate status.
						bindingContext.removeBinding(b);
					}
				}
			}

			// Reset decoration if disabling
			if (!enabled) {
				ControlDecoration decoration = decorations.get(widget);
				if (decoration != null) {
					decoration.hide();
				}
			}
		}
	}

	public void removeObject(Object object) {
		// The entry is removed from the map first, and each of its bindings is then taken out of
		// the context; if the object has no entry, nothing happens.
		List<Binding> list = bindings.remove(object);
		if (list != null) {
			for (Binding b : list) {
				bindingContext.removeBinding(b);
			}
		}

		// Only controls can own decorations; removing the entry and disposing it releases the
		// decoration along with the widget.
		if (object instanceof Control) {
			ControlDecoration d = decorations.remove(object);
			if (d != null) {
				d.dispose();
			}
		}
	}

	public void dispose(Control widget) {
		// Children are handled depth-first before their parent, so their bindings and decorations
		// are released while every widget still exists; the disposed check avoids reading children
		// of a dead composite.
		if (widget instanceof Composite) {
			if (!widget.isDisposed()) {
				Control[] children = ((Composite) widget).getChildren();
				for (Control c : children) {
					dispose(c);
				}
			}
		}
		// Bindings are released before the widget is disposed, so no binding is left pointing at a
		// disposed control.
		if (widget != null) {
			removeObject(widget);
			widget.dispose();
		}
	}

	public void dispose() {
		// Disposes every decoration, then empties both maps; the bindings themselves are released
		// when the context is disposed below.
		for (ControlDecoration cd : decorations.values()) {
			cd.dispose();
		}
		decorations.clear();
		bindings.clear();
		// The null checks let dispose run on an instance made with the no-argument constructor.
		if (aggregateStatus != null) {
			aggregateStatus.dispose();
		}
		if (bindingContext != null) {
			bindingContext.dispose();
		}
	}

	public void updateTargets() {
		// Copies every model value into its widget, for example after the model was changed in
		// code.
		bindingContext.updateTargets();
	}

	public RowLayout getLayoutForEditComposite() {
		// A vertical row layout whose rows keep their own heights, with no left margin and
		// VERTICAL_SPACING between rows.
		RowLayout rLayout = new RowLayout(SWT.VERTICAL);
		rLayout.spacing = CommonConstants.VERTICAL_SPACING;
		rLayout.fill = false;
		rLayout.marginLeft = 0;
		return rLayout;
	}

	public GridLayout getLayoutForConfigComposite() {
		// One column of equal width with 5 pixels between rows.
		GridLayout gLayout = new GridLayout(1, true);
		gLayout.verticalSpacing = 5;
		return gLayout;
	}

	public ImageHyperlink createImageInfoLink(Composite control, HelpService helpService, String topic) {
		// The link shows only a 15 by 15 pixel info icon and no text.
		ImageHyperlink infoLink = new ImageHyperlink(control, SWT.NONE);
		infoLink.setText("");
		infoLink.setActiveImage(Images.getScaled("Info.png", 15, 15));
		infoLink.setImage(Images.getScaled("Info.png", 15, 15));
		infoLink.addHyperlinkListener(new IHyperlinkListener() {
			@Override
			public void linkEntered(HyperlinkEvent e) {
			}

			@Override
			public void linkExited(HyperlinkEvent e) {
			}

			@Override
			public void linkActivated(HyperlinkEvent e) {
				// Opens the topic given when the link was created, through the supplied help
				// service.
				helpService.showTopic(topic);
			}
		});
		return infoLink;
	}

	/**
	 * Creates an "Info" link in the passed in section that shows the help
	 * topic for the Kapitalisieren context.
	 * 
	 * @param control a section to add the help link to.
	 * @return a Link object.
	 */
	public Control createInfoLink(Section control, final String contextId, EHelpService helpService) {
		// Clicking opens a fixed Kapitalisieren help context and a fixed page through HelpDisplay;
		// the contextId and helpService arguments are not read.
		Link infoLink = new Link(control, SWT.NONE);
		infoLink.setText("<a>Info</a>");
		infoLink.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				HelpDisplay helpDisplay = new HelpDisplay();
				IContext context = HelpSystem.getContext("ag.leonardo.capitalisator.help.Kapitalisieren");
				IHelpResource topic = new IHelpResource() {
					@Override
					public String getLabel() {
						return "Kapitalisieren";
					}

					@Override
					public String getHref() {
						return "/ag.leonardo.capitalisator.help/2_Kapitalisieren/Jahresbetrag___Verlauf.htm";
					}
				};
				helpDisplay.displayHelp(context, topic, false);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		return infoLink;
	}

	/**
	 * Calculate string e.g. 45.268 => "45 Jahre 98 Tage".
	 * 
	 * @param age
	 * @return
	 */
	public static String createAgeString(Double age) {
		// A null age gives an empty string instead of an error.
		if (age == null) {
			return "";
		}
		Double alter = age;
		// intValue truncates the whole years: 45.268 starts the string with 45.
		StringBuilder buf = new StringBuilder(alter.intValue() + " " + CustomString.getString("Jahre"));
		// The fractional part of the year becomes days at 365 per year: 0.268 gives round(97.82) =
		// 98, so the result is "45 Jahre 98 Tage" with the localised words. A whole number adds no
		// days part.
		double fraction = alter - Math.floor(alter);
		if (fraction > 0d) {
			long numOfDays = Math.round(365 * fraction);
			buf.append(" ").append(numOfDays).append(" ").append(CustomString.getString("Tage"));
		}
		return buf.toString().trim();
	}

	/**
	 * Unlike showError, this always opens a dialog, regardless of the creating and showingError
	 * flags, and it uses the standard error icon.
	 */
	public static void showMessageError(String title, String message) {
		MessageDialog dialog = new MessageDialog(Display.getCurrent().getActiveShell(), title, Images.get("capx20.png"),
				message, MessageDialog.ERROR, new String[] { "OK" }, 0);
		dialog.open();
	}

	/**
	 * Always opens a dialog, regardless of the suppression flags, with the standard warning icon.
	 */
	public static void showMessageWarning(String title, String message) {
		MessageDialog dialog = new MessageDialog(Display.getCurrent().getActiveShell(), title, Images.get("capx20.png"),
				message, MessageDialog.WARNING, new String[] { "OK" }, 0);
		dialog.open();
	}

	public Composite createCompositeSeparator(Composite parent) {
		// Delegates to the toolkit, so the separator's look comes from LeoToolkit.
		return toolkit.createCompositeSeparator(parent);
	}

}
