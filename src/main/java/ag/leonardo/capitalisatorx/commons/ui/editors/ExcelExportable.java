package ag.leonardo.capitalisatorx.commons.ui.editors;

/**
 * Interface that can be implemented by editors who offer an "export as excel" functionality.
 */
public interface ExcelExportable {
    
    /**
     * Writes the editor's content as an Excel file.
     */
    void exportAsExcel();
    
}
