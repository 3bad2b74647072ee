package ag.leonardo.capitalisatorx.commons.ui.editors;

/**
 * Interface that can be implemented by editors who offer a "restore defaults" functionality.
 */
public interface RestorableEditor {
    
    /**
     * Resets the editor's values to their defaults.
     */
    void restoreDefaults();
    
}
