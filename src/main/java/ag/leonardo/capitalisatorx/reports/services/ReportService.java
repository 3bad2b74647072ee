/*
 * Turns report data into PDF files with the BIRT report engine, and prints an existing PDF through
 * the Java print system. Both PDF paths first put their inputs into ReportDao's static setters and
 * then run an rptdesign template from reportPath into a PDF file; the temporary variant also adds
 * result tables to the opened design before running it. printPDF reads the file on the Swing event
 * thread, wraps it in a Book of PDF-rendering pages and shows the native print dialog with a
 * custom icon. Failures are logged, and the report paths also show an SWT error box.
 */
package ag.leonardo.capitalisatorx.reports.services;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.images.Images;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.model.ReportDao;
import ag.leonardo.capitalisatorx.reports.model.ReportHideFlags;
import ag.leonardo.corex.util.LogUtil;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFPrintPage;
import com.sun.pdfview.PDFRenderer;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.swing.FocusManager;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.elements.structures.ColumnHint;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class ReportService {
	/**
	 * Most columns a generated table holds, the first (row label) column included; later tables
	 * repeat that first column plus up to eleven further ones.
	 */
	private final static int MAX_COLUMNS_IN_LINE = 12;
	/**
	 * Builds a new JAXBContext on each call and marshals the whole object into memory, so the
	 * returned stream holds the complete XML document; returns null if marshalling fails.
	 */
	public static ByteArrayInputStream getCapxReportXmlInputStream(final CapxReportJaxb jaxbObj) {
		ByteArrayInputStream bais = null; 
		try {
			// Create a Jaxb Object Context
			JAXBContext jc = JAXBContext.newInstance(CapxReportJaxb.class);	
			Marshaller m = jc.createMarshaller();
			// Indented output and ISO-8859-1 in the XML declaration and bytes, so readers must
			// decode with that charset.
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1"); //$NON-NLS-1$
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			m.marshal(jaxbObj, baos);
			bais = new ByteArrayInputStream(baos.toByteArray());
		} catch (JAXBException e) {
			// The failure is only logged, and callers get null back instead of an exception.
			LogUtil.logError(ReportService.class, e.getMessage(), e);
		}
		return bais;
	}	
	
	/**
	 * Stores all inputs in ReportDao's static fields and then runs the template unchanged; the
	 * result is createReport's true/false outcome.
	 */
	public static boolean createPdfReport(final List<List<String>> rows, 
			final String reportPath, final String outputPdfPath,
			final String chartPath, final List<String> headerColumns, 
			final List<List<String>> periodsRows, 
			final List<String> periodsHeaderColumns, 
			final ReportHideFlags reportHideFlags,
			final ByteArrayInputStream bais,
			final String rentenart,
			final String productDescription) {
		final String localProductDescription = productDescription == null ? "" : productDescription;  //$NON-NLS-1$
		ReportDao.setCopyright(localProductDescription);
		ReportDao.setRows(rows);
		ReportDao.setHeaderColumns(headerColumns);
		ReportDao.setChartPath(chartPath);
		ReportDao.setPeriodsRows(periodsRows);
		ReportDao.setPeriodsHeaderColumns(periodsHeaderColumns);
		ReportDao.setBais(bais);
		ReportDao.setRentenart(rentenart);
		// With null flags none of the hide setters run, so whatever hide values ReportDao already
		// holds are left in place.
		if (reportHideFlags != null) {	
			ReportDao.setHideReference(reportHideFlags.isHideReference());
			ReportDao.setHidePerson(reportHideFlags.isHidePerson());
			ReportDao.setHidePerson2(reportHideFlags.isHidePerson2());
			ReportDao.setHideChart(reportHideFlags.isHideChart());
			ReportDao.setHideRechnungsgrundlage(reportHideFlags.isHideRechnungsgrundlage());
			ReportDao.setHideErgebnisTable(reportHideFlags.isHideErgebnisTable());
		}
		// The ReportDao setters must all run before this call, because the engine runs here and
		// the values are set nowhere else in this class.
		return createReport(reportPath, outputPdfPath);
	}
	/**
	 * Same ReportDao setup as createPdfReport, but the run adds result tables to the design from
	 * headerColumns before rendering.
	 */
	public static boolean createTemporaerPdfReport(final List<List<String>> rows, 
			final String reportPath, final String outputPdfPath,
			final String chartPath, final List<String> headerColumns, 
			final List<List<String>> periodsRows, 
			final List<String> periodsHeaderColumns, 
			final ReportHideFlags reportHideFlags,
			final ByteArrayInputStream bais,
			final String rentenart,
			final String productDescription) {
		final String localProductDescription = productDescription == null ? "" : productDescription;  //$NON-NLS-1$
		ReportDao.setCopyright(localProductDescription);
		ReportDao.setRows(rows);
		ReportDao.setHeaderColumns(headerColumns);
		ReportDao.setChartPath(chartPath);
		ReportDao.setPeriodsRows(periodsRows);
		ReportDao.setPeriodsHeaderColumns(periodsHeaderColumns);
		ReportDao.setBais(bais);
		ReportDao.setRentenart(rentenart);
		if (reportHideFlags != null) {	
			ReportDao.setHideReference(reportHideFlags.isHideReference());
			ReportDao.setHidePerson(reportHideFlags.isHidePerson());
			ReportDao.setHidePerson2(reportHideFlags.isHidePerson2());
			ReportDao.setHideChart(reportHideFlags.isHideChart());
			ReportDao.setHideRechnungsgrundlage(reportHideFlags.isHideRechnungsgrundlage());
			ReportDao.setHideErgebnisTable(reportHideFlags.isHideErgebnisTable());
		}
		// headerColumns is passed on again because buildReport needs it to decide how many tables
		// to add and which columns each holds.
		return createTemporaerReport(reportPath, outputPdfPath, headerColumns);
	}
	/*
	 * Generate a report based on a designable Template (rptdesign). 
	 */
	public static boolean createReport(final String reportPath, final String outputPdfPath) {
		// Each call builds and destroys its own engine; true means task.run finished without
		// throwing, even if the task gathered errors.
		IReportEngine engine = null; 
		EngineConfig config = null;

		try {
			config = new EngineConfig( );
			config.setLogConfig(LogUtil.getErrorLogFileName(), LogUtil.getLogLevel());
			// The factory comes from BIRT's Platform extension registry; the cast fails with an
			// exception that the catch below handles like any other error.
			IReportEngineFactory factory = (IReportEngineFactory) Platform
					.createFactoryObject( IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY );

			// Create the report engine
			engine = factory.createReportEngine( config );
			
 			// Open the report design
			IReportRunnable design = engine.openReportDesign(reportPath);
			
			// Create task to run the report - use the task to execute the report
			// and save output to specified file
			IRunAndRenderTask task = engine.createRunAndRenderTask( design );

			// Set rendering options - such as file or stream output, 
			// output format, etc 
			PDFRenderOption options = new PDFRenderOption();
			options.setOutputFileName(outputPdfPath);

			// "pdf" is used as the output format
			options.setOutputFormat("pdf"); //$NON-NLS-1$
			task.setRenderOption(options);
			
			// run the report and destroy the engine
			task.run();
			// Errors the task collected are only printed and do not change the true result.
			List<EngineException> errors = task.getErrors();
			for (EngineException engineException : errors) {
				engineException.printStackTrace();
			}
			task.close();
			engine.destroy();
			
			LogUtil.logDebug(ReportService.class, "pdf done..."); //$NON-NLS-1$
	
			return true;
		} catch ( Exception ex ) {
			LogUtil.logError(ReportService.class, ex.getMessage(), ex);
			// Localised text built around the output path; tellTheUser adds the cause's message
			// below it.
			String message = Messages.Die_Datei + " \"" + outputPdfPath + "\" " + Messages.konnte_nicht_erzeugt_werden + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			tellTheUser(message, ex);
		}		
		return false;
	}
	/*
	 * Generate a report whose tables are added dynamically to the opened design
	 * based on the given header columns.
	 */
	public static boolean createTemporaerReport(final String reportPath, final String outputPdfPath, final List<String> headerColumns) {
		// Differs from createReport only in editing the design handle through buildReport before
		// the run task is created, and in logging task errors instead of printing them.
		IReportEngine engine = null; 
		EngineConfig config = null;

		try {
			
			config = new EngineConfig( );
			config.setLogConfig(LogUtil.getErrorLogFileName(), LogUtil.getLogLevel());
		
			IReportEngineFactory factory = (IReportEngineFactory) Platform
					.createFactoryObject( IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY );
	
			// Create the report engine
			engine = factory.createReportEngine( config );
			
			// Open the report design
			
			IReportRunnable design = engine.openReportDesign(reportPath);
			
			// The changes go onto the design object opened from reportPath, so the edits take
			// effect when the task below is created from the same design.
			ReportDesignHandle report = (ReportDesignHandle) design.getDesignHandle( );
			
			// Any exception from building the tables, such as a null headerColumns, is caught
			// below and reported as a failed file.
			buildReport(report, headerColumns);
		
			// Create task to run the report - use the task to execute the report
			// and save output to specified file
			IRunAndRenderTask task = engine.createRunAndRenderTask( design );

			// Set rendering options - such as file or stream output, 
			// output format, etc 
			PDFRenderOption options = new PDFRenderOption();
			options.setOutputFileName(outputPdfPath);

			// "pdf" is used as the output format
			options.setOutputFormat("pdf"); //$NON-NLS-1$
			task.setRenderOption(options);
			
			// run the report and destroy the engine
			task.run();
			// Engine errors are logged one by one but still lead to a true result.
			List<EngineException> errors = task.getErrors();
			for (EngineException e : errors) {
				LogUtil.logError(ReportService.class, e.getMessage(), e);
			}
			task.close();
			engine.destroy();
			LogUtil.logDebug(ReportService.class, "pdf done..."); //$NON-NLS-1$
			return true;
		} catch ( Exception ex ) {
			LogUtil.logError(ReportService.class, ex.getMessage(), ex);
			String message = "Die Datei \"" + outputPdfPath + "\" konnte nicht erzeugt werden."; //$NON-NLS-1$ //$NON-NLS-2$
			tellTheUser(message, ex);
		}		
		return false;
	}
	/**
	 * Splits the header columns into tables of at most MAX_COLUMNS_IN_LINE columns; the first
	 * table takes the leading columns and each later table repeats column 1 before the next
	 * eleven. Example with 30 headers: actualNumOfColumns is 29, table0 takes headers 0..11,
	 * numOfTables is (29-12)/11+1 = 2, table1 takes 0 plus 12..22 and table2 takes 0 plus 23..28.
	 */
	private static void buildReport( ReportDesignHandle designHandle, List<String> headerColumns) {
		// list of header titles and table tags
		ArrayList<String> headers = new ArrayList<String>();
		ArrayList<String> colIds = new ArrayList<String>();
		// The last entry of headerColumns is never put into any table; an empty list gives -1 and
		// an empty first table.
		int actualNumOfColumns = headerColumns.size() - 1;
		// colIds are one-based, so header index i maps to data set column "col" + (i+1).
		for (int i = 0; i < Math.min(MAX_COLUMNS_IN_LINE, actualNumOfColumns); i++) {
			headers.add(headerColumns.get(i));
			colIds.add("col" + (i + 1)); //$NON-NLS-1$
		}
		int tableNum = 0;
		createTable(designHandle, headers, colIds, tableNum++);
		// create next table if actualNumOfColumns > MAX_COLUMNS_IN_LINE
		if (actualNumOfColumns > MAX_COLUMNS_IN_LINE) {
			// Integer division counts the extra tables needed after the first; it can give one
			// more than needed, and the size check below drops that one.
			int numOfTables = (actualNumOfColumns-MAX_COLUMNS_IN_LINE) / (MAX_COLUMNS_IN_LINE - 1) + 1;
			for (int i = 0; i < numOfTables; i++) {
				headers.clear();
				colIds.clear();
				headers.add(headerColumns.get(0));
				colIds.add("col1"); //$NON-NLS-1$
				for (int j = 0; j < MAX_COLUMNS_IN_LINE - 1; j++) {
					// For table i+1 this begins right after the columns already used: 12 for the
					// second table, 23 for the third.
					int colIndex = 1 + (MAX_COLUMNS_IN_LINE - 1) * (i+1) + j;
					if (colIndex < actualNumOfColumns) {
						headers.add(headerColumns.get(colIndex));
						// Equals "col" + (colIndex + 1), keeping the same header-to-column mapping
						// as the first table.
						colIds.add("col" + (2 + (MAX_COLUMNS_IN_LINE - 1) * (i+1) + j)); //$NON-NLS-1$
					}
				}
				// Skips tables that would hold only the repeated first column. Example: 24 headers
				// give 23 columns, numOfTables is 2, and the second pass finds no index below 23,
				// so it adds nothing.
				if (colIds.size() > 1) {
					createTable(designHandle, headers, colIds, tableNum++);
				}
			}
		}
	}

	/**
	 * Adds one table bound to the "m1DataSet" data set, with a bound column, a header label and a
	 * data cell per colId, then a spacer label, to the end of the report body. Any exception is
	 * only logged, so buildReport goes on with the next table.
	 */
	private static void createTable(ReportDesignHandle designHandle, List<String> headerColumns, List<String> colIds, int tableNum) {
		try {
			ElementFactory designFactory = designHandle.getElementFactory( );

			// create table which is connected to defined dataset
			ArrayList<String> cols = new ArrayList<String>();
			for (String colId : colIds) {
				cols.add(colId);
			}
			
			TableHandle table = designFactory.newTableItem("table" + tableNum, cols.size() ); //$NON-NLS-1$
			
			// The data set must exist in the template; if not, the null result throws and the
			// table is not added.
			PropertyHandle ph = designHandle.findDataSet("m1DataSet").getPropertyHandle("columnHints"); //$NON-NLS-1$ //$NON-NLS-2$
		
			table.setDataSet( designHandle.findDataSet( "m1DataSet" ) ); //$NON-NLS-1$

			PropertyHandle computedSet = table.getColumnBindings( );
			
			ComputedColumn cs1 = null;
			
			// Uses the narrow width set when the first header has no space; with an empty column
			// list this is false and get(0) is never called.
			boolean narrowHeader = (cols.size() > 0 && headerColumns.get(0).indexOf(" ") == -1); //$NON-NLS-1$
			for (int i = 0; i < cols.size(); i++) {
				cs1 = StructureFactory.createComputedColumn( );
				cs1.setName( cols.get(i) );
				cs1.setExpression( "dataSetRow[\"" + cols.get(i) + "\"]" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				cs1.setDisplayName( cols.get(i) );

				computedSet.addItem( cs1 );

				ColumnHint ch = StructureFactory.createColumnHint( );
				ch.setProperty( "columnName", cols.get(i) ); //$NON-NLS-1$
				ph.addItem( ch );
				if (narrowHeader) {
					// Index 0 is the label column and index 11 the last column of a full 12-column
					// table; all others share one width, in points.
					table.getColumns().get(i).setProperty( "width", i == 0 ? "20pt" : (i == 11 ? "50pt" : "44pt") ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}
				else {
					table.getColumns().get(i).setProperty( "width", i == 0 ? "45pt" : (i == 11 ? "47pt" : "42pt") ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}
			}
			
			// Contents and styles defined on a row determine
			// column contents and styles.
			
			RowHandle tableheader = (RowHandle) table.getHeader( ).get( 0 );
			
			// Define label cells for the new table.
			for (int i = 0; i < cols.size(); i++) {
				// Element names join the column id and table number, so col1 repeated in each
				// table still gets a distinct name in the design.
				LabelHandle label1 = designFactory
						.newLabel( cols.get(i) + tableNum );
				label1.setText( headerColumns.get(i) );

				CellHandle cell = (CellHandle) tableheader.getCells( ).get( i );
				cell.getContent( ).add( label1 );
				
				cell.setProperty( "borderBottomColor", "#4A4A4A" ); //$NON-NLS-1$ //$NON-NLS-2$
				cell.setProperty( "borderBottomStyle", "solid" ); //$NON-NLS-1$ //$NON-NLS-2$
				cell.setProperty( "borderBottomWidth", "2px" ); //$NON-NLS-1$ //$NON-NLS-2$
			}
			RowHandle tabledetail = (RowHandle) table.getDetail( ).get( 0 );

			for (int i = 0; i < cols.size(); i++) {
				CellHandle cell = (CellHandle) tabledetail.getCells( ).get( i );
			
				// Add a data item into the cell.
				DataItemHandle data = designFactory.newDataItem( "data_" + cols.get(i) + tableNum ); //$NON-NLS-1$
				// Shows the binding of the same name added above, which reads dataSetRow for that
				// column.
				data.setResultSetColumn( cols.get(i) );
				cell.getContent( ).add( data );
				cell.setProperty( "borderBottomColor", "#4A4A4A" ); //$NON-NLS-1$ //$NON-NLS-2$
				cell.setProperty( "borderBottomStyle", "solid" ); //$NON-NLS-1$ //$NON-NLS-2$
				cell.setProperty( "borderBottomWidth", "1px" ); //$NON-NLS-1$ //$NON-NLS-2$
				cell.setProperty( "textAlign", "center" ); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// Set styles and page-break for the table.
			table.setProperty( "pageBreakInterval", 0 ); //$NON-NLS-1$
			table.setStringProperty( "fontSize", "6" ); //$NON-NLS-1$ //$NON-NLS-2$
			table.setStringProperty( "fontFamily", "sans-serif" ); //$NON-NLS-1$ //$NON-NLS-2$
		
			// Tables are added to the body in call order, after whatever the template already
			// holds.
			designHandle.getBody( ).add( table );
		
			// A blank label puts space between consecutive generated tables.
			designHandle.getBody( ).add(
					designFactory.newLabel( " " ) ); //$NON-NLS-1$
							
		} catch (Exception e) {
			LogUtil.logError(ReportService.class, e.getMessage(), e);
		}

	}
	/**
	 * Returns at once; reading, dialogs and printing run later on the Swing event thread, and
	 * errors there are only logged.
	 */
	public static void printPDF(final String filename, final Composite focusComposite) {
        // Runs on the Swing thread because the print dialog, the JOptionPane warning and the icon
        // Timer are all Swing components.
        SwingUtilities.invokeLater(new Runnable() {  
         	public void run() {
    	        FileInputStream fis = null;
    	        BufferedInputStream bufferedInputStream = null;
    	        ByteBuffer bb = null;
    	        try {
    				File f = new File(filename);
    	            fis = new FileInputStream(f);
    	            bufferedInputStream = new BufferedInputStream(fis);
    	            // The byte array is sized from available() on the file stream before a single
    	            // read fills it.
    	            byte[] bytes = new byte[fis.available()];
    	            bufferedInputStream.read(bytes);
    	            bb = ByteBuffer.wrap(bytes);
    	            PrinterJob pjob = PrinterJob.getPrinterJob();
    	            PrintRequestAttributeSet pAttrs = new HashPrintRequestAttributeSet();
    	            PageFormat pf = pjob.getPageFormat(pAttrs);
    	            Paper paper = pf.getPaper();
    	            // Makes the whole sheet printable so createPageable scales each page to the
    	            // full paper size.
    	            paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
    	            pf.setPaper(paper);
    	            Pageable book = createPageable(bb, pf);
    	            pjob.setPageable(book);
	                // Preselects every page in the dialog; the same attribute set collects the
	                // user's choices.
	                pAttrs.add(new PageRanges(1, book.getNumberOfPages()));
    	            Image image = Images.getAWTImage("capx20.png");  //$NON-NLS-1$
    	            // Must be started before printDialog, since it compares the focus root now
    	            // with the root after the dialog opens.
    	            changePrintDialogIcon(image);
    	            String lNativeLAFName=UIManager.getSystemLookAndFeelClassName();
    	            // Changes the look and feel for all Swing windows in the program, not just
    	            // this dialog.
    	            UIManager.setLookAndFeel(lNativeLAFName);
    	            boolean printOk = pjob.printDialog(pAttrs);
    	            if (!printOk) {
    	            	return;
    	            }
    	            // The orientation chosen in the dialog is copied into the shared PageFormat
    	            // that the Book's pages use.
    	            Attribute orientationAttr = pAttrs.get(OrientationRequested.class);
    	            if (orientationAttr instanceof OrientationRequested) {
    	            	pf.setOrientation(getOrientation((OrientationRequested)orientationAttr));
    	            }
    	            PageRanges pageRanges = (PageRanges) pAttrs.get(PageRanges.class);  
    				int[][] members = pageRanges.getMembers();  
    				int numOfPages = book.getNumberOfPages();
    				// Only a single range is checked. Example: a 3-page file with range 5-7 gives
    				// members[0][0] = 5 > 3, so a warning appears and nothing prints.
    				if (members.length == 1) {
	 	               	if (members[0][0] > numOfPages) {
	 	               		String wrongRangeMessage = NLS.bind(Messages.wrongPrintRange, numOfPages);
	 	               		JOptionPane.showMessageDialog(null, wrongRangeMessage, Messages.wrongPrintRangeTitle, JOptionPane.WARNING_MESSAGE);
	 	            		return;
	 	               	}
    	            }
    	            pjob.print(pAttrs);
    	            LogUtil.logInfo(ReportService.class, "Sent for Printing : ..."); //$NON-NLS-1$
    	        } catch (Exception e) {
    	        	LogUtil.logError(ReportService.class, e.getMessage(), e);
    	        } finally {
    	        	// clear only resets the buffer's position and limit; the stream closes below
    	        	// release the file.
    	        	if (bb != null) {
    	        		bb.clear();
    	        	}
    	            try {
    	            	if (fis != null) {
    	            		fis.close();
    	            	}
    	            	if (bufferedInputStream != null) {
    	            		bufferedInputStream.close();
    	            	}
    				} catch (Exception e) {
			        	LogUtil.logError(ReportService.class, e.getMessage(), e);
    				} finally {
    					fis = null;
    					bufferedInputStream = null;
    				}
    	        }
	        }
         });  
	}  
	/**
	 * Turns the print attribute into a PageFormat constant; any value other than the two landscape
	 * ones gives portrait.
	 */
	private static int getOrientation(final OrientationRequested orientationAttr) {
		if (orientationAttr.equals(OrientationRequested.LANDSCAPE)) {
			return PageFormat.LANDSCAPE;
		} else if (orientationAttr.equals(OrientationRequested.REVERSE_LANDSCAPE)) {
			return PageFormat.REVERSE_LANDSCAPE;
		}
		return PageFormat.PORTRAIT;
	}
	/**
	 * Blocks until the user closes the box; it opens on a new SWT Shell, so it must run on the SWT
	 * UI thread.
	 */
	private static void tellTheUser(final String message, final Exception e) {
		int style = SWT.ICON_ERROR | SWT.OK;
		MessageBox mb = new MessageBox(new Shell(), style);
		mb.setText(Messages.error);
		String systemMessage = null;
		// Prefers the cause's message, since wrapping exceptions often carry a less specific text;
		// this gives "null" if the chosen message is null.
		if (e.getCause() != null) {
			systemMessage = e.getCause().getMessage();
		}
		else {
			systemMessage = e.getMessage();
		}
		mb.setMessage(message+"\n" +systemMessage); //$NON-NLS-1$
		mb.open();
	}
	/**
	 * Parses the buffer once and returns a Book that uses one PDFPrintPage for every page, all
	 * with the format pf.
	 */
	private static Pageable createPageable(final ByteBuffer bb, final PageFormat pf) throws IOException {
        final PDFFile pdfFile = new PDFFile(bb);
		PDFPrintPage pages = new PDFPrintPage(pdfFile) {
	        public int print(final Graphics g, final PageFormat format, final int index) throws PrinterException {
	            // The print system counts pages from 0 and PDFFile from 1; indexes out of range
	            // end the job with NO_SUCH_PAGE.
	            int pagenum = index + 1;
	            if ((pagenum >= 1) && (pagenum <= pdfFile.getNumPages())) {
	                Graphics2D g2 = (Graphics2D) g;
	                PDFPage page = pdfFile.getPage(pagenum);
	                double pwidth = format.getImageableWidth();
	                double pheight = format.getImageableHeight();
	                double aspect = page.getAspectRatio();
	                double paperaspect = pwidth / pheight;
	                // Only when the printable area is taller than it is wide, reverse landscape on
	                // the shared format is set to portrait and the area is read again.
	                if (paperaspect < 1.0) {
	                	// print area is higher than wide: reset reverse landscape to portrait
	                	switch (format.getOrientation()) {
	                	case (PageFormat.REVERSE_LANDSCAPE): {
	                    	format.setOrientation(PageFormat.PORTRAIT);
	                    	break;
	                	}
	                	case (PageFormat.PORTRAIT):
	                	case (PageFormat.LANDSCAPE): {
	                		break;
	                	}
	                	}
	                	pwidth = format.getImageableWidth();
	                	pheight = format.getImageableHeight();
	                	paperaspect = pwidth / pheight;
	                }
	                int width, height;
	                // Fits the page into the printable area and keeps its proportions. Example
	                // with a 595x842 area (aspect 0.707): a landscape page of aspect 1.415 gets
	                // width 595 and height 420, and a portrait page of the same aspect fills
	                // 595x842.
	                if (aspect > paperaspect) {
	                    // image is wider than print area
	                    height = (int) (pwidth / aspect);
	                    width = (int) pwidth;
	                } else {
	                    // image is taller than print area
	                    width = (int) (pheight * aspect);
	                    height = (int) pheight;
	                }
	                Rectangle imgbounds = new Rectangle((int) format.getImageableX(), (int)format.getImageableY(),
	                                                    width, height);
	                // Draws at the top-left of the printable area; the two nulls pass no observer
	                // and no background colour.
	                PDFRenderer pgs = new PDFRenderer(page, g2, imgbounds, null, null);
	                
	                try {
	                    page.waitForFinish();
	                    pgs.run();
	                } catch (InterruptedException ie) {
	                }
	
	                // Reported as printed even if the wait was interrupted before the page
	                // finished.
	                return Printable.PAGE_EXISTS;
	            } else {
	                return Printable.NO_SUCH_PAGE;
	            }
	        }
	 	};
	    Book book = new Book();
	    // Every page shares pf, so the orientation set after the dialog and the changes made
	    // inside print apply to all pages.
	    book.append(pages, pf, pdfFile.getNumPages());

		return book;
	}
	/**
	 * Polls every 10 ms for a new focused JDialog, sets the icon on it and keeps it on top; it
	 * gives up after 300 ticks, about three seconds, if none appears.
	 */
	private static void changePrintDialogIcon(final Image icon) {
		final int delay = 10;
		// The focus root before the dialog opens; a different JDialog root later is taken to be
		// the print dialog.
		final Container callerRoot = FocusManager.getCurrentManager().getCurrentFocusCycleRoot();
		final Timer timer = new Timer(delay, null);
		timer.addActionListener(new ActionListener() {
			private int n=0;
			public void actionPerformed(final ActionEvent e) {
				Container currentRoot = FocusManager.getCurrentManager().getCurrentFocusCycleRoot();
				// Runs on the Swing thread while the modal print dialog is open, and stops the
				// timer as soon as it has set the icon once.
				if (callerRoot != currentRoot && currentRoot instanceof JDialog) {
					JDialog serviceDialog = (JDialog)currentRoot;
					serviceDialog.setIconImage(icon);
					serviceDialog.setAlwaysOnTop(true);
					timer.stop();
				}
				else if (n++ >= delay * 30) {
					timer.stop();
				}
			}
		});
		timer.start();
	}
}
