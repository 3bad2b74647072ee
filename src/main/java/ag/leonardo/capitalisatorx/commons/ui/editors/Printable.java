package ag.leonardo.capitalisatorx.commons.ui.editors;

/**
 * Interface that can be implemented by editors who offer a "print" functionality.
 */
public interface Printable {
	
	/**
	 * Sends the editor's content to a printer.
	 */
	void print();
    
}
