/*
 * Builds a grid of capitalization factors for one capitalizable bean, with one cell for each pair
 * of row-axis and column-axis values. For each cell it binds the two axis values into the bean's
 * matching properties, asks KapitalisierungsService for the factor and stores it rounded to
 * anzahlStellen digits. Parameters come from bean introspection of the capitalizable, and axes are
 * made from a properties file that maps parameter names to axis classes. One listener, attached to
 * the bean and the axes, rebuilds the table and re-fires events to this model's listeners, while
 * preference changes swap the Rechnungsgrundlage and move axis ends to omega. setCapitalizable
 * must run before the axes are set, and both axes must be set before a table is built.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.DauerByAge;
import ag.leonardo.capitalisatorx.commons.model.DauerByYears;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.commons.util.Resource;
import ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferenceHelper;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.TableRowType;
import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.model.Capitalizable;
import ag.leonardo.core.model.CapitalizableZeitrente;
import ag.leonardo.core.model.Rentenart;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import ag.leonardo.corex.util.LogUtil;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.PlatformUI;

public class TableModelWithCapitalizable  implements ITableModel, IPropertyChangeListener
{
	/**
	 * Keyed by bean property name; createParameterList replaces the whole table rather than
	 * editing it, so entries never outlive a capitalizable or invisible-list change.
	 */
	private Hashtable<String,ParameterDescriptor>  parameterList = new Hashtable<String,ParameterDescriptor>();
	private PropertyChangeSupport propertyChangeSupport;
	/**
	 * Static and loaded lazily by the first createAxis call, so all instances share one copy of
	 * the axis configuration.
	 */
	private static Properties axisParamConfig = null;
	
	private CapitalizableWithPropertyChangeListener capitalizable;
	private TableAxis rowAxis;
	private TableAxis columnAxis;
	private Table table;
    private List<String> invisibleParametersList;
	private RechnungsgrundlageType type;
	private List<String> priorityList;

	private List<String> placeHolderList;

	private String columnNameAlias;

	private String[] groupTitles;

	private TableModelFactory.TableModelId tableModelId;

	/**
	 * Scale used for every factor cell; read from the preference store here, then refreshed by
	 * propertyChange or overridden by setDecimalDigits.
	 */
	private int anzahlStellen = PlatformUI.getPreferenceStore().getInt("tables.anzahlStellen");
	private String treeNodeName;
	/**
	 * Made in setCapitalizable and attached both to the bean and to each axis, so axis and
	 * parameter events all go through the same handler.
	 */
	private PropertyChangeListener listener;
	
	
	/**
	 * Registers with the global preference store; releaseResources is the only place that removes
	 * it again.
	 */
	public TableModelWithCapitalizable(RechnungsgrundlageType type)
	{
		this.type = type;
		propertyChangeSupport = new PropertyChangeSupport(this);
		PlatformUI.getPreferenceStore().addPropertyChangeListener(this);
	}
	
	/**
	 * Built from parts; for an AufEinLeben Aktivitaetsrente with tree node name N it yields
	 * Messages.Aktivitaet + " - " + Messages.auf_ein_Leben + " - N (year)", and a Zeitrente gets
	 * no year suffix.
	 */
	public String getTitle() 
	{
		StringBuffer title = new StringBuffer("");
		
		switch (getRentenart())
		{
			case AKTIVITAETSRENTE : title.append(Messages.Aktivitaet); break;
			case MORTALITAETSRENTE: title.append(Messages.Mortalitaet); break;
			case ZEITRENTE        : title.append(Messages.Zeitrente); break;
			default: break;
		}

		if(capitalizable instanceof AufEinLeben)
			title.append(" - ").append(Messages.auf_ein_Leben);
		else if(capitalizable instanceof AufZweiLeben)
			title.append(" - ").append(Messages.auf_zwei_Leben);
		
		if (treeNodeName != null) 
			title.append(" - ").append(treeNodeName);

		if (!Rentenart.ZEITRENTE.equals(getRentenart()))
			title.append(" (").append(RechnungsgrundlagenPreferenceHelper.getYear()).append(")");
		
		return title.toString();
	}

	public RechnungsgrundlageType getRechnungsgrundlagenType()
	{
		return type;
	}

	public List<String> getPriorityList()
	{
		return priorityList;
	}

	public void setPriorityList(List<String> priorityList)
	{
		this.priorityList = priorityList;
	}

	public List<String> getPlaceHolderList()
	{
		return placeHolderList;
	}

	public void setPlaceHolderList(List<String> placeHolderList)
	{
		this.placeHolderList = placeHolderList;
	}

	public TableAxis getColumnAxis()
	{
		return columnAxis;
	}

	public void setColumnAxis(TableAxis columnAxis)
	{
		// The axis gets the listener made in setCapitalizable, so that call must come first for
		// axis changes such as begin or end to rebuild the table.
		TableAxis oldValue = this.columnAxis;
		this.columnAxis = columnAxis;
		
		this.columnAxis.addPropertyChangeListener(listener);
		
		// PropertyChangeSupport skips the event when old and new are equal and non-null, so
		// setting the same axis again notifies no one.
		propertyChangeSupport.firePropertyChange("columnAxis", oldValue, columnAxis);
	}

	public TableAxis getRowAxis()
	{
		return rowAxis;
	}

	public void setRowAxis(TableAxis rowAxis)
	{
		TableAxis oldValue = this.rowAxis;
		this.rowAxis = rowAxis;
		this.rowAxis.addPropertyChangeListener(listener);
	      
		propertyChangeSupport.firePropertyChange("rowAxis", oldValue, rowAxis);
	}

	public void setCapitalizable(CapitalizableWithPropertyChangeListener capitalizable)
	{
		CapitalizableWithPropertyChangeListener oldValue = this.capitalizable;
		this.capitalizable = capitalizable;
		
	    // Gender changes recompute omega from the current preferences and move the axis ends.
	    // begin, end and step events rebuild the table and are passed on. Events for a known
	    // parameter are passed on, with a rebuild only when the parameter is not an axis
	    // parameter, because createTable writes the axis parameters itself for each cell and
	    // rebuilding on those would recurse.
	    listener = new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				final String propertyName = evt.getPropertyName();
				if(propertyName.equals("gender") || evt.getPropertyName().equals("gender1") || evt.getPropertyName().equals("gender2") )
					setOmegaInAxes(null);

				if( propertyName.equals("begin") || propertyName.equals("end") || propertyName.equals("step") )
				{
					createTable();
					propertyChangeSupport.firePropertyChange(evt);
				}
				
				if(getParameter(propertyName) != null)
				{
					if (!isAxis(getParameter(propertyName)))
						createTable();
					propertyChangeSupport.firePropertyChange(evt);
				}		
			}
		};
		
		// The bean is introspected only after the listener is attached, and the parameter list is
		// then rebuilt for the new bean's class.
		this.capitalizable.addPropertyChangeListener(listener);
		createParameterList();
		propertyChangeSupport.firePropertyChange("capitalizable", oldValue, capitalizable);
	}

	public Capitalizable getCapitalizable()
	{
		return capitalizable;
	}

	public Collection<ParameterDescriptor> getParameterList()
	{
		// Copies into a new list so callers can sort or change it without touching the Hashtable.
		ArrayList<ParameterDescriptor> al = new ArrayList<ParameterDescriptor>();
		
		Collection<ParameterDescriptor> values = parameterList.values();
		Iterator<ParameterDescriptor> iterator = values.iterator();
		while (iterator.hasNext())
		{
			ParameterDescriptor pd = iterator.next();
			al.add(pd);
		}
			
		//sort the list to ensure same order
		Collections.sort(al, new ParameterDescriptorComparator(this));
		
		return al;
	}
	
	/**
	 * Looks up "<name>.class" and the optional "<name>.initialisator" for the descriptor's
	 * parameter name, so parameter zins reads zins.class and zins.initialisator. Returns null if
	 * the configuration file cannot be read.
	 */
	public static TableAxis createAxis(ParameterDescriptor parameterDescriptor) 
	{
		if (axisParamConfig == null)
		{
			axisParamConfig = new Properties();
			final String configFile = "axis_parameter_configuration.properties";
			BufferedInputStream input = Resource.getResource(configFile, TableModelWithCapitalizable.class);
			try
			{
				axisParamConfig.load(input);
			}
			catch (IOException e)
			{
				LogUtil.logError(TableModelWithCapitalizable.class, "could not read axis configuration" , e);
				return null;
			}
			finally 
			{
				if(input != null)
				{
					try
					{
						input.close();
					}
					catch (IOException e)
					{
						LogUtil.logWarning(TableModelWithCapitalizable.class, "exception while closing input" , e);
					}
				}
			}
		}
		
		TableAxis axis = null;
		String axisClass = (String)axisParamConfig.get(parameterDescriptor.getParameterName() + ".class");
		try
		{
			// The configured class needs a public no-argument constructor; any reflection failure
			// is logged and the axis stays null.
			axis = (TableAxis) Class.forName(axisClass).getDeclaredConstructor().newInstance();
			axis.setParameterDescriptor(parameterDescriptor);
		}
		catch (InstantiationException e)
		{
			LogUtil.logError(TableModelWithCapitalizable.class, "could not instantiate axis class " + axisClass, e);
		}
		catch (IllegalAccessException e)
		{
			LogUtil.logError(TableModelWithCapitalizable.class, "illegal access to axis class "+ axisClass, e);
		}
		catch (ClassNotFoundException e)
		{
			LogUtil.logError(TableModelWithCapitalizable.class, "could not find axis class " + axisClass, e);
		}
		catch (IllegalArgumentException | InvocationTargetException |NoSuchMethodException | SecurityException e)
		{
			LogUtil.logError(TableModelWithCapitalizable.class, axisClass, e);
		}			
		
		Object initialisator = null;
		String valueProviderClass = (String)axisParamConfig.get(parameterDescriptor.getParameterName() + ".initialisator");
		// The initialisator is optional; when configured, its new instance is passed to axis.init
		// after the descriptor has been set.
		if(valueProviderClass != null) 		{
			try
			{
				initialisator = Class.forName(valueProviderClass).getDeclaredConstructor().newInstance();
				axis.init(initialisator);
			}
			catch (InstantiationException e)
			{
				LogUtil.logError(TableModelWithCapitalizable.class, 
				"could not instantiate value provider class " + valueProviderClass, e);
			}
			catch (IllegalAccessException e)
			{
				LogUtil.logError(TableModelWithCapitalizable.class, 
				"illegal access to value provider class "+ valueProviderClass, e);
			}
			catch (ClassNotFoundException e)
			{
				LogUtil.logError(TableModelWithCapitalizable.class, 
				"could not find value provider class " + valueProviderClass, e);
			}
			catch (IllegalArgumentException | InvocationTargetException |NoSuchMethodException | SecurityException e)
			{
				LogUtil.logError(TableModelWithCapitalizable.class, axisClass, e);
			}			
		}
		return axis;
	}

	public ParameterDescriptor getParameter(String paramName) 
	{
		// Null for names that are not bean properties or are in the excluded list of
		// createParameterList.
		return parameterList.get(paramName);
	}

	// Schauen ob der Parameter eine Achse ist
	public boolean isAxis(ParameterDescriptor pd) 
	{
		// Compares only with the first element of each axis, so both axes must already be set.
		if (!pd.equals(columnAxis.getFirstElement()) && !pd.equals(rowAxis.getFirstElement()))
			return false;
		return true;
	}

	//TODO handle exceptions
	public Table getTable() 
	{
		// Builds lazily on first access; later calls return the same table until resetTable or a
		// listener-triggered rebuild replaces it.
		if (table == null)
		{
			createTable();
		}
		return table;
	}

	public void resetTable() 
	{
		createTable();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
		this.propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) 
	{
		this.propertyChangeSupport.removePropertyChangeListener(listener);
	}
	
	public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) 
	{
		// A change of the basis group reloads the Rechnungsgrundlage for this model's type,
		// adjusts the axis ends to its omega and hands it to the bean; Zeitrente beans are left
		// unchanged.
		if(event.getProperty().equals(CommonConstants.PREFERENCES_RECHNUNGSGRUNDLAGENGROUP_ATTRIBUTE) && !(capitalizable instanceof CapitalizableZeitrente))
		{
			final String rechnungsgrundlageGroupId = RechnungsgrundlagenPreferenceHelper.getGrundlageGroupId();
			final IRechnungsgrundlage rechnungsgrundlagen = RechnungsgrundlageService.getRechnungsgrundlage(rechnungsgrundlageGroupId,type);

			setOmegaInAxes(rechnungsgrundlagen);
			capitalizable.setRechnungsgrundlage(rechnungsgrundlagen);
		}
		
		if (event.getProperty().equals("tables.anzahlStellen"))
		{
			anzahlStellen = PlatformUI.getPreferenceStore().getInt("tables.anzahlStellen");
			// An old value of null makes PropertyChangeSupport always fire. The table is not
			// rebuilt here, so the new scale shows only on the next createTable.
			propertyChangeSupport.firePropertyChange("tables.anzahlStellen", null, anzahlStellen);
		}
	}
	
	public void setInvisibleParametersList(List<String> invisibleParametersList) 
	{
		this.invisibleParametersList =  invisibleParametersList;
		// Rebuilds the descriptors so their hidden flags follow the new list; a null list hides
		// nothing.
		createParameterList();
	}
	
	public void setTreeNodeName(String name) 
	{
		treeNodeName = name;
	}

	public void setDecimalDigits(int decimalDigits) 
	{
		// Changes only the scale of later builds and fires no event.
		this.anzahlStellen = decimalDigits;
	}

	public void setColumnNameAlias( String columnNameAlias) 
	{
		this.columnNameAlias = columnNameAlias;
	}
	
	public String getColumnNameAlias() 
	{
		return columnNameAlias;
	}
	
	public String[] getGroupTitles() 
	{
		return groupTitles;
	}
	
	public void setGroupTitles(String[] groupTitles) 
	{
		this.groupTitles = groupTitles;
	}
	
	public TableModelFactory.TableModelId getTableModelId() 
	{
		return tableModelId;
	}
	
	public void setTableModelId(TableModelFactory.TableModelId tableModelId) 
	{
		this.tableModelId = tableModelId;
	}
	
	public Table getLastTable() 
	{
		// Unlike getTable, never builds, so it returns null before the first build.
		return table;
	}
	
	public Rentenart getRentenart() 
	{
		// A Zeitrente bean wins over the type; any type not listed below gives null.
		if (capitalizable instanceof CapitalizableZeitrente)
			return Rentenart.ZEITRENTE;

		switch (type)
		{
			case MORTALITAET_MORTALITAET: return Rentenart.MORTALITAETSRENTE;
			case AKTIVITAET_MORTALITAET:  return Rentenart.AKTIVITAETSRENTE;
			case AKTIVITAET_AKTIVITAET:   return Rentenart.AKTIVITAETSRENTE;
			default:                      return null;
		}
	}
	
	private void createTable() 
	{
		// Each build makes a new Table, so callers holding the old one keep stale data.
		table = new Table(); 		

		List<TableRowType> rows = table.getTableRows();
		List<String> columnHeaders = table.getColumnHeaders();
		
		// Spaltenbeschriftung
		for( Object x_val : columnAxis.getValues() )
		{
			String x_valStr = x_val.toString();
			// Whole numbers lose their decimal part and gain a leading space: 5.0 becomes " 5",
			// while 5.5 stays "5.5"; with unit u they become " 5 u" and "5.5 u".
			if (isInteger(x_valStr)) // without decimal point when value is integer
				x_valStr = " " + Double.valueOf(x_valStr).intValue();
			if (!columnAxis.getUnit().isEmpty())
				x_valStr += " " + columnAxis.getUnit();
			columnHeaders.add(x_valStr);
		}
		
		DataBindingContext dbc = new DataBindingContext();		
		try
		{
			// ON_REQUEST means values move only on the explicit updateModels call below. Each
			// binding copies a ValueAdapter field into the bean property named by its axis.
			UpdateValueStrategy modelToTargetStrategyColumn = new UpdateValueStrategy(UpdateValueStrategy.POLICY_ON_REQUEST);
			UpdateValueStrategy modelToTargetStrategyRow = new UpdateValueStrategy(UpdateValueStrategy.POLICY_ON_REQUEST);
	
			ValueAdapter valueAdapter = new ValueAdapter();
			
			dbc.bindValue(
				BeanProperties.value(ValueAdapter.class, "xvalue").observe(valueAdapter),
				BeanProperties.value(columnAxis.getParameterName()).observe(capitalizable), null, modelToTargetStrategyColumn);
			
			dbc.bindValue(
				BeanProperties.value(ValueAdapter.class, "yvalue").observe(valueAdapter),
				BeanProperties.value(rowAxis.getParameterName()).observe(capitalizable), null, modelToTargetStrategyRow);
			
			for( Object y_val : rowAxis.getValues() )
			{
				final TableRowType row = new TableRowType();
				rows.add(row);
				
				// Zeilenbeschriftung
				row.setRowHeader("" + y_val); 
				if (y_val instanceof DauerByYears)
				{
					final Double val = ((DauerByYears)y_val).getValue();
					// For a Zeitrente a duration of 101 is labelled Messages.ewig; otherwise a
					// whole value such as 3.0 shows as "3", and 3.5 keeps the toString text.
					if (capitalizable instanceof CapitalizableZeitrente && val != null && val.intValue() == 101)
						row.setRowHeader(Messages.ewig);
					else if (val != null && val.doubleValue() == val.intValue())
						row.setRowHeader("" + val.intValue());
				}
				
				List<String> cells = row.getTableCells();
				for( Object x_val : columnAxis.getValues() )
				{
					// integer values are passed on as double
					if( x_val instanceof Integer)
						x_val = new Double(((Integer) x_val).intValue()); 
					
					// If value is dauer, recalculate dauer day of month.
					if( x_val instanceof DauerByAge )
					{
						((DauerByAge) x_val).setValue(((DauerByAge) x_val).getValue());
					}
					valueAdapter.setXvalue(x_val);
					
					// After the first column y_val is already a Double, so later passes of the
					// inner loop leave it unchanged.
					if( y_val instanceof Integer)
						y_val = new Double(((Integer) y_val).intValue());
					
					valueAdapter.setYvalue(y_val);
					
					// Pushes the current x and y into the bean; the factor on the next line is
					// computed from that updated bean state.
					dbc.updateModels();

					double factor = KapitalisierungsService.getFaktor(capitalizable);
					
					// Infinite factors cannot be turned into BigDecimal, so they are written as the
					// ICU infinity symbol, which the PDF and Excel reports look for.
					if (Double.isInfinite(factor))
					{
						cells.add(com.ibm.icu.text.DecimalFormatSymbols.getInstance().getInfinity());
						continue;
					}
					else
					{
						// new BigDecimal(double) takes the exact binary value before rounding
						// HALF_UP; 12.34567 at scale 2 gives "12.35", and toPlainString avoids
						// exponent notation.
						final BigDecimal faktor = new BigDecimal(factor).setScale(anzahlStellen, RoundingMode.HALF_UP);
						cells.add(faktor.toPlainString());
					}
				}
			}
			// Labels come from the axis descriptors' display names and are set only after all rows
			// succeed.
			table.setColumnLabel(columnAxis.getParameterDescriptor().getDisplayName());
			table.setRowLabel(rowAxis.getParameterDescriptor().getDisplayName());
		}
		finally
		{
			// Disposing in finally releases the bindings and observables even when a factor
			// calculation throws.
			dbc.dispose();
		}
	}
	
	private boolean isInteger(String x_valStr)
	{
		try
		{
			Double num = Double.valueOf(x_valStr);
			// Unboxes and compares as doubles: "7.0" gives true, "7.5" false, and values beyond
			// int range false because intValue clamps them; text that does not parse gives false.
			if(num != num.intValue())
			{
				return false;
			}
			return true;
		}
		catch(NumberFormatException e)
		{
			return false;
		}
	}
	
	private void createParameterList() 
	{
		try 
		{
			final List<String> dontUse = new ArrayList<String>
			(
				Arrays.asList
				(
					"class",
					"dauerValue", "dauerValue1", "dauerValue2",
					"uebergangsrente",
					"zinsfussStartParamDesc", "zinsfussEndParamDesc", "zinsfussStepParamDesc"
				)
			);
			
			// Replaced before introspection, so an IntrospectionException leaves an empty
			// parameter list instead of the old one.
			parameterList  = new Hashtable<String, ParameterDescriptor>();

			// Introspects the runtime class, so properties from subclasses and superclasses are
			// all included, minus the dontUse names.
			BeanInfo info = Introspector.getBeanInfo(capitalizable.getClass());
			for(PropertyDescriptor pd : info.getPropertyDescriptors()) 
			{	
				String paramName = pd.getName();
				if (!dontUse.contains(paramName))
				{
					final ParameterDescriptor paramDesc = new ParameterDescriptor();
					paramDesc.setParameterName(paramName);
					paramDesc.setParameterType(pd.getPropertyType());
					paramDesc.setDisplayName(NamingService.getParameterDisplayname(pd.getName()));
					
					// Only a double-typed aufschub property is flagged for rounding to whole
					// numbers.
					if("aufschub".equals(paramName) 
					&& paramDesc.isDoubleType())
					{
						paramDesc.setRoundToInt(true);
					}
					
					paramDesc.setBean(capitalizable);
					paramDesc.setHidden((invisibleParametersList != null) && invisibleParametersList.contains(paramName));
					parameterList.put(paramName, paramDesc);
				}
			}
		}
		catch(IntrospectionException e) 
		{
			LogUtil.logError(TableModelWithCapitalizable.class, "error while creating parameter list", e);
		} 		
	}

	private void setOmegaInAxes(IRechnungsgrundlage rechnungsgrundlagen) 
	{
		// A null argument means the basis is reloaded from the current preference group for this
		// model's type.
		if (rechnungsgrundlagen == null)
		{
			final String rechnungsgrundlageGroupId = RechnungsgrundlagenPreferenceHelper.getGrundlageGroupId();
			rechnungsgrundlagen = RechnungsgrundlageService.getRechnungsgrundlage(rechnungsgrundlageGroupId,type);
		}
		
		//set omega as max dauer in table
		final Ausscheideordnung ausscheideordnung = rechnungsgrundlagen.getAusscheideordnung1();
		// The female omega of the first Ausscheideordnung is the default for both axes and stays
		// in use when the bean is neither AufEinLeben nor AufZweiLeben.
		int omegaRows = ausscheideordnung.getFemaleOmega();		
		int omegaColumns = omegaRows;
		
		if(capitalizable instanceof AufEinLeben) 
		{
			final Gender geschlecht = ((AufEinLeben) capitalizable).getGender();
			
			omegaRows = omegaColumns = ausscheideordnung.getOmega(geschlecht);
		}
		else if(capitalizable instanceof AufZweiLeben) 
		{
			final Gender geschlecht1 = ((AufZweiLeben) capitalizable).getGender1();
			final Gender geschlecht2 = ((AufZweiLeben) capitalizable).getGender2();
			
			// For two lives the rows follow gender2 and the columns follow gender1.
			omegaRows = ausscheideordnung.getOmega(geschlecht2);
			omegaColumns = ausscheideordnung.getOmega(geschlecht1);
		}
		
		// The row end changes only for an IntegerRangeAxis whose end differs from omega.
		if (rowAxis instanceof IntegerRangeAxis && 	((IntegerRangeAxis)rowAxis).getEnd() != omegaRows)
		{
			((IntegerRangeAxis)rowAxis).setEnd(omegaRows);
		}
		
		// The column end is set for either range type.
		if (columnAxis instanceof DauerRangeAxis)
		{
			((DauerRangeAxis)columnAxis).setEnd(omegaColumns);
		}
		else if (columnAxis instanceof IntegerRangeAxis)
		{
			((IntegerRangeAxis)columnAxis).setEnd(omegaColumns);
		}
	}

	public void releaseResources()
	{
		PlatformUI.getPreferenceStore().removePropertyChangeListener(this);
		// Listeners are taken as an array first, so removing them inside the loop does not disturb
		// the iteration.
		PropertyChangeListener[] listeners = propertyChangeSupport.getPropertyChangeListeners();
		for (PropertyChangeListener listener : listeners)
		{
			removePropertyChangeListener(listener);
		}
		// The null checks cover a model whose capitalizable was never set.
		if (capitalizable != null && listener != null)
		{
	      capitalizable.removePropertyChangeListener(listener);
		}
	}
	
	public void restoreDefaults() {
		setDefaults();
	}
	
	private void setDefaults() {
		// Resets the bean itself; any events it fires go through the listener, which may rebuild
		// the table.
		capitalizable.setDefaults();
	}
}
