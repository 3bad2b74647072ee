/*
 * Builds an SWT form for an interest calculation over dated amounts: two labelled parameter
 * fields, a compound-interest selector, and an editable grid of periods, each with a date, an
 * amount, a periodicity and a delete icon. The grid reads and writes the model's period list
 * through a content provider, a label provider and a cell modifier. After most edits and
 * deletions, ensureEmptyPeriod keeps one blank period at the end of the list, and the viewer is
 * re-fed with setInput. Setting a date or an amount re-sorts the periods by date and reflows the
 * scrolled form. getRows renders the same rows into a throwaway grid to produce plain strings for
 * printing.
 */
package ag.leonardo.capitalisatorx.zinsen.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.databinding.Validators;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.ui.images.Images;
import ag.leonardo.capitalisatorx.commons.ui.widgets.CenterImageCellRenderer;
import ag.leonardo.capitalisatorx.commons.ui.widgets.TableGridCellRenderer;
import ag.leonardo.capitalisatorx.commons.ui.widgets.WidgetUtils;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.zinsen.editors.ZinsenEditor;
import ag.leonardo.capitalisatorx.zinsen.model.InputPeriodeBetraegeFaelligkeiten;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenBetraegeFaelligkeiten;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModel;

import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.jface.gridviewer.GridTableViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class ZinsenBetraegeFaelligkeitenParameterContent extends Composite {

  private ZinsenBetraegeFaelligkeiten model;

  private Composite editComposite;

  private CommonUtils commonUtils;

  private Section section;

  private GridTableViewer tv;

  private GridTableViewer printTv;

  private CellEditor[] editors;

  private Image delImage;

  private NumberFormat intFormat;

  private class DatesComparator implements Comparator<InputPeriodeBetraegeFaelligkeiten> {
    public int compare(InputPeriodeBetraegeFaelligkeiten o1, InputPeriodeBetraegeFaelligkeiten o2) {
      LocalDate beginn1 = o1.getDatum();
      LocalDate beginn2 = o2.getDatum();
      if (beginn1 == null) {
        return 1;
      }
      else if (beginn2 == null) {
        return -1;
      }
      return beginn1.compareTo(beginn2);
    }
  }

  private DatesComparator datesComparator = new DatesComparator();

  private TableLabelProvider printTableLabelProvider;

  private ScrolledForm form;

  private Control focusableWidget;

  private String[] columns = { Messages.Datum, Messages.Betrag, Messages.Periodizitaet, "" }; // $NON-NLS-1$

  private DateTimeFormatter dateFormat;

  private ZinsenEditor zinsenEditor;

  private static final int BETRAG_INDEX = 1;

  private static final int DEL_PERIOD_INDEX = 3;

  private static final int DEL_ROW_COLUMN_WIDTH = 30;

  public ZinsenBetraegeFaelligkeitenParameterContent(Section parent, CommonUtils commonUtils, ZinsenModel model, ScrolledForm form,
      ZinsenEditor zinsenEditor) {
    super(parent, SWT.NONE);

    // The cast requires the caller to pass a ZinsenBetraegeFaelligkeiten; any other ZinsenModel
    // fails here with a ClassCastException.
    this.model = (ZinsenBetraegeFaelligkeiten) model;
    this.commonUtils = commonUtils;
    this.section = parent;
    this.form = form;
    this.zinsenEditor = zinsenEditor;

    setBackground(Design.COMPOSITE_BACKGROUND);

    FormLayout layout = new FormLayout();
    setLayout(layout);

    // The formatters and the delete icon must be set before createEditComposite, because the label
    // provider uses them while the table is first filled.
    intFormat = Formatters.getIntFormat();
    dateFormat = Formatters.getDateTimeFormatter();
    delImage = Images.getScaled("recycleBin.png", 16, 16); //$NON-NLS-1$

    createEditComposite();
    FormData formData = new FormData();
    formData.left = new FormAttachment(0);
    formData.top = new FormAttachment(0);
    editComposite.setLayoutData(formData);

    this.commonUtils.paintBordersFor(this);

    this.commonUtils.paintBordersFor(this);
  }

  /**
   * Header strings double as the viewer's column properties, so indexOf on this list is how the
   * cell modifier turns a property back into a column index.
   */
  public List<String> getColumnNames() {
    return Arrays.asList(columns);
  }

  /**
   * Each call builds a fresh print viewer on the shell, reads one row of texts per period through
   * the label provider, and then disposes the grid. Rows whose date and amount texts are both
   * empty, such as the trailing blank period, are left out.
   */
  public List<List<String>> getRows() {
    List<List<String>> list = new ArrayList<>();
    createTableCompositeForPrint();
    GridItem[] items = this.printTv.getGrid().getItems();
    for (GridItem tableItem : items) {
      Object data = tableItem.getData();
      if (data instanceof InputPeriodeBetraegeFaelligkeiten) {
        List<String> row = getInputPeriodeStringsForPrint(data);
        if (!isRowEmpty(row)) {
          list.add(row);
        }
      }
    }
    this.printTv.getGrid().dispose();
    return list;
  }

  /**
   * Stacks the parameter rows and the table vertically. The first input field created here becomes
   * the focus target.
   */
  private void createEditComposite() {

    this.editComposite = this.commonUtils.createComposite(this);
    RowLayout rLayout = new RowLayout(SWT.VERTICAL);
    rLayout.spacing = CommonConstants.VERTICAL_SPACING;
    rLayout.fill = true;
    this.editComposite.setLayout(rLayout);

    ParameterDescriptor zinsterminDescriptor = null;
    ParameterDescriptor zinsfussDescriptor = null;
    ParameterDescriptor zinseszinsDescriptor = null;
    zinsterminDescriptor = this.model.getZinsterminParamDescriptor();
    zinsfussDescriptor = this.model.getZinsfussParamDescriptor();
    zinseszinsDescriptor = this.model.getZinsTypParamDescriptor();

    createComposite(zinsterminDescriptor, CommonConstants.NUMBER_FIELD_WIDTH);
    createComposite(zinsfussDescriptor, "% p.a.", CommonConstants.NUMBER_FIELD_WIDTH); // $NON-NLS-1$

    this.commonUtils.createZinseszinsComposite(this.editComposite, zinseszinsDescriptor, CommonConstants.L1, CommonConstants.L2,
        CommonConstants.NUMBER_FIELD_WIDTH - CommonConstants.COMBO_WIDTH_OFFSET);

    Composite c = this.commonUtils.createComposite(this.editComposite);
    c.setBackground(Design.COMPOSITE_BACKGROUND);
    createTableComposite(c);

    // createTableComposite already ensured a blank row, so this normally adds nothing; setInput
    // only runs if a row really was appended.
    boolean added = ensureEmptyPeriod(this.model.getInputPerioden());
    if (added) {
      this.tv.setInput(this.model.getInputPerioden());
    }

    layoutCompositeVerticallyFor(c, this.tv.getControl());

    this.commonUtils.paintBordersFor(this.editComposite);

    layout();
    this.section.getParent().layout();

    // focus the first input field once the UI has been built
    getDisplay().asyncExec(new Runnable() {
      public void run() {
        if (!focusableWidget.isDisposed()) {
          focusableWidget.setFocus();
        }
      }
    });
  }

  /**
   * One-column grid layout with zero spacing. The horizontal margin is the gap between the label
   * start L2 and the field width, and the table grabs the remaining vertical space.
   */
  private void layoutCompositeVerticallyFor(Composite c, Control control) {
    GridLayout gLayout = new GridLayout(1, true);
    gLayout.horizontalSpacing = 0;
    gLayout.verticalSpacing = 0;
    gLayout.marginWidth = CommonConstants.L2 - CommonConstants.NUMBER_FIELD_WIDTH;
    gLayout.marginHeight = 10;
    c.setLayout(gLayout);
    GridData gd = new GridData();
    gd.verticalAlignment = SWT.FILL;
    gd.grabExcessVerticalSpace = true;
    control.setLayoutData(gd);
  }

  /**
   * The first composite created this way supplies focusableWidget. Child 1 is taken because the
   * label-widget composite places the label first.
   */
  private Composite createComposite(ParameterDescriptor descriptor, int fieldWidth) {
    Composite c = this.commonUtils.createComposite(this.editComposite);

    Composite composite = this.commonUtils.createLabelWidgetComposite(c, descriptor, CommonConstants.L1, CommonConstants.L2, fieldWidth);

    if (this.focusableWidget == null) {
      this.focusableWidget = composite.getChildren()[1]; // the input widget following the label
    }
    layoutCompositeForLeft(c, composite, null);
    return c;
  }

  /**
   * Variant with a unit label after the field. It never sets focusableWidget.
   */
  private Composite createComposite(ParameterDescriptor descriptor, String rightLabel, int fieldWidth) {
    Composite c = this.commonUtils.createComposite(this.editComposite);

    Composite composite = this.commonUtils.createLabelWidgetLabelComposite(c, descriptor, rightLabel, CommonConstants.L1,
        CommonConstants.L2, fieldWidth);

    layoutCompositeForLeft(c, composite, null);
    return c;
  }

  /**
   * With no button, the composite is pinned to the top-left corner. With a button, the button sits
   * 10 pixels to the right at number-field width, and the composite is centred vertically on it.
   */
  private void layoutCompositeForLeft(Composite c, Control composite, Control button) {
    c.setLayout(new FormLayout());
    FormData formData = new FormData();
    formData.left = new FormAttachment(0);
    formData.top = button == null ? new FormAttachment(0) : new FormAttachment(button, 0, SWT.CENTER);
    composite.setLayoutData(formData);
    if (button != null) {
      formData = new FormData();
      formData.left = new FormAttachment(composite, 10);
      formData.top = new FormAttachment(0);
      formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
      button.setLayoutData(formData);
    }
  }

  private void createTableComposite(Composite c) {
    // The Mac offset is 22 and every other platform uses 5; the value is passed unchanged to
    // WidgetUtils.createViewer.
    int offset = CommonConstants.isMac() ? 22 : 5;
    this.tv = WidgetUtils.createViewer(c, null, true, null, null, false, this.zinsenEditor.getMenuService(),
        this.zinsenEditor.getMenuID(), offset);
    final Grid table = this.tv.getGrid();
    table.setBackground(Design.COMPOSITE_BACKGROUND);
    // Hit-tests a mouse press by hand. It scans every visible row from the top index and every
    // column's bounds. A press inside the delete column removes that row and restores the trailing
    // blank row. The break only leaves the column loop, so the remaining rows are still checked.
    table.addListener(SWT.MouseDown, new Listener() {
      public void handleEvent(Event event) {
        Point pt = new Point(event.x, event.y);
        for (int index = table.getTopIndex(); index < table.getItemCount(); index++) {
          GridItem item = table.getItem(index);
          for (int i = 0; i < table.getColumnCount(); i++) {
            Rectangle rect = item.getBounds(i);
            if (rect.contains(pt)) {
              if (i == DEL_PERIOD_INDEX) {
                delPeriod(index);
                boolean added = ensureEmptyPeriod(model.getInputPerioden());
                if (added) {
                  tv.setInput(model.getInputPerioden());
                }
              }
              break;
            }
          }
        }
      }
    });

    this.editors = new CellEditor[this.columns.length];

    int columnIndex = 0;
    for (String columnName : this.columns) {
      // Alignment per column: the delete column is centred, periodicity (index 2) is left-aligned,
      // and date and amount are right-aligned.
      GridColumn tc = WidgetUtils.createColumn(table, 21,
          getColumnWidth(columnIndex), columnIndex == DEL_PERIOD_INDEX ? SWT.CENTER
              : (columnIndex == 2 ? SWT.LEFT : SWT.RIGHT), true, columnIndex > this.columns.length - 2);
      tc.setCellRenderer(
          new TableGridCellRenderer(columnIndex == DEL_PERIOD_INDEX ? SWT.CENTER : (columnIndex == 2 ? SWT.LEFT : SWT.RIGHT)));
      // The unnamed delete column gets an image renderer in place of the text renderer set just
      // above.
      if ("".equals(columnName)) { //$NON-NLS-1$
        tc.setCellRenderer(new CenterImageCellRenderer());
      }
      tc.setResizeable(false);
      Composite c1 = this.commonUtils.createComposite(table);
      WidgetUtils.createHeaderLabel(c1, columnName, getColumnWidth(columnIndex), columnIndex, this.tv.getGrid(), null);

      tc.setHeaderControl(c1);
      // A text editor is made for every column, but index 2 is overwritten below with a combo.
      // canModify never allows the delete column to be edited.
      this.editors[columnIndex] = new TextCellEditor(table, SWT.RIGHT);
      columnIndex++;
    }

    // The combo's items are the PERIODIZITAETEN strings, so the value it exchanges with the cell
    // modifier is an Integer index into that array.
    ComboBoxCellEditor combo2 = new ComboBoxCellEditor(table, InputPeriodeBetraegeFaelligkeiten.PERIODIZITAETEN,
        SWT.DROP_DOWN | SWT.READ_ONLY);
    this.editors[2] = combo2;
    ((CCombo) combo2.getControl()).addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // Deactivating on selection closes the drop-down editor as soon as an entry is picked,
        // without waiting for focus loss.
        combo2.deactivate();
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });

    this.tv.setCellEditors(this.editors);
    this.tv.setCellModifier(new PeriodsCellModifier());
    this.tv.setColumnProperties(this.columns);
    this.tv.setContentProvider(new TableContentProvider());
    this.tv.setLabelProvider(new TableLabelProvider());
    this.tv.getGrid().setLinesVisible(false);

    List<InputPeriodeBetraegeFaelligkeiten> periods = this.model.getInputPerioden();
    ensureEmptyPeriod(periods);
    this.tv.setInput(periods);

    WidgetUtils.configureEditorActivation(this.tv);
  }

  /**
   * The amount column is 15 pixels wider than a number field, the delete column is 30, and date
   * and periodicity use the plain number-field width.
   */
  private int getColumnWidth(int columnIndex) {
    if (columnIndex == BETRAG_INDEX) {
      return CommonConstants.NUMBER_FIELD_WIDTH + 15;
    }
    return (columnIndex == DEL_PERIOD_INDEX) ? DEL_ROW_COLUMN_WIDTH : CommonConstants.NUMBER_FIELD_WIDTH;
  }

  /**
   * Removes the period through the model, refreshes the viewer and reflows the form so the
   * scrolled area shrinks. Indices below 0 and an empty list are ignored.
   */
  private void delPeriod(int index) {
    List<InputPeriodeBetraegeFaelligkeiten> periods = this.model.getInputPerioden();
    if (periods != null && periods.size() > 0 && index >= 0) {
      this.model.removeInputPeriode(index);
      this.tv.setInput(periods);
      doReflow();
    }
  }

  /**
   * The form must be reflowed after every change in row count, or its scroll extent keeps the old
   * table height.
   */
  private void doReflow() {
    layout();
    getParent().layout();
    this.form.reflow(true);
  }

  /**
   * Returns true only when a blank period was appended. An empty list always gets one. Otherwise
   * the last period counts as blank when both its date and amount are null; in that case nothing
   * is added. For example, a list ending in a period with amount 100 and no date gets a new blank
   * row. Callers must call setInput themselves when this returns true.
   */
  private boolean ensureEmptyPeriod(List<InputPeriodeBetraegeFaelligkeiten> periods) {
    int size = periods.size();
    InputPeriodeBetraegeFaelligkeiten lastPeriod = null;
    Double lastBetrag = null;
    LocalDate lastBeginn = null;
    if (size > 0) {
      lastPeriod = periods.get(periods.size() - 1);
      lastBeginn = lastPeriod.getDatum();
      lastBetrag = lastPeriod.getBetrag();
    }
    // add new empty period only if last period is not already empty
    if (!(size == 0) && lastBeginn == null && lastBetrag == null) {
      return false;
    }

    InputPeriodeBetraegeFaelligkeiten period = new InputPeriodeBetraegeFaelligkeiten();
    this.model.addInputPeriode(period);
    doReflow();
    return true;
  }

  private String getDateStr(InputPeriodeBetraegeFaelligkeiten periode) {
    LocalDate beginn = periode.getDatum();
    if (beginn == null) {
      return ""; //$NON-NLS-1$
    }
    return ("" + this.dateFormat.format(beginn)); //$NON-NLS-1$
  }

  /**
   * Dates sort ascending, and periods without a date go last, so the blank row stays at the
   * bottom.
   */
  private boolean sortDates(InputPeriodeBetraegeFaelligkeiten ip) {
    return sort(ip, this.datesComparator);
  }

  /**
   * Snapshots the current order, sorts the model's list in place and refreshes the viewer. When
   * any position changed, editing of the amount column for the edited period is scheduled.
   * Example: periods A, B and a blank row; giving the blank row a date earlier than A's moves it
   * to the front, so this returns true.
   */
  private boolean sort(InputPeriodeBetraegeFaelligkeiten ip, Comparator<InputPeriodeBetraegeFaelligkeiten> comparator) {
    List<InputPeriodeBetraegeFaelligkeiten> periods = this.model.getInputPerioden();
    List<InputPeriodeBetraegeFaelligkeiten> before = new ArrayList<>();
    for (InputPeriodeBetraegeFaelligkeiten period : periods) {
      before.add(period);
    }

    Collections.sort(periods, comparator);

    this.tv.setInput(this.model.getInputPerioden());
    boolean orderChanged = orderChanged(before, periods);
    if (orderChanged) {
      editCellLater(ip, 1);
      return true;
    }
    return false;
  }

  /**
   * Runs on the UI thread after the current editor has closed, so the new edit does not clash with
   * the one being committed. Display.getCurrent requires the caller to be on the UI thread.
   */
  private void editCellLater(final InputPeriodeBetraegeFaelligkeiten ip, final int column) {
    Display.getCurrent().asyncExec(new Runnable() {
      public void run() {
        tv.getGrid().select((2 * model.getInputPerioden().indexOf(ip) + 1));
        tv.editElement(ip, column);
      }
    });
  }

  /**
   * Compares by identity position by position. Both lists hold the same elements, so their sizes
   * match and get(i) stays in range.
   */
  private boolean orderChanged(List<InputPeriodeBetraegeFaelligkeiten> before, List<InputPeriodeBetraegeFaelligkeiten> after) {
    int i = 0;
    for (InputPeriodeBetraegeFaelligkeiten p : before) {
      if (p != after.get(i)) {
        return true;
      }
      i++;
    }
    return false;
  }

  private boolean isLastPeriod(InputPeriodeBetraegeFaelligkeiten periode) {
    List<InputPeriodeBetraegeFaelligkeiten> periods = this.model.getInputPerioden();
    if (periods != null && periods.size() > 0 && periods.get(periods.size() - 1).equals(periode)) {
      return true;
    }
    return false;
  }

  /**
   * Called after a date or amount change. A true result from sortDates means the row moved, so it
   * is scrolled into view.
   */
  protected void handleModify(InputPeriodeBetraegeFaelligkeiten periode) {
    boolean editingStopped = sortDates(periode);
    if (editingStopped) {
      this.tv.reveal(periode);
    }
    // ensureEmptyPeriod reflowed before the caller's setInput showed the new blank row
    doReflow();
  }

  private class TableContentProvider implements IStructuredContentProvider {
    public Object[] getElements(Object inputElement) {
      return ZinsenBetraegeFaelligkeitenParameterContent.this.model.getInputPerioden().toArray();
    }

    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
  }

  private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

    /**
     * Every row except the last gets the delete icon, so the trailing blank period cannot be
     * deleted from the grid. When no icon applies, the case falls through to default and returns
     * null.
     */
    public Image getColumnImage(Object element, int columnIndex) {
      switch (columnIndex) {
      case DEL_PERIOD_INDEX:
        InputPeriodeBetraegeFaelligkeiten periode = (InputPeriodeBetraegeFaelligkeiten) element;
        if (ZinsenBetraegeFaelligkeitenParameterContent.this.model.getInputPerioden().size() > 0
            && !ZinsenBetraegeFaelligkeitenParameterContent.this.isLastPeriod(periode)) {
          return ZinsenBetraegeFaelligkeitenParameterContent.this.delImage;
        }
      default:
        return null;
      }
    }

    public String getColumnText(Object element, int columnIndex) {
      InputPeriodeBetraegeFaelligkeiten periode = (InputPeriodeBetraegeFaelligkeiten) element;
      switch (columnIndex) {
      case 0:
        return ZinsenBetraegeFaelligkeitenParameterContent.this.getDateStr(periode);
      case BETRAG_INDEX:
        Double betrag = periode.getBetrag();
        // A non-null amount is rounded to a whole number and formatted with the integer format, so
        // 1234.6 displays as 1235 with the format's grouping. A null amount shows as an empty
        // cell.
        String retStr = "" + (betrag == null ? "" : betrag); //$NON-NLS-1$ //$NON-NLS-2$
        if (betrag != null) {
          retStr = ZinsenBetraegeFaelligkeitenParameterContent.this.intFormat.format(Math.round(betrag));
        }
        return retStr;
      case 2:
        Integer p = periode.getPeriodizitaet();
        String[] periodizitaetStrs = InputPeriodeBetraegeFaelligkeiten.PERIODIZITAETEN;
        // The stored periodicity is used directly as an index into PERIODIZITAETEN, matching the
        // combo's item order.
        return periodizitaetStrs[p.intValue()];
      case DEL_PERIOD_INDEX:
        return "";
      default:
        return "";
      }
    }
  }

  private class PeriodsCellModifier implements ICellModifier {

    /**
     * Periodicity is always editable. For other columns, if a blank row had to be appended, the
     * viewer is refreshed and this edit is refused; the user clicks again on the refreshed table.
     * Only date and amount are editable; the delete column is not.
     */
    public boolean canModify(Object element, String property) {
      int columnIndex = ZinsenBetraegeFaelligkeitenParameterContent.this.getColumnNames().indexOf(property);
      if (columnIndex == 2) {
        return true; // always ready for Table interaction
      }

      boolean added = ensureEmptyPeriod(ZinsenBetraegeFaelligkeitenParameterContent.this.model.getInputPerioden());
      if (added) {
        ZinsenBetraegeFaelligkeitenParameterContent.this.tv
            .setInput(ZinsenBetraegeFaelligkeitenParameterContent.this.model.getInputPerioden());
        return false;
      }

      if (Messages.Betrag.equals(property) || Messages.Datum.equals(property)) {
        return true;
      }
      return false;
    }

    /**
     * Supplies the editor's start value: the formatted date string, the raw amount text (without
     * rounding) or the periodicity index. The grid selection is cleared before the value is handed
     * over.
     */
    public Object getValue(Object element, String property) {
      int columnIndex = ZinsenBetraegeFaelligkeitenParameterContent.this.getColumnNames().indexOf(property);

      boolean added = ensureEmptyPeriod(ZinsenBetraegeFaelligkeitenParameterContent.this.model.getInputPerioden());
      if (added) {
        ZinsenBetraegeFaelligkeitenParameterContent.this.tv
            .setInput(ZinsenBetraegeFaelligkeitenParameterContent.this.model.getInputPerioden());
      }
      Object result = null;
      InputPeriodeBetraegeFaelligkeiten periode = (InputPeriodeBetraegeFaelligkeiten) element;
      switch (columnIndex) {
      case 0:
        return ZinsenBetraegeFaelligkeitenParameterContent.this.getDateStr(periode);
      case BETRAG_INDEX:
        Double betrag = periode.getBetrag();
        result = "" + (betrag == null ? "" : betrag); //$NON-NLS-1$ //$NON-NLS-2$
        break;
      case 2:
        result = periode.getPeriodizitaet();
        break;
      default:
        result = ""; //$NON-NLS-1$
        break;
      }
      ZinsenBetraegeFaelligkeitenParameterContent.this.tv.getGrid().deselectAll();
      return result;
    }

    public void modify(Object element, String property, Object value) {
      int columnIndex = ZinsenBetraegeFaelligkeitenParameterContent.this.getColumnNames().indexOf(property);
      // The viewer passes the grid item rather than the model element here, so the period is taken
      // from the item's data.
      GridItem item = (GridItem) element;
      InputPeriodeBetraegeFaelligkeiten periode = (InputPeriodeBetraegeFaelligkeiten) item.getData();

      boolean added = ensureEmptyPeriod(ZinsenBetraegeFaelligkeitenParameterContent.this.model.getInputPerioden());
      if (added) {
        ZinsenBetraegeFaelligkeitenParameterContent.this.tv
            .setInput(ZinsenBetraegeFaelligkeitenParameterContent.this.model.getInputPerioden());
        return;
      }

      switch (columnIndex) {
      case 0:
        // The text is parsed with Validators.parseDate. Any parse exception leaves the old date
        // unchanged without a message. A date already used by another period shows an error box
        // and is not stored.
        String valueString = ((String) value).trim();
        try {
          LocalDate cal = Validators.parseDate(valueString);
          if (!isDateUnique(cal, periode)) {
            showErrorDateAlreadyExist(dateFormat.format(cal));
            return;
          }
          periode.setDatum(cal);
        }
        catch (Exception e) {
          return;
        }
        // Setting a date on the blank row makes it non-blank, so a new blank row is appended
        // before the list is sorted.
        added = ensureEmptyPeriod(ZinsenBetraegeFaelligkeitenParameterContent.this.model.getInputPerioden());
        if (added) {
          ZinsenBetraegeFaelligkeitenParameterContent.this.tv
              .setInput(ZinsenBetraegeFaelligkeitenParameterContent.this.model.getInputPerioden());
        }
        handleModify(periode);
        break;
      case BETRAG_INDEX:
        String valueString_betrag = ((String) value).trim();
        Double betrag = null;
        // An empty string or the literal "null" clears the amount. Text that fails to parse is
        // ignored and the old amount is kept.
        if (!"null".equals(valueString_betrag) && !"".equals(valueString_betrag)) { //$NON-NLS-1$ //$NON-NLS-2$
          try {
            betrag = Double.parseDouble(valueString_betrag);
          }
          catch (Exception e) {
            return;
          }
        }
        periode.setBetrag(betrag);
        handleModify(periode);
        break;
      case 2:
        // The combo editor hands back the selected index as an Integer. Only a refresh is needed,
        // since periodicity does not affect sort order or the blank-row check.
        Integer valueInteger = (Integer) value;
        periode.setPeriodizitaet(valueInteger);
        ZinsenBetraegeFaelligkeitenParameterContent.this.tv.refresh();
        break;
      default:
        break;
      }
    }

    /**
     * Periods without a date and the period being edited itself (by equals) are skipped, so
     * re-entering a row's own date is accepted.
     */
    private boolean isDateUnique(LocalDate cal, InputPeriodeBetraegeFaelligkeiten periode) {
      List<InputPeriodeBetraegeFaelligkeiten> periods = ZinsenBetraegeFaelligkeitenParameterContent.this.model.getInputPerioden();
      for (InputPeriodeBetraegeFaelligkeiten period : periods) {
        if (period.getDatum() != null && period.getDatum().equals(cal) && !periode.equals(period)) {
          return false;
        }
      }
      return true;
    }
  }

  /**
   * The message box is modal and blocks until dismissed. Afterwards modify returns without storing
   * the date.
   */
  private void showErrorDateAlreadyExist(String date) {
    String message = Messages.Das_Datum + "  " + date + " " + Messages.existiert_schon; //$NON-NLS-1$//$NON-NLS-2$
    final String title = Messages.Fehler;
    showMessageError(title, message);
  }

  private void showMessageError(String title, String message) {
    int style = SWT.ICON_ERROR;
    MessageBox messageBox = new MessageBox(this.editComposite.getShell(), style);
    messageBox.setMessage(message);
    messageBox.setText(title);
    messageBox.open();
  }

  /**
   * Only the date and amount texts are checked. Periodicity always has a text, so it cannot mark a
   * row as filled.
   */
  private boolean isRowEmpty(List<String> row) {
    for (int i = 0; i < 2; i++) {
      String str = row.get(i);
      if (str != null && !str.equals("")) {
        return false;
      }
    }
    return true;
  }

  /**
   * The print grid lives on the shell outside this composite's layout. Its label provider is kept
   * in a field so getInputPeriodeStringsForPrint can ask it for cell texts directly.
   */
  private void createTableCompositeForPrint() {
    this.printTv = new GridTableViewer(getShell(), SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
    Grid table = this.printTv.getGrid();
    table.setHeaderVisible(true);
    for (String columnName : this.columns) {
      GridColumn tc = new GridColumn(table, SWT.LEFT);
      tc.setText(columnName);
    }

    this.printTv.setColumnProperties(this.columns);
    this.printTv.setContentProvider(new TableContentProvider());
    this.printTableLabelProvider = new TableLabelProvider();
    this.printTv.setLabelProvider(this.printTableLabelProvider);
    List<InputPeriodeBetraegeFaelligkeiten> periods = this.model.getInputPerioden();
    this.printTv.setInput(periods);
  }

  /**
   * Produces one string per print column in header order. The delete column always yields an empty
   * string.
   */
  private List<String> getInputPeriodeStringsForPrint(Object data) {
    int columnsNum = printTv.getGrid().getColumnCount();
    List<String> row = new ArrayList<>();
    for (int i = 0; i < columnsNum; i++) {
      row.add(printTableLabelProvider.getColumnText(data, i));
    }
    return row;
  }
}
