/*
 * Builds a modal, non-blocking JFace dialog that edits the Verlauf and amount of one
 * InputPeriodeKapitalisieren in place. The bound amount field and the five section clients write
 * straight into the live objects. The constructor therefore clones the Verlauf and keeps the
 * amount, so that cancel or closing the window can put them back, while OK keeps the edits.
 * Expanding a section activates its ModulatorSectionClient and deactivates every other one. In
 * taggenau mode, month and day combos push the Stichtag into all clients and into the Verlauf.
 * Validation status from commonUtils enables or disables OK. Both exits call cleanup, which
 * detaches model listeners and disposes the widgets.
 */
package ag.leonardo.capitalisatorx.essentials.ui.dialogs;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.images.Images;
import ag.leonardo.capitalisatorx.commons.ui.widgets.LeoToolkit;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.SectionGroup;
import ag.leonardo.capitalisatorx.essentials.model.InputPeriodeKapitalisieren;
import ag.leonardo.capitalisatorx.essentials.model.Kapitalisierung;
import ag.leonardo.capitalisatorx.essentials.ui.dialogs.components.EinfacherZinsSectionClient;
import ag.leonardo.capitalisatorx.essentials.ui.dialogs.components.KonstanterVerlaufSectionClient;
import ag.leonardo.capitalisatorx.essentials.ui.dialogs.components.ModulatorSectionClient;
import ag.leonardo.capitalisatorx.essentials.ui.dialogs.components.ZinseszinsLinearSectionClient;
import ag.leonardo.capitalisatorx.essentials.ui.dialogs.components.ZinseszinsLogSectionClient;
import ag.leonardo.capitalisatorx.essentials.ui.dialogs.components.ZinseszinsSectionClient;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.KapitalisierungPeriodContent;
import ag.leonardo.capitalisatorx.runtime.help.HelpService;
import ag.leonardo.corex.model.Verlauf;
import ag.leonardo.corex.model.VerlaufAnfangEndeExponentiell;
import ag.leonardo.corex.model.VerlaufAnfangEndeLinearDurchschnittProzent;
import ag.leonardo.corex.model.VerlaufAnfangEndeLinearZins;
import ag.leonardo.corex.model.VerlaufAnfangEndeLogarithmisch;
import ag.leonardo.corex.model.VerlaufEinfacherZins;
import ag.leonardo.corex.model.VerlaufKonstant;
import ag.leonardo.corex.model.VerlaufZinseszins;
import ag.leonardo.corex.model.VerlaufZinseszinsLinear;
import ag.leonardo.corex.model.VerlaufZinseszinsLogarithmisch;

import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Dialog zur Auswahl und Konfiguration von Zeitverläufen.
 * <p>
 * Dieser Dialog ermöglicht es dem Benutzer, verschiedene Arten von Zeitverläufen
 * auszuwählen und zu konfigurieren:
 * <ul>
 *   <li>Konstanter Verlauf</li>
 *   <li>Einfacher Zins</li>
 *   <li>Zinseszins</li>
 *   <li>Zinseszins mit linearem Verlauf</li>
 *   <li>Zinseszins mit logarithmischem Verlauf</li>
 * </ul>
 * 
 * <p>Der Anfangsbetrag wird immer konfiguriert, für taggenaue Kapitalisierungen zusätzlich der Stichtag.</p>
 */
public class ModulatorDialog extends Dialog implements IValueChangeListener {

	// ==========================================================================
	// Layout-Konstanten
	// ==========================================================================
	
	private static final int VERTICAL_SPACING = 10;
	/**
	 * Used as the GridLayout margin width of the form body.
	 */
	private static final int HORIZONTAL_SPACING = 10;
	private static final int DIALOG_WIDTH = 500;
	/**
	 * This is 70 pixels taller than the standard height, which goes with the Stichtag row that
	 * only taggenau dialogs create.
	 */
	private static final int DIALOG_HEIGHT_TAGGENAU = 620;
	private static final int DIALOG_HEIGHT_STANDARD = 550;
	/**
	 * The dialog is shifted right by this amount from the JFace default location.
	 */
	private static final int DIALOG_OFFSET_X = 350;

	// ==========================================================================
	// Monatsnamen
	// ==========================================================================
	
	private static final String[] MONTH_NAMES = {
		Messages.Januar, Messages.Februar, Messages.Maerz, 
		Messages.April, Messages.Mai, Messages.Juni,
		Messages.Juli, Messages.August, Messages.September, 
		Messages.Oktober, Messages.November, Messages.Dezember
	};

	// ==========================================================================
	// Immutable Felder
	// ==========================================================================
	
	private final Kapitalisierung model;
	private final InputPeriodeKapitalisieren inputPeriode;
	private final CommonUtils commonUtils;
	private final HelpService helpService;
	/**
	 * Read once from the model. It decides both whether the Stichtag combos exist and which
	 * initial height is used.
	 */
	private final boolean isTaggenau;
	/**
	 * Snapshot of the Verlauf taken in the constructor. Cancel writes this clone back in place of
	 * the edited instance.
	 */
	private final Verlauf originalVerlauf;
	private final Double originalBetrag;
	
	// ==========================================================================
	// Veränderliche Felder
	// ==========================================================================
	
	private SectionGroup sectionGroup;
	/**
	 * Only created in taggenau mode. It is refilled on every month change, because the number of
	 * days depends on the month.
	 */
	private Combo dayCombo;
	private Composite stichtagComposite;
	private Composite anfangsbetragComposite;
	/**
	 * Stays null until createButtonsForButtonBar runs, so status events that arrive earlier are
	 * ignored.
	 */
	private Button okButton;

	// ==========================================================================
	// Konstruktor
	// ==========================================================================
	
	public ModulatorDialog(
			Kapitalisierung model,
	        InputPeriodeKapitalisieren inputPeriode,
	        KapitalisierungPeriodContent parent, 
	        HelpService helpService) {
		
		// The parent content's shell becomes the dialog's parent shell. The shell style is set
		// before the shell exists.
		super(parent.getShell());
		configureShellStyle();
		
		this.model = model;
		this.inputPeriode = inputPeriode;
		this.helpService = helpService;
		this.isTaggenau = model.isTaggenau();

		// CommonUtils initialisieren
		commonUtils = new CommonUtils(new LeoToolkit(parent.getDisplay()), new DataBindingContext());
		// Registers this dialog so that handleValueChange receives each new validation IStatus.
		commonUtils.addGuiStatusListener(this);

		// Original-Werte für Cancel sichern
		Verlauf verlauf = inputPeriode.getVerlauf();
		// All property listeners are removed first, so the Verlauf is cloned while it has none.
		// Afterwards only inputPeriode is registered again; any other listener that was attached
		// is not restored.
		verlauf.removeAllPropertyChangeListeners();
		this.originalVerlauf = (Verlauf) verlauf.clone();
		this.originalBetrag = inputPeriode.getBetrag();
		// PropertyChangeListener wieder anmelden
		verlauf.addPropertyChangeListener(inputPeriode);

		// The image is used as the default image for the dialog shell.
		setDefaultImage(Images.get("capx20.png"));
	}

	// ==========================================================================
	// Dialog-Konfiguration
	// ==========================================================================

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.Modulator);
	}

	/**
	 * Because blockOnOpen is false, super.open returns without waiting for the user, once the
	 * contents are built and shown. At that point sectionGroup exists, and collapsed sections get
	 * their clients deactivated.
	 */
	@Override
	public int open() {
		int open = super.open();
		
		// Nach dem Öffnen: Nicht-aktive Sections deaktivieren
		for (Section section : sectionGroup.getSections()) {
			ModulatorSectionClient client = (ModulatorSectionClient) section.getClient();
			if (!section.isExpanded()) {
				client.deactivate();
			}
		}
		
		return open;
	}
	
	// ==========================================================================
	// Dialog-Inhalt erstellen
	// ==========================================================================

	@Override
	protected Control createDialogArea(Composite parent) {
		// JFace's default area is reused, with a FillLayout so the scrolled form fills it.
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new FillLayout());
		
		parent.setBackground(Design.NAVIGATION_BACKGROUND);
		area.setBackground(Design.NAVIGATION_BACKGROUND);

		ScrolledForm form = commonUtils.createScrolledForm(area);
		Composite formBody = form.getBody();
		// The form body gets a GridLayout, so the Stichtag label, the combos, the amount row and
		// the sections stack in the order they are created below.
		configureFormLayout(formBody);
		formBody.setBackground(parent.getBackground());

		// Zeitverlauf-Komponenten erstellen
		// Bei taggenauer Berechnung zuerst der Stichtag
		if (isTaggenau) {
			createStichtagComposite(formBody);
		}
		
		createAnfangsbetragComposite(formBody);
		// Sections come last. setInitialActivationState depends on sectionGroup, which is filled
		// here.
		createSections(formBody);
		
		// Initiale Aktivierung: nur die aktuelle Section aktivieren
		setInitialActivationState();

		// dialogArea is the field set by super.createDialogArea, the same composite as area.
		return dialogArea;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Gives the button bar the same background as the dialog's content.
		parent.setBackground(parent.getParent().getBackground());
		// The OK button is kept so that validation can toggle it. No button is made the default.
		okButton = createButton(parent, OK, IDialogConstants.OK_LABEL, false);
		createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		// Example: a taggenau model gives 500 by 620, any other gives 500 by 550.
		int height = isTaggenau ? DIALOG_HEIGHT_TAGGENAU : DIALOG_HEIGHT_STANDARD;
		return new Point(DIALOG_WIDTH, height);
	}

	@Override
	protected Point getInitialLocation(Point size) {
		// Example: a default location of (200, 150) becomes (550, 150).
		Point defaultLocation = super.getInitialLocation(size);
		return new Point(defaultLocation.x + DIALOG_OFFSET_X, defaultLocation.y);
	}
	
	// ==========================================================================
	// Button-Handler
	// ==========================================================================

	@Override
	protected void okPressed() {
		// OK leaves the edited Verlauf and amount in inputPeriode and only releases the dialog's
		// resources.
		cleanup();
		super.okPressed();
	}

	@Override
	protected void cancelPressed() {
		// The originals are restored before cleanup, while the section clients still have their
		// model listeners attached.
		restoreOriginalState();
		cleanup();
		super.cancelPressed();
	}

	@Override
	protected void handleShellCloseEvent() {
		// Closing the window from its frame is handled exactly like Cancel, so edits are rolled
		// back.
		cancelPressed();
	}
	
	// ==========================================================================
	// Validierung
	// ==========================================================================

	public void handleValueChange(ValueChangeEvent event) {
		// The new value of a GUI status event is cast to IStatus. OK is enabled only while that
		// status is OK.
		IStatus status = (IStatus) event.diff.getNewValue();
		if (okButton != null) {
			okButton.setEnabled(status.isOK());
		}
	}
	
	// ==========================================================================
	// Private Hilfsmethoden - Dialog-Konfiguration
	// ==========================================================================

	private void configureShellStyle() {
		// With APPLICATION_MODAL the application is blocked, but blockOnOpen false makes open()
		// return right away.
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		setBlockOnOpen(false);
	}

	private void configureFormLayout(Composite formBody) {
		GridLayout layout = new GridLayout();
		// The form body gets 10-pixel margins on every side.
		layout.marginHeight = VERTICAL_SPACING;
		layout.marginWidth = HORIZONTAL_SPACING;
		formBody.setLayout(layout);
	}
	
	// ==========================================================================
	// Private Hilfsmethoden - UI-Komponenten
	// ==========================================================================

	private void createStichtagComposite(Composite parent) {
		commonUtils.createStyledLabel(parent, 
			Messages.Waehlen_Sie_den_Zeitpunkt_der_Veraenderung);
		
		// Two equal-width columns: the month combo comes first, then the day combo. The day combo
		// must exist before any month selection fires, because handleMonthSelection refills it.
		stichtagComposite = new Composite(parent, SWT.NONE);
		stichtagComposite.setLayout(new GridLayout(2, true));
		stichtagComposite.setBackground(parent.getBackground());
		
		createMonthCombo(stichtagComposite);
		createDayCombo(stichtagComposite);
	}
	
	private void createAnfangsbetragComposite(Composite parent) {
		anfangsbetragComposite = commonUtils.createComposite(parent);
		FormLayout layout = new FormLayout();
		// Gives 20 pixels of vertical margin around the amount row.
		layout.marginHeight = VERTICAL_SPACING * 2;
		anfangsbetragComposite.setLayout(layout);
		
		// Label
		Label label = commonUtils.createStyledLabel(
			anfangsbetragComposite, 
			Messages.Anfangsbetrag);
		FormData labelData = new FormData();
		labelData.top = new FormAttachment(0);
		labelData.left = new FormAttachment(null, 0);
		label.setLayoutData(labelData);
		
		// Eingabefeld
		Text text = commonUtils.createText(anfangsbetragComposite, "", SWT.RIGHT);
		FormData textData = new FormData();
		// The text sits to the right of the label with the common spacing, is vertically centred
		// on it, and has a fixed width. It is bound to inputPeriode's amount, so typing changes
		// the live value, which is why cancel restores originalBetrag.
		textData.left = new FormAttachment(label, CommonConstants.LABEL_WIDGET_SPACING);
		textData.top = new FormAttachment(label, 0, SWT.CENTER);
		textData.width = CommonConstants.NUMBER_FIELD_WIDTH;
		text.setLayoutData(textData);
		
		// Datenbindung
		commonUtils.bindText(text, inputPeriode.getBetragParamDesc());
	}
	
	private void createSections(Composite parent) {
		// The order of addition fixes the display order. It also makes the ZinseszinsLog section
		// the last one, which updateDayComboFromLastSection reads.
		sectionGroup = new SectionGroup();
		sectionGroup.addSection(createKonstantVerlaufSection(parent));
		sectionGroup.addSection(createEinfacherZinsSection(parent));
		sectionGroup.addSection(createZinseszinsSection(parent));
		sectionGroup.addSection(createZinseszinsLinearSection(parent));
		sectionGroup.addSection(createZinseszinsLogarithmischSection(parent));
	}
	
	// ==========================================================================
	// Section-Erstellung
	// ==========================================================================
	
	private Section createKonstantVerlaufSection(Composite parent) {
		Section section = createSection(
			parent, 
			Messages.Konstanter_Verlauf, 
			Images.getScaled("konstant.png", 16, 16));
		
		// Each client receives the shared commonUtils, inputPeriode and model, so edits made in
		// any section go to the same period.
		Control client = new KonstanterVerlaufSectionClient(section, commonUtils, inputPeriode, model);
		section.setClient(client);
		
		Control link = commonUtils.createImageInfoLink(section, helpService, "2_Kapitalisieren/Konstanter_Verlauf.htm");
		section.setTextClient(link);
		
		// Initiale Aktivierung basierend auf Verlaufstyp
		Verlauf verlauf = inputPeriode.getVerlauf();
		// The section that matches the current Verlauf type starts expanded. For example, a
		// VerlaufKonstant opens this one and leaves the others collapsed.
		section.setExpanded(verlauf instanceof VerlaufKonstant);
		
		attachExpansionListener(section, client);
		return section;
	}
	
	private Section createEinfacherZinsSection(Composite parent) {
		Section section = createSection(
			parent, 
			Messages.Einfacher_Zins, 
			Images.getScaled("linear.png", 16, 16));
		
		Control client = new EinfacherZinsSectionClient(section, commonUtils, inputPeriode, model);
		section.setClient(client);
		
		Control link = commonUtils.createImageInfoLink(section, helpService, "2_Kapitalisieren/Einfacher_Zins.htm");
		section.setTextClient(link);
		
		Verlauf verlauf = inputPeriode.getVerlauf();
		// Two Verlauf types map to this section. A VerlaufAnfangEndeLinearZins also opens the
		// simple-interest section.
		section.setExpanded(verlauf instanceof VerlaufEinfacherZins 
				|| verlauf instanceof VerlaufAnfangEndeLinearZins);
		
		attachExpansionListener(section, client);
		return section;
	}
	
	private Section createZinseszinsSection(Composite parent) {
		Section section = createSection(
			parent, 
			Messages.Zinseszins, 
			Images.getScaled("exponentiell.png", 16, 16));
		
		Control client = new ZinseszinsSectionClient(section, commonUtils, inputPeriode, model);
		section.setClient(client);
		
		Control link = commonUtils.createImageInfoLink(section, helpService, "2_Kapitalisieren/Zinseszins.htm");
		section.setTextClient(link);
		
		Verlauf verlauf = inputPeriode.getVerlauf();
		section.setExpanded(verlauf instanceof VerlaufZinseszins
				|| verlauf instanceof VerlaufAnfangEndeExponentiell);
		
		attachExpansionListener(section, client);
		return section;
	}
	
	private Section createZinseszinsLinearSection(Composite parent) {
		Section section = createSection(
			parent, 
			Messages.Zinseszins_linearer_Verlauf, 
			Images.getScaled("linear.png", 16, 16));
		
		Control client = new ZinseszinsLinearSectionClient(section, commonUtils, inputPeriode, model);
		section.setClient(client);
		
		Control link = commonUtils.createImageInfoLink(section, helpService, "2_Kapitalisieren/Zinseszins_(linearer_Verlauf).htm");
		section.setTextClient(link);
		
		Verlauf verlauf = inputPeriode.getVerlauf();
		section.setExpanded(verlauf instanceof VerlaufZinseszinsLinear
				|| verlauf instanceof VerlaufAnfangEndeLinearDurchschnittProzent);
		
		attachExpansionListener(section, client);
		return section;
	}
	
	private Section createZinseszinsLogarithmischSection(Composite parent) {
		Section section = createSection(
			parent, 
			Messages.Zinseszins_log_Verlauf, 
			Images.getScaled("logarithmisch.png", 16, 16));
		
		Control client = new ZinseszinsLogSectionClient(section, commonUtils, inputPeriode, model);
		section.setClient(client);
		
		Control link = commonUtils.createImageInfoLink(section, helpService, "2_Kapitalisieren/Zinseszins_(logarithmischer_Verlauf).htm");
		section.setTextClient(link);
		
		Verlauf verlauf = inputPeriode.getVerlauf();
		section.setExpanded(verlauf instanceof VerlaufZinseszinsLogarithmisch
				|| verlauf instanceof VerlaufAnfangEndeLogarithmisch);
		
		attachExpansionListener(section, client);
		return section;
	}
	
	/**
	 * Erstellt eine neue Section mit Icon-Label.
	 */
	private Section createSection(Composite parent, String title, Image image) {
		// Creates the section through commonUtils and adds a two-column composite with an icon
		// label as a child of the section. Callers then set their own client and text client.
		Section section = commonUtils.createSection(parent, title);
		
		Composite textClient = new Composite(section, SWT.NONE);
		textClient.setLayout(new GridLayout(2, false));
		
		Label label = new Label(textClient, SWT.NONE);
		label.setImage(image);
		
		return section;
	}
	
	// ==========================================================================
	// Stichtag-Combos
	// ==========================================================================
	
	private void createMonthCombo(Composite parent) {
		Combo monthCombo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY);
		monthCombo.setItems(MONTH_NAMES);
		
		Verlauf verlauf = inputPeriode.getVerlauf();
		// Stichtag months are 1 to 12, while combo indices start at 0. Month 3, for example,
		// selects index 2, the third entry of MONTH_NAMES.
		monthCombo.select(verlauf.getStichtagMonth() - 1);
		
		monthCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Converts the index back to a month, so index 0 becomes 1. The verlauf captured
				// here is the instance present when the combo was built.
				handleMonthSelection(monthCombo.getSelectionIndex() + 1, verlauf);
			}
		});
	}

	private void createDayCombo(Composite parent) {
		dayCombo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY);
		
		Verlauf verlauf = inputPeriode.getVerlauf();
		// The combo is filled for the stored month before selecting, so that day 31 has an entry
		// in months that allow it.
		populateDayCombo(verlauf.getStichtagMonth());
		dayCombo.select(verlauf.getStichtagDay() - 1);
		
		dayCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleDaySelection(
					dayCombo.getSelectionIndex() + 1, 
					verlauf);
			}
		});
	}
	
	private void handleMonthSelection(int month, Verlauf verlauf) {
		// Refilling removes all items and therefore clears the selection. The day is only
		// reselected when a current section exists.
		populateDayCombo(month);
		
		if (sectionGroup != null && sectionGroup.getCurrentSection() != null) {
			// Month first, so that each client can adjust its day to the new month before the day
			// combo reads it back. The Verlauf month is updated last, and only in this branch.
			updateAllSectionsMonth(month);
			updateDayComboFromLastSection();
			verlauf.setStichtagMonth(month);
		}
	}
	
	private void handleDaySelection(int day, Verlauf verlauf) {
		updateAllSectionsDay(day);
		// The day goes to every section client and to the captured Verlauf, which keeps them all
		// on the same Stichtag whichever section is active.
		verlauf.setStichtagDay(day);
	}
	
	/**
	 * Aktualisiert alle Sections mit der neuen Monat-Auswahl.
	 */
	private void updateAllSectionsMonth(int month) {
		for (Section section : sectionGroup.getSections()) {
			ModulatorSectionClient client = (ModulatorSectionClient) section.getClient();
			// Every client is updated, not just the active one, so switching sections later shows
			// the same Stichtag.
			client.setStichtagMonth(month);
		}
	}
	
	/**
	 * Aktualisiert alle Sections mit der neuen Tag-Auswahl.
	 */
	private void updateAllSectionsDay(int day) {
		for (Section section : sectionGroup.getSections()) {
			ModulatorSectionClient client = (ModulatorSectionClient) section.getClient();
			client.setStichtagDay(day);
		}
	}
	
	/**
	 * Aktualisiert die day combo basierend auf der letzten Section.
	 */
	private void updateDayComboFromLastSection() {
		List<Section> sections = sectionGroup.getSections();
		if (!sections.isEmpty()) {
			// The last section's day (ZinseszinsLog) is shown in the combo, minus one for the
			// zero-based index.
			Section lastSection = sections.get(sections.size() - 1);
			ModulatorSectionClient client = (ModulatorSectionClient) lastSection.getClient();
			dayCombo.select(client.getStichtagDay() - 1);
		}
	}
	
	/**
	 * Befüllt die day combo mit gültigen Tagen für den gegebenen Monat.
	 */
	private void populateDayCombo(int month) {
		int maxDays = getMaxDaysInMonth(month);
		// Example: month 4 gives the items 1 to 30, and month 2 gives 1 to 28.
		dayCombo.removeAll();
		for (int i = 1; i <= maxDays; i++) {
			dayCombo.add(String.valueOf(i));
		}
	}
	
	/**
	 * Ermittelt die maximale Anzahl von Tagen in einem Monat.
	 */
	private int getMaxDaysInMonth(int month) {
		// Any value outside 2, 4, 6, 9 and 11, including values outside 1 to 12, falls to 31.
		return switch (month) {
			case 2 -> 28;  // Februar (Schaltjahr nicht berücksichtigt)
			case 4, 6, 9, 11 -> 30;  // April, Juni, September, November
			default -> 31;
		};
	}
	
	// ==========================================================================
	// Section-Aktivierung / Deaktivierung
	// ==========================================================================
	
	/**
	 * Setzt den initialen Aktivierungs-Zustand aller Sections.
	 */
	private void setInitialActivationState() {
		// The current section decides which client is active. If there is none, every client is
		// deactivated.
		List<Section> sections = sectionGroup.getSections();
		Section currentSection = sectionGroup.getCurrentSection();
		
		for (Section section : sections) {
			ModulatorSectionClient client = (ModulatorSectionClient) section.getClient();
			if (section == currentSection) {
				client.activate();
			} else {
				client.deactivate();
			}
		}
	}
	
	/**
	 * Registriert einen ExpansionListener für eine Section.
	 */
	private void attachExpansionListener(Section section, Control focusWidget) {
		section.addExpansionListener(new IExpansionListener() {
			@Override
			public void expansionStateChanging(ExpansionEvent e) {
				// The focus moves into the client as the section starts to open. A collapsing
				// section does not take focus here.
				if (e.getState()) {  // Section wird geöffnet
					focusWidget.setFocus();
				}
			}
			
			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				// The source is the section whose state just changed, whether it opened or closed.
				handleSectionExpansion((Section) e.getSource(), focusWidget);
			}
		});
	}
	
	/**
	 * Behandelt die Expansion einer Section.
	 * Stellt sicher, dass nur eine Section gleichzeitig aktiv ist.
	 */
	private void handleSectionExpansion(Section expandedSection, Control focusWidget) {
		// The changed section's client is activated and focused, and every other client is
		// deactivated, so after each change exactly one client is active.
		List<Section> sections = sectionGroup.getSections();
		
		for (Section section : sections) {
			ModulatorSectionClient client = (ModulatorSectionClient) section.getClient();
			if (section == expandedSection) {
				client.activate();
				focusWidget.setFocus();
			} else {
				client.deactivate();
			}
		}
	}
	
	// ==========================================================================
	// Cleanup und Wiederherstellung
	// ==========================================================================
	
	/**
	 * Stellt den Original-Zustand wieder her (für Cancel).
	 */
	private void restoreOriginalState() {
		// After this, inputPeriode holds the clone instead of the instance that was edited,
		// together with the saved amount.
		inputPeriode.setVerlauf(originalVerlauf);
		inputPeriode.setBetrag(originalBetrag);
	}
	
	/**
	 * Räumt alle Ressourcen auf.
	 */
	private void cleanup() {
		// The null check covers a dialog that is closed before createDialogArea built the
		// sections.
		if (sectionGroup != null) {
			for (Section section : sectionGroup.getSections()) {
				ModulatorSectionClient client = (ModulatorSectionClient) section.getClient();
				// Each client's listeners on the model are removed before the client is disposed,
				// so later model changes no longer reach disposed widgets.
				client.removeModelListeners();
				commonUtils.dispose(client);
			}
		}
		
		// The Stichtag composite is null when the dialog is not taggenau. Both composites are
		// passed to commonUtils.dispose before commonUtils itself is disposed.
		commonUtils.dispose(anfangsbetragComposite);
		commonUtils.dispose(stichtagComposite);
		
		if (commonUtils != null) {
			commonUtils.dispose();
		}
	}
}
