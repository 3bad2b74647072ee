package ag.leonardo.capitalisatorx.commons.ui.editors;

/**
 * Interface that can be implemented by editors who offer an "export as pdf" functionality.
 */
public interface PdfExportable {
    
    /**
     * Writes the editor's content as a PDF file.
     */
    void exportAsPdf();
    
}
