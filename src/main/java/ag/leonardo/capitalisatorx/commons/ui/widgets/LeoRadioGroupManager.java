package ag.leonardo.capitalisatorx.commons.ui.widgets;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/**
 * Observable value over a set of SWT radio buttons. Each button carries its value under
 * SELECTION_KEY, and the observed value is the value of the selected button. The manager must not
 * be used after dispose, because the button set is then null.
 */
public class LeoRadioGroupManager extends AbstractObservableValue {
	
	  private static final String SELECTION_KEY = "SELECTION_KEY"; //$NON-NLS-1$
	  private Set<Button> radioButtons;
	  private Object selectedValue;
	  private RadioSelectionListener selectionListener;


	  public LeoRadioGroupManager() {
	    selectionListener = new RadioSelectionListener();
	    radioButtons = new HashSet<Button>();
	    selectedValue = null;
	  }


	  /**
	   * Add a new radio button to the group list.
	   * The associated value is associated to the radio button.
	   * If radio not style not in SWT.RADIO return false.
	   * @param radio Radio button
	   * @param associatedValue
	   * @return False radio button is not style SWT.RADIO, true otherwise.
	   */
	  public boolean addRadioButton(Button radio, Object associatedValue) {
	    if ((radio.getStyle() & SWT.RADIO) == SWT.RADIO) {
	      radio.setData(SELECTION_KEY, associatedValue);
	      radio.addSelectionListener(selectionListener);
	      radioButtons.add(radio);
	      return true;
	    }
	    
	    return false;
	  }
	  
	  /**
	   * Remove the button from the group and stop listening to it.
	   * @param radio
	   * @return false if radio not found, true otherwise.
	   */
	  public boolean removeRadioButton(Button radio) {
	    radio.removeSelectionListener(selectionListener);
	    return radioButtons.remove(radio);
	  }
	  
	  @Override
	  protected void doSetValue(Object value) {
	    Object oldValue = selectedValue;
	    // The value is stored even if no button carries it. In that case every button is
	    // deselected and no change event is fired.
	    selectedValue = value;
	    
	    /* true if one radio selection changes */
	    boolean hasSelectionChanged = false;
	    
	    /* set the radio selection */
	    for (Iterator iterator = radioButtons.iterator(); iterator.hasNext();) {
	      Button radio = (Button) iterator.next();
	      // Every button whose data equals the value is selected, so duplicate values select
	      // several buttons.
	      if (isEquals(value, radio.getData(SELECTION_KEY))) {
	        radio.setSelection(true);
	        hasSelectionChanged = true;
	      }
	      else {
	        radio.setSelection(false);
	      }
	    }
	    
	    /* if one radio selection changes, fires the value change */
	    if(hasSelectionChanged)
	    {
	      final Object oldValueFinal = oldValue;
	      fireValueChange(new ValueDiff() {
	        
	        @Override
	        public Object getNewValue() {
	          // The new value is read from the field when asked, not captured at fire time.
	          return selectedValue;
	        }
	        
	        @Override
	        public Object getOldValue() {
	          return oldValueFinal;
	        }
	      });      
	    }
	  }

	  @Override
	  protected Object doGetValue() {
	    return selectedValue;
	  }
	  
	  @Override
	  public Object getValueType() {
	    return Object.class;
	  }

	  @Override
	  public synchronized void dispose() {
	    selectedValue = null;
	    for (Iterator iterator = radioButtons.iterator(); iterator.hasNext();) {
	      Button radio = (Button) iterator.next();
	      radio.removeSelectionListener(selectionListener);
	      
	    }
	    selectionListener = null;
	    radioButtons = null;    
	  }


	  /**
	   * Null-safe equality check.
	   */
	  private boolean isEquals(Object first, Object second)
	  {
	    if(first == null && second == null) {
	    	return true;
		}
	    if(first == null || second == null) {
	    	return false;
	    }
	    return first.equals(second);
	  }

	private class RadioSelectionListener implements SelectionListener {
		  
		  @Override
		  public void widgetDefaultSelected(SelectionEvent e) {
		    widgetSelected(e);
		  }
		  
		  @Override
		  public void widgetSelected(SelectionEvent e) {
		    Button button = (Button) e.widget;
		    // Only the newly selected button updates the value. The event from the button losing
		    // its selection is ignored.
		    if(button.getSelection()) {
		      Object data = button.getData(SELECTION_KEY);
		      doSetValue(data);
		    }
		   
		  }
	  
	}

	}
