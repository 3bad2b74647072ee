package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Base-Class for Row-Axis and Column-Axis, a derived class must implement
 * the abstract methods, among them
 * 
 *                 public List getValues(); // calculation
 * 
 *                 public void init(Object); // initialize
 * 
 *                 public void reset(); // reset to initialisation state
 */
public abstract class TableAxis implements IStructuredSelection {

	/**
	 * The selection that IStructuredSelection exposes; it holds ParameterDescriptor entries.
	 */
	private List<Object> selectionList = new ArrayList<Object>();
	private String unit = "";
	/**
	 * Subclasses override addPropertyChangeListener with their own support instance.
	 */
	private PropertyChangeSupport propertyChangeSupport;

	/**
	 * Every implementing class must implement this initialize method,
	 * 
	 * @param initialisator
	 */
	public abstract void init(Object initialisator);

	/**
	 * Every implementing class must implement this getValue method
	 * 
	 * @return : List<?>
	 */
	public abstract List<?> getValues();

	@Override
	public Object getFirstElement() {
		// Throws IndexOutOfBoundsException when no descriptor has been set.
		return selectionList.get(0);
	}

	@Override
	public Iterator<Object> iterator() {
		return selectionList.iterator();
	}

	@Override
	public int size() {
		return selectionList.size();
	}

	@Override
	public Object[] toArray() {
		return selectionList.toArray();
	}

	@Override
	public List<Object> toList() {
		// Returns the live list, so changes by the caller alter this selection.
		return selectionList;
	}

	@Override
	public boolean isEmpty() {
		return selectionList.isEmpty();
	}

	/**
	 * Requires at least one descriptor; the first entry must be a ParameterDescriptor.
	 */
	public String getParameterName() {
		return ((ParameterDescriptor) getFirstElement()).getParameterName();
	}

	public ParameterDescriptor getParameterDescriptor() {
		return (ParameterDescriptor) selectionList.get(0);
	}

	/**
	 * Adds the parameter to the selection
	 * 
	 * @param parameterDescriptor
	 */
	public void setParameterDescriptor(ParameterDescriptor parameterDescriptor) {
		// Appends rather than replaces; the getters always return the first descriptor added.
		selectionList.add(parameterDescriptor);
	}

	/**
	 * Returns unit of this Axis
	 * 
	 * @return unit
	 */
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public abstract ParameterDescriptor getBeginParameterDescriptor();

	public abstract ParameterDescriptor getEndParameterDescriptor();

	public abstract ParameterDescriptor getStepParameterDescriptor();

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Every implementing class must implement this reset method
	 */
	public abstract void reset();

	/**
	 * The default does nothing; IntegerRangeAxis overrides it to move its initialisator's end.
	 */
	public void updateInitialisator(int rowEnd) {
		// do nothing
	}

}
