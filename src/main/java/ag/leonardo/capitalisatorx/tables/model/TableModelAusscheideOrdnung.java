/*
 * Tabulates the values of the Rechnungsgrundlage's first Ausscheideordnung, with one column each
 * for men and women and one row per age. The constructor sets a gender enumeration axis as columns
 * and an integer range from age 0 to the female omega, step 1, as rows. createTable reads begin,
 * end and step from the row axis, checks that they form a walkable range, and then fills one row
 * per age with integer-formatted male and female values. The title joins the Rechnungsgrundlage
 * title with the year from the preferences.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferenceHelper;
import ag.leonardo.capitalisatorx.tables.model.init.GenderInitialisator;
import ag.leonardo.capitalisatorx.tables.model.init.IntegerRangeInitialisator;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.TableRowType;
import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import ag.leonardo.corex.util.LogUtil;

import java.util.List;

public class TableModelAusscheideOrdnung extends TableModel {

  public TableModelAusscheideOrdnung(RechnungsgrundlageType type, TableModelFactory.TableModelId tableModelId) {
    super(type, tableModelId);
    TableAxis columnAxis = new EnumerationAxis();
    // GenderInitialisator fills the column axis with the gender entries that match the two column
    // headers added in createTable.
    columnAxis.init(new GenderInitialisator());
    setColumnAxis(columnAxis);
    int rowBegin = 0;
    // rechnungsgrundlage was loaded by the base constructor, so the model's type must resolve to a
    // Rechnungsgrundlage in the selected group.
    Ausscheideordnung ausscheideordnung = rechnungsgrundlage.getAusscheideordnung1();
    int rowEnd = ausscheideordnung.getFemaleOmega();
    TableAxis rowAxis = new IntegerRangeAxis();
    IntegerRangeInitialisator rowInitialisator = new IntegerRangeInitialisator(rowBegin, rowEnd, 1);
    rowAxis.init(rowInitialisator);
    setRowAxis(rowAxis);
  }

  @Override
  public String getTitle() {
    StringBuffer title = new StringBuffer(rechnungsgrundlage.getTitle());
    title.append(" ").append(RechnungsgrundlagenPreferenceHelper.getYear());
    return title.toString();
  }

  @Override
  public boolean hasParameters() {
    return false;
  }

  @Override
  public List<ParameterDescriptor> getParameterDescriptors() {
    // Returns null rather than an empty list, which matches hasParameters returning false.
    return null;
  }

  @Override
  protected void createTable() {
    // The casts require the row axis to be an IntegerRangeAxis, as set up in the constructor; any
    // other axis type throws ClassCastException.
    int rowStep = ((IntegerRangeAxis)getRowAxis()).getStep();
    int rowBegin = ((IntegerRangeAxis)getRowAxis()).getBegin();
    int rowEnd = ((IntegerRangeAxis)getRowAxis()).getEnd();
    // A zero step would never reach the end, so it is rejected before any table is built.
    if (rowStep == 0) {
      String message = "cannot calculate IntegerRange, because step is zero";
      LogUtil.logInfo(TableModelAusscheideOrdnung.class, message);
      throw new IllegalArgumentException(message);
    }
    // A descending range always walks downward whatever the sign of the configured step: begin 10,
    // end 2 and step 3 give a calculationStep of -3 and the rows 10, 7, 4.
    int calculationStep = rowBegin > rowEnd ? -Math.abs(rowStep) : rowStep;
    // These checks fire only for a negative configured step on an ascending range; a descending
    // range always walks with a negative step.
    if (rowBegin < rowEnd && calculationStep < 0) {
      String message = "cannot calculate IntegerRange, because step is negative, but end value is bigger, than beginn" +
        " value";
      LogUtil.logInfo(TableModelAusscheideOrdnung.class, message);
      throw new IllegalArgumentException(message);
    }
    if (rowBegin > rowEnd && calculationStep > 0) {
      String message = "cannot calculate IntegerRange, because step is positive, but end value is smaller, than beginn" +
        " value";
      LogUtil.logInfo(TableModelAusscheideOrdnung.class, message);
      throw new IllegalArgumentException(message);
    }
    Ausscheideordnung ausscheideordnung = rechnungsgrundlage.getAusscheideordnung1();

    // A fresh Table replaces the previous one, so rows never accumulate across rebuilds.
    table = new Table();
    table.setColumnLabel(Messages.Geschlecht);
    table.setRowLabel(Messages.Alter);
    List<TableRowType> rows = table.getTableRows();

    List<String> columnHeaders = table.getColumnHeaders();
    columnHeaders.add(Messages.Maenner);
    columnHeaders.add(Messages.Frauen);

    // The loop test depends on the direction, and both bounds are inclusive: begin 0, end 5 and
    // step 2 give the rows 0, 2, 4, while begin equal to end gives exactly one row.
    for (int i = rowBegin; calculationStep > 0 ? i <= rowEnd : i >= rowEnd; i += calculationStep) {
      TableRowType row = new TableRowType();
      rows.add(row);
      // The row header is the plain decimal age, unlike the cells, which go through the integer
      // formatter.
      row.setRowHeader("" +i);
      List<String> cells = row.getTableCells();

      // The male value is added before the female value, in the same order as the "Maenner" and
      // "Frauen" column headers.
      cells.add(Formatters.getIntFormat().format(getValueFromAusscheidordnung(ausscheideordnung, Gender.MALE, i)));
      cells.add(Formatters.getIntFormat().format(getValueFromAusscheidordnung(ausscheideordnung, Gender.FEMALE, i)));
    }
  }

  private static Number getValueFromAusscheidordnung(Ausscheideordnung ausscheidordnung, Gender geschlecht, int age) {
    // The value for this age and gender is reduced to its int value before it is formatted.
    return ausscheidordnung.getValue(age, geschlecht).intValue();
  }

  /**
   * Delegates to the base version, which unregisters this model from the preference store and
   * its listeners.
   */
  @Override
  public void releaseResources() {
    super.releaseResources();
  }

  @Override
  public void restoreDefaults() {
    // nothing to do here
  }

  @Override
  public String getColumnLabelText() {
    // No column label text is provided; the Table's column label is set separately in createTable.
    return null;
  }

  @Override
  public String getRowLabelText() {
    return Messages.Alter;
  }
}
