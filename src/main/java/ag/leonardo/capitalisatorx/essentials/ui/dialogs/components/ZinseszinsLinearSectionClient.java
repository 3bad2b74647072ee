/*
 * Provides a form section with three radio buttons, each paired with a number field, so the user
 * can describe a period's value change in one of three ways. The first is an annual percentage on
 * a VerlaufZinseszinsLinear; the other two are a surcharge factor or an end value on a
 * VerlaufAnfangEndeLinearDurchschnittProzent. The constructor builds the widgets, takes over
 * whichever of the two Verlauf objects the InputPeriodeKapitalisieren already holds, binds each
 * field to a Double property of its Verlauf, and then registers the radio group and model
 * listeners. The selected radio decides which Verlauf the period receives, whether the end value
 * is fixed, and which two values refreshFields recomputes from the period's AufwertungsPerioden.
 * Both Verlauf objects live side by side and receive the same start amount and reference date.
 */
package ag.leonardo.capitalisatorx.essentials.ui.dialogs.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.ui.widgets.RadioTextGroup;
import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.essentials.model.InputPeriodeKapitalisieren;
import ag.leonardo.capitalisatorx.essentials.model.Kapitalisierung;
import ag.leonardo.core.util.AufwertungsPerioden;
import ag.leonardo.corex.model.Verlauf;
import ag.leonardo.corex.model.VerlaufAnfangEndeLinearDurchschnittProzent;
import ag.leonardo.corex.model.VerlaufZinseszinsLinear;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Gets property changes from both Verlauf objects and the period once addModelListeners has run,
 * and radio events through handleEvent.
 */
public class ZinseszinsLinearSectionClient extends ModulatorSectionClient implements
        PropertyChangeListener 
{
    /**
     * When none of these radios is selected, setFocus and getActiveVerlauf fall back to the
     * percentage row.
     */
    private Button durchschnittProzentRadio;
    private Button aufschlagFaktorRadio;
    private Button endwertRadio;

    private InputPeriodeKapitalisieren inputPeriode;
    private Kapitalisierung model;
    /**
     * Both Verlauf fields are non-null once initVerlauf has run: it creates fresh objects and
     * replaces one only with the period's own Verlauf when the type matches.
     */
    private VerlaufZinseszinsLinear verlaufZinseszinsLinear;
    private VerlaufAnfangEndeLinearDurchschnittProzent verlaufAnfangEndeLinearDurchschnittProzent;

    /**
     * Bound in bindInputFields to zinsfuss, faktor and endbetrag respectively, each as a Double.
     */
    private Text durchschnittProzentInput;
    private Text aufschlagfaktorInput;
    private Text endwertInput;
    
    /**
     * The call order matters: initVerlauf needs the radios from createGuiElements to mark the
     * selection, and bindInputFields must follow initVerlauf so the fields bind to the Verlauf
     * objects taken from the period, not the fresh ones it discards.
     */
    public ZinseszinsLinearSectionClient(Composite parent, CommonUtils commonUtils
            , InputPeriodeKapitalisieren inputPeriode, Kapitalisierung model) 
    {
        super(parent, SWT.NONE);
        this.commonUtils = commonUtils;
        this.inputPeriode = inputPeriode;
        this.model = model;
        
        createGuiElements(parent);
        initVerlauf();
        bindInputFields();
        addListenersToComponents();
        addModelListeners();
    }
    
    /**
     * Focuses the field of the selected radio; the percentage field is also used when no radio is
     * selected.
     */
    @Override
    public boolean setFocus() 
    {
        if (aufschlagFaktorRadio.getSelection()) 
        {
            return aufschlagfaktorInput.setFocus();
        } 
        else if (endwertRadio.getSelection())
        {
            return endwertInput.setFocus();
        }
        else
        {
            return durchschnittProzentInput.setFocus();
        }
    }
    
    @Override
    public void addModelListeners() 
    {
        // Listens to both Verlauf objects, not only the active one, so edits to either reach
        // propertyChange.
        verlaufAnfangEndeLinearDurchschnittProzent.addPropertyChangeListener(this);
        verlaufZinseszinsLinear.addPropertyChangeListener(this);
        inputPeriode.addPropertyChangeListener(this);
    }
    
    /**
     * The null checks cover the first call from initVerlauf, which runs before the Verlauf fields
     * are assigned; inputPeriode is set earlier in the constructor and must be non-null.
     */
    public void removeModelListeners() 
    {
        if (verlaufZinseszinsLinear != null)
        {
            verlaufZinseszinsLinear.removePropertyChangeListener(this);
        }
        if (verlaufAnfangEndeLinearDurchschnittProzent != null)
        {
            verlaufAnfangEndeLinearDurchschnittProzent.removePropertyChangeListener(this);
        }
        inputPeriode.removePropertyChangeListener(this);
    }
    
    public void activate() 
    {
        // Fields are re-enabled with their current text kept; then the period gets the active
        // Verlauf and refreshFields recomputes the derived values before focus is set.
        commonUtils.setEnabled(aufschlagfaktorInput, true, aufschlagfaktorInput.getText());
        commonUtils.setEnabled(durchschnittProzentInput, true, durchschnittProzentInput.getText());
        commonUtils.setEnabled(endwertInput, true, endwertInput.getText());
        
        // The period gets the Verlauf that the fields edit; with no radio selected that is
        // verlaufZinseszinsLinear.
        inputPeriode.setVerlauf(getActiveVerlauf());
        ((Section) parent).setTitleBarForeground(Colors.get("section.selection"));
        this.isActive = true;
        refreshFields();
        setFocus();
    }
    
    @Override
    public void deactivate() 
    {
        // All three fields are disabled whichever radio is selected, before the superclass
        // deactivation runs.
        commonUtils.setEnabled(aufschlagfaktorInput, false);
        commonUtils.setEnabled(durchschnittProzentInput, false);
        commonUtils.setEnabled(endwertInput, false);
        super.deactivate();
    }
    
    /**
     * Forwards to both Verlauf objects so they keep the same reference date whichever radio is
     * selected.
     */
    public void setStichtagMonth(int stichtagMonth)
    {
        if (verlaufZinseszinsLinear != null)
        {
            verlaufZinseszinsLinear.setStichtagMonth(stichtagMonth);
        }
        if (verlaufAnfangEndeLinearDurchschnittProzent != null)
        {
            verlaufAnfangEndeLinearDurchschnittProzent.setStichtagMonth(stichtagMonth);
        }
    }
    
    public void setStichtagDay(int stichtagDay)
    {
        if (verlaufZinseszinsLinear != null)
        {
            verlaufZinseszinsLinear.setStichtagDay(stichtagDay);
        }
        if (verlaufAnfangEndeLinearDurchschnittProzent != null)
        {
            verlaufAnfangEndeLinearDurchschnittProzent.setStichtagDay(stichtagDay);
        }
    }
    
    /**
     * Reads verlaufZinseszinsLinear first; the default 1 is reached only while both Verlauf fields
     * are null, which no longer holds after construction.
     */
    public int getStichtagDay()
    {
        if (verlaufZinseszinsLinear != null)
        {
            return verlaufZinseszinsLinear.getStichtagDay();
        }
        if (verlaufAnfangEndeLinearDurchschnittProzent != null)
        {
            return verlaufAnfangEndeLinearDurchschnittProzent.getStichtagDay();
        }
        return 1;
    }
    
    /**
     * Handles events from the radio group this object is registered with in
     * addListenersToComponents. The period first receives the Verlauf for the current selection;
     * then the factor radio clears endbetragFix and the end-value radio sets it, while the
     * percentage radio leaves that flag untouched.
     */
    public void handleEvent(Event event) 
    {
        inputPeriode.setVerlauf(getActiveVerlauf(), false);
        
        if (aufschlagFaktorRadio.getSelection())
        {
            verlaufAnfangEndeLinearDurchschnittProzent.setEndbetragFix(false);
        }
        if (endwertRadio.getSelection())
        {
            verlaufAnfangEndeLinearDurchschnittProzent.setEndbetragFix(true);
        }
    }
    
    /**
     * Both Verlauf objects get the same start amount, so either one can become active without an
     * outdated base value.
     */
    protected void setBetragToVerlauf(Double anfangsbetrag)
    {
        verlaufAnfangEndeLinearDurchschnittProzent.setAnfangsbetrag(anfangsbetrag);
        verlaufZinseszinsLinear.setAnfangsbetrag(anfangsbetrag);
    }
    
    /**
     * True as soon as any one of the three radios is disposed; reading getSelection on a disposed
     * SWT widget throws, so callers can check this first.
     */
    protected boolean radiosDisposed() 
    {
        if (durchschnittProzentRadio.isDisposed() || aufschlagFaktorRadio.isDisposed() ||
                endwertRadio.isDisposed()) 
        {
            return true;
        }
        return false;
    }
    
    /**
     * The value the user edits for the selected radio is left alone and the other two are
     * overwritten from the period's AufwertungsPerioden. For example, with Endwert selected,
     * endbetrag stays as typed while zinsfuss and faktor are recomputed. With no radio selected
     * nothing is written.
     */
    protected void refreshFields()
    {
        AufwertungsPerioden aufwertungsPeriodenManager = model.getAufwertungsPeriodenManager(inputPeriode);
        if (aufschlagFaktorRadio.getSelection())
        {
            verlaufZinseszinsLinear.setZinsfuss(aufwertungsPeriodenManager.getDurchschnittProzent());
            verlaufAnfangEndeLinearDurchschnittProzent.setEndbetrag(aufwertungsPeriodenManager.getEndBetrag());
        }
        if (endwertRadio.getSelection())
        {
            verlaufZinseszinsLinear.setZinsfuss(aufwertungsPeriodenManager.getDurchschnittProzent());
            verlaufAnfangEndeLinearDurchschnittProzent.setFaktor(aufwertungsPeriodenManager.getAufschlagFaktor());
        }
        if (durchschnittProzentRadio.getSelection())
        {
            verlaufAnfangEndeLinearDurchschnittProzent.setFaktor(aufwertungsPeriodenManager.getAufschlagFaktor());
            verlaufAnfangEndeLinearDurchschnittProzent.setEndbetrag(aufwertungsPeriodenManager.getEndBetrag());
        }
    }
    
    /**
     * Lays out three rows on a FormLayout: row n's radio sits n times ROW_HEIGHT from the top (0,
     * ROW_HEIGHT, 2 * ROW_HEIGHT), and each text field is centred vertically on its radio at
     * TEXT_LEFT with a fixed number width.
     */
    private void createGuiElements(Composite parent) 
    {
        setBackground(Design.COMPOSITE_BACKGROUND);

        FormLayout layout = new FormLayout();
        layout.marginHeight = ModulatorSectionClient.LAYOUT_MARGIN;
        layout.marginWidth = ModulatorSectionClient.LAYOUT_MARGIN;
        this.setLayout(layout);

        FormData formData = new FormData();
        formData.top = new FormAttachment(null, 0);
        formData.left = new FormAttachment(null, RADIO_LEFT);
        durchschnittProzentRadio = commonUtils.createStyledRadioButton(this,
                Messages.jaehrl_Veraenderung_in_Prozent);
        durchschnittProzentRadio.setLayoutData(formData);

        formData = new FormData();
        formData.top = new FormAttachment(durchschnittProzentRadio, 0, SWT.CENTER);
        formData.left = new FormAttachment(null, TEXT_LEFT);
        formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
        durchschnittProzentInput = commonUtils.createText(this, "", SWT.RIGHT);
        durchschnittProzentInput.setLayoutData(formData);

        formData = new FormData();
        formData.top = new FormAttachment(null, ROW_HEIGHT);
        formData.left = new FormAttachment(null, RADIO_LEFT);
        aufschlagFaktorRadio = commonUtils.createStyledRadioButton(this, Messages.Aufschlagfaktor);
        aufschlagFaktorRadio.setLayoutData(formData);

        formData = new FormData();
        formData.top = new FormAttachment(aufschlagFaktorRadio, 0, SWT.CENTER);
        formData.left = new FormAttachment(null, TEXT_LEFT);
        formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
        aufschlagfaktorInput = commonUtils.createText(this, "", SWT.RIGHT);
        aufschlagfaktorInput.setLayoutData(formData);

        formData = new FormData();
        formData.top = new FormAttachment(null, 2 * ROW_HEIGHT);
        formData.left = new FormAttachment(null, RADIO_LEFT);
        endwertRadio = commonUtils.createStyledRadioButton(this, Messages.Endwert);
        endwertRadio.setLayoutData(formData);

        formData = new FormData();
        formData.top = new FormAttachment(endwertRadio, 0, SWT.CENTER);
        formData.left = new FormAttachment(null, TEXT_LEFT);
        formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
        endwertInput = commonUtils.createText(this, "", SWT.RIGHT);
        endwertInput.setLayoutData(formData);

        // The parent is laid out only after all six children exist, so the attachments above take
        // effect.
        parent.layout();
        commonUtils.paintBordersFor(this);
    }
    
    /**
     * Starts from fresh Verlauf objects built on the period's amount, then adopts the period's
     * current Verlauf if it is one of the two types. The matching radio is then selected and its
     * current value is replayed through propertyChange as an event with a null old value. If the
     * period's Verlauf is neither type, no radio is selected.
     */
    private void initVerlauf()
    {
        // During construction the Verlauf fields are still null here, so only the period listener
        // is removed.
        removeModelListeners();
        Double anfangsbetrag = inputPeriode.getBetrag();
        verlaufZinseszinsLinear = new VerlaufZinseszinsLinear(anfangsbetrag);
        verlaufAnfangEndeLinearDurchschnittProzent = new VerlaufAnfangEndeLinearDurchschnittProzent(anfangsbetrag);
        Verlauf verlauf = inputPeriode.getVerlauf();
        
        if ((verlauf instanceof VerlaufZinseszinsLinear))
        {
            verlaufZinseszinsLinear = ((VerlaufZinseszinsLinear) verlauf);
            durchschnittProzentRadio.setSelection(true);
            propertyChange(new PropertyChangeEvent(verlaufZinseszinsLinear, "zinsfuss", null, verlaufZinseszinsLinear.getZinsfuss()));
        }   
        if ((verlauf instanceof VerlaufAnfangEndeLinearDurchschnittProzent))
        {
            verlaufAnfangEndeLinearDurchschnittProzent = ((VerlaufAnfangEndeLinearDurchschnittProzent) verlauf);
            // The two lower radios share this Verlauf, and endbetragFix chooses between them: true
            // selects Endwert and false selects Aufschlagfaktor, matching what handleEvent writes.
            boolean endbetragFix = verlaufAnfangEndeLinearDurchschnittProzent.isEndbetragFix();
            if (endbetragFix)
            {
                endwertRadio.setSelection(true);
            }
            else
            {
                aufschlagFaktorRadio.setSelection(true);
            }
            propertyChange(new PropertyChangeEvent(verlaufAnfangEndeLinearDurchschnittProzent, "endbetrag", null, verlaufAnfangEndeLinearDurchschnittProzent.getEndbetrag()));
        }
        // Clears listeners from the Verlauf objects now held; the constructor registers them again
        // in addModelListeners right afterwards.
        removeModelListeners();
    }
    
    private void bindInputFields()
    {
        // Each descriptor names a Double property on one bean, with rounding to int switched off;
        // the bean reference is captured here, so each field stays tied to the object held at this
        // point.
        ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(verlaufZinseszinsLinear);
        paramDesc.setParameterName("zinsfuss");
        paramDesc.setParameterType(Double.class);
        paramDesc.setRoundToInt(false);
        commonUtils.bindText(durchschnittProzentInput, paramDesc);

        paramDesc = new ParameterDescriptor();
        paramDesc.setBean(verlaufAnfangEndeLinearDurchschnittProzent);
        paramDesc.setParameterName("faktor");
        paramDesc.setParameterType(Double.class);
        paramDesc.setRoundToInt(false);
        commonUtils.bindText(aufschlagfaktorInput, paramDesc);
        
        paramDesc = new ParameterDescriptor();
        paramDesc.setBean(verlaufAnfangEndeLinearDurchschnittProzent);
        paramDesc.setParameterName("endbetrag");
        paramDesc.setParameterType(Double.class);
        paramDesc.setRoundToInt(false);
        commonUtils.bindText(endwertInput, paramDesc);
    }
    
    private void addListenersToComponents()
    {
        // Pairs each radio with its text field and sends the group's events to this object's
        // handleEvent.
        RadioTextGroup radioTextGroup = new RadioTextGroup();
        radioTextGroup.addRadioText(durchschnittProzentRadio, durchschnittProzentInput);
        radioTextGroup.addRadioText(aufschlagFaktorRadio, aufschlagfaktorInput);
        radioTextGroup.addRadioText(endwertRadio, endwertInput);
        radioTextGroup.addListener(this);   
    }
    
    private Verlauf getActiveVerlauf()
    {
        // The two lower radios share one Verlauf; the percentage radio, and having no selection,
        // both map to verlaufZinseszinsLinear.
        if (aufschlagFaktorRadio.getSelection() || endwertRadio.getSelection())
        {
            return verlaufAnfangEndeLinearDurchschnittProzent;
        }
        else
        {
            return verlaufZinseszinsLinear;
        }
    }

}
