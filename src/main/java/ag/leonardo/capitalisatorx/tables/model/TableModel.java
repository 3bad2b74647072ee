/*
 * Abstract base for table models tied to one Rechnungsgrundlage type, whose table content is
 * produced by subclasses in createTable. The constructor loads the Rechnungsgrundlage group and
 * the Rechnungsgrundlage from the preferences, then registers the model with the platform
 * preference store. It also builds one inner listener that is attached to every axis passed to
 * setColumnAxis or setRowAxis. The table is built lazily by getTable, and it is rebuilt whenever
 * an axis reports a begin, end or step change. Subclass constructors run after the base
 * constructor, so they can already read rechnungsgrundlage and use the listener when they set
 * their axes.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferenceHelper;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.model.Rentenart;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlageGroup;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.PlatformUI;

public abstract class TableModel implements ITableModel, IPropertyChangeListener {

  protected IRechnungsgrundlage rechnungsgrundlage;
  protected IRechnungsgrundlageGroup rechnungsgrundlageGroup;
  protected TableModelFactory.TableModelId tableModelId;
  protected Table table;
  protected PropertyChangeSupport propertyChangeSupport;
  protected RechnungsgrundlageType type;
  /**
   * Read once when the instance is created and afterwards updated only by propertyChange when the
   * "tables.anzahlStellen" preference changes.
   */
  protected int anzahlStellen = PlatformUI.getPreferenceStore().getInt("tables.anzahlStellen");
  private TableAxis columnAxis;
  private TableAxis rowAxis;
  private PropertyChangeListener listener;

  public TableModel(RechnungsgrundlageType type, TableModelFactory.TableModelId tableModelId) {
    this.type = type;
    this.tableModelId = tableModelId;
    refreshRechnungsgrundlagen();
    propertyChangeSupport = new PropertyChangeSupport(this);
    PlatformUI.getPreferenceStore().addPropertyChangeListener(this);
    // Created before any subclass constructor can call setColumnAxis or setRowAxis, so the
    // listener is never null when it is attached to an axis.
    listener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // A field of column/row axis has been changed. Recreate table.
        String propertyName = evt.getPropertyName();
        // Only begin, end and step affect the table layout; other axis property changes are
        // ignored and not forwarded.
        if (propertyName.equals("begin") || propertyName.equals("end") ||
          propertyName.equals("step")) {
          createTable();
          // The axis event is passed on unchanged, so listeners of this model see the axis as the
          // event source.
          propertyChangeSupport.firePropertyChange(evt);
        }
      }
    };
  }

  @Override
  public final Table getTable() {
    // Once a table exists it is reused, and only createTable (through resetTable or an axis
    // change) replaces it.
    if (table == null) {
      createTable();
    }
    return table;
  }

  public final RechnungsgrundlageType getRechnungsgrundlageType() {
    return type;
  }

  public final TableModelFactory.TableModelId getTableModelId() {
    return tableModelId;
  }

  public final void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  public final void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Preference store callback: a new Rechnungsgrundlage group reloads both Rechnungsgrundlage
   * fields, and a new digit count refreshes anzahlStellen.
   */
  public final void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
    if (event.getProperty().equals(CommonConstants.PREFERENCES_RECHNUNGSGRUNDLAGENGROUP_ATTRIBUTE)) {
      // rg is changed
      refreshRechnungsgrundlagen();
    }
    if (event.getProperty().equals("tables.anzahlStellen")) {
      anzahlStellen = PlatformUI.getPreferenceStore().getInt("tables.anzahlStellen");
    }
    // getTable only builds a table when none exists yet; a table built earlier is left as it is.
    getTable();
  }

  /**
   * Loads the Rechnungsgrundlage group and the Rechnungsgrundlage of this model's type from the
   * currently selected group.
   */
  public void refreshRechnungsgrundlagen() {
    // With a null type, as for Zeitrente models created by the factory, both fields stay unset.
    if (type != null) {
      String grundlageGroupId = RechnungsgrundlagenPreferenceHelper.getGrundlageGroupId();
      rechnungsgrundlageGroup = RechnungsgrundlageService.getRechnungsgrundlageGroup(grundlageGroupId);
      rechnungsgrundlage = RechnungsgrundlageService.getRechnungsgrundlage(grundlageGroupId, type);
    }
  }

  public final Rentenart getRentenart() {
    if (type == null) {
      return null;
    }
    // Both Aktivitaet types map to AKTIVITAETSRENTE, and any other type yields null.
    switch (type) {
      case MORTALITAET_MORTALITAET:
        return Rentenart.MORTALITAETSRENTE;
      case AKTIVITAET_MORTALITAET:
        return Rentenart.AKTIVITAETSRENTE;
      case AKTIVITAET_AKTIVITAET:
        return Rentenart.AKTIVITAETSRENTE;
    }
    return null;
  }

  protected abstract void createTable();

  public abstract boolean hasParameters();

  public abstract List<ParameterDescriptor> getParameterDescriptors();

  @Override
  public void releaseResources() {
    PlatformUI.getPreferenceStore().removePropertyChangeListener(this);
    // The listener array is fetched first, and each listener is then removed through
    // removePropertyChangeListener, so no external listener stays registered on this model.
    PropertyChangeListener[] listeners = propertyChangeSupport.getPropertyChangeListeners();
    for (PropertyChangeListener listener : listeners) {
      removePropertyChangeListener(listener);
    }
  }

  public abstract void restoreDefaults();

  public abstract String getColumnLabelText();

  public abstract String getRowLabelText();

  public TableAxis getColumnAxis() {
    return columnAxis;
  }

  public void setColumnAxis(TableAxis columnAxis) {
    TableAxis oldValue = this.columnAxis;
    // The axis must not be null, because the shared axis listener is added to it before the
    // "columnAxis" event fires with the old and new axis.
    this.columnAxis = columnAxis;
    columnAxis.addPropertyChangeListener(listener);
    propertyChangeSupport.firePropertyChange("columnAxis", oldValue, columnAxis);
  }

  public TableAxis getRowAxis() {
    return rowAxis;
  }

  public void setRowAxis(TableAxis rowAxis) {
    TableAxis oldValue = this.rowAxis;
    // The same contract as setColumnAxis applies: rowAxis must not be null, and the "rowAxis"
    // event carries the previous row axis.
    this.rowAxis = rowAxis;
    rowAxis.addPropertyChangeListener(listener);
    propertyChangeSupport.firePropertyChange("rowAxis", oldValue, rowAxis);
  }

  public void resetTable() {
    createTable();
  }

  public void rgChanged() {
    // Requires rechnungsgrundlage and the row axis to be set; the female omega of the first
    // Ausscheideordnung becomes the new row end handed to the row axis initialisator.
    Ausscheideordnung ausscheideordnung = rechnungsgrundlage.getAusscheideordnung1();
    int rowEnd = ausscheideordnung.getFemaleOmega();
    rowAxis.updateInitialisator(rowEnd);
  }
}
