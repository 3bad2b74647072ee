package ag.leonardo.capitalisatorx.tables.ui.editors;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.ui.editors.PdfExportable;
import ag.leonardo.capitalisatorx.commons.ui.editors.Printable;
import ag.leonardo.capitalisatorx.reports.services.ReportService;
import ag.leonardo.capitalisatorx.runtime.parts.NavigationPart;
import ag.leonardo.corex.util.LogUtil;

import fi.iki.elonen.NanoHTTPD;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.MUILabel;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Editor for displaying PDF files within the Eclipse environment.
 *
 * This editor uses PDF.js - a JavaScript library for rendering PDF.
 */
@SuppressWarnings({"restriction", "cast"})
public class TafelEditor implements Printable, PdfExportable {

    /** Eclipse Editor ID */
    public static final String ID = "ag.leonardo.capitalisatorx.tables.ui.editors.TafelEditor";

    private static final String PDFJS_RESOURCE_PATH = "/resources/pdfjs";
    private static final String VIEWER_PATH = "web/viewer.html";

    /**
     * Preferred ports for the local HTTP server, tried in order.
     */
    private static final int[] PREFERRED_PORTS = {8765, 8888, 9000, 9090, 3000, 49155};

    private static final int RENDER_CHECK_INTERVAL_MS = 500;
    /** Recovery only fires if the PDF was NOT requested this long after load start */
    private static final long NAV_TIMEOUT_MS = 8000L;
    /** Recovery only fires if the PDF WAS requested but no canvas rendered this long after load start */
    private static final long RENDER_TIMEOUT_MS = 9500L;
    /** Stop retrying after this many recovery reloads to avoid an infinite loop */
    private static final int MAX_RECOVERY_RELOADS = 5;

    /** Shared server instance across all editors */
    private static final AtomicReference<LocalHttpServer> httpServerRef = new AtomicReference<>();

    /** Reference counter for editor instances */
    private static final AtomicInteger editorInstanceCount = new AtomicInteger(0);

    /** Actual port used by the server (set after successful binding) */
    private static volatile Integer actualPort = null;

    /** Shared root directory for PDF.js resources */
    private static volatile Path serverRoot = null;

    /** Source editor input */
    private final PathEditorInput input;

    /** Parent UI composite */
    private Composite parent;

    /** SWT Browser widget for PDF display */
    private Browser browser;

    /** PDF waiting to be loaded once widget is ready */
    private File pendingPdf;

    /** Resolved PDF used by the current editor session */
    private File resolvedPdf;

    /** Whether the PDF load into the viewer has been initiated */
    private boolean pdfLoadStarted;

    /** Reloads already performed to recover from a blank canvas */
    private int recoveryReloads;

    /** Timestamp (ms) when the current viewer load started */
    private long loadStartedAt;

    /** Identifier of the currently registered PDF on the local server */
    private String currentPdfId;

    @Inject
    private MUILabel uiLabel;

    /**
     * Initializes the TafelEditor with the required input.
     *
     * @param part The MPart containing the transient data
     */
    @Inject
    public TafelEditor(final MPart part) {
        this.input = (PathEditorInput) part.getTransientData().get("editorInput");
        // Each constructed editor counts as a user of the shared server until dispose.
        editorInstanceCount.incrementAndGet();
    }

    public TemplateId getTemplateId() {
        // The cast requires the editor input to be a TafelEditorInput. Any other PathEditorInput
        // fails here with ClassCastException.
        return ((TafelEditorInput) input).getTafelModelId();
    }

    /**
     * Creates the editor's UI components.
     * Initializes the browser widget and HTTP server asynchronously.
     *
     * @param parent The parent composite
     */
    @PostConstruct
    public void createPartControl(final Composite parent) {
        this.parent = parent;
        parent.setLayout(new FillLayout());
        uiLabel.setLabel(getTemplateId().toString());

        this.browser = createBrowser();

        // Capture the display while the widget is guaranteed alive, so the worker
        // thread can still schedule UI work if the widget is disposed mid-init.
        final Display display = browser.getDisplay();

        // Initialize server and PDF resolution in background so the UI thread is not blocked.
        final Thread initThread = new Thread(() -> {
            try {
                initializeHttpServer();
                final File pdfFile = getPdfFile();
                // The result is handed back to the UI thread, since the widget and the fields it
                // reads are only touched there. A widget disposed in the meantime drops the
                // result.
                display.asyncExec(() -> {
                    if (browser == null || browser.isDisposed()) {
                        return;
                    }
                    resolvedPdf = pdfFile;
                    pendingPdf = pdfFile;
                    maybeLoadPdf();
                });
            } catch (final IOException | URISyntaxException e) {
                LogUtil.logError(TafelEditor.class, "Error while initializing the PDF viewer", e);
                showErrorMessage("Could not initialize PDF viewer. Please check logs for details.");
            }
        }, "TafelEditor-pdf-init");
        // A daemon thread cannot keep the JVM alive if the editor closes while resources are still
        // being extracted.
        initThread.setDaemon(true);
        initThread.start();
    }

    /**
     * Creates the browser widget and shows a loading page until the PDF is ready.
     */
    private Browser createBrowser() {
        final Browser b = new Browser(parent, SWT.NONE);
        b.setJavascriptEnabled(true);
        b.addListener(SWT.Resize, e -> maybeLoadPdf());
        // setText shows an inline page with no external resources, so it renders before the local
        // server exists.
        b.setText(getLoadingPageHtml());
        return b;
    }

    /**
     * Builds a fully self-contained "loading" HTML page (no external resources),
     * shown while the real content is prepared. Localised French / German.
     */
    private String getLoadingPageHtml() {
        // The characters are built from code points so the source needs no non-ASCII literals. The
        // result is either "Chargement…" or "Lädt…".
        final String ellipsis = new String(Character.toChars(0x2026));
        final String label = Locale.getDefault().getLanguage().equals("fr")
                ? "Chargement" + ellipsis
                : "L" + new String(Character.toChars(0x00E4)) + "dt" + ellipsis;
        return """
                <!DOCTYPE html>
                <html><head><meta charset="utf-8"><style>
                  html,body { height:100%; margin:0; }
                  body { display:flex; align-items:center; justify-content:center;
                         background:#fff; font-family:-apple-system,'Segoe UI',sans-serif; color:#666; }
                  .box { text-align:center; }
                  .spinner { width:36px; height:36px; margin:0 auto 12px; border:4px solid #ddd;
                             border-top-color:#888; border-radius:50%; animation:spin .8s linear infinite; }
                  @keyframes spin { to { transform:rotate(360deg); } }
                </style></head>
                <body><div class="box"><div class="spinner"></div><div>__LABEL__</div></div></body></html>
                """.replace("__LABEL__", label);
    }

    /** Loads the resolved PDF once both the server port and a real widget size are known. */
    private void maybeLoadPdf() {
        // Loading waits until the PDF is resolved and the widget is visible with a non-zero size.
        // It is called from the init callback, Resize and Focus, so whichever of these comes last
        // triggers it. The pdfLoadStarted flag ensures it runs once.
        if (pdfLoadStarted || pendingPdf == null || browser == null
                || browser.isDisposed() || !browser.isVisible()) {
            return;
        }
        final Rectangle bounds = browser.getBounds();
        if (bounds.width <= 0 || bounds.height <= 0) {
            return;
        }
        // The flag is set before loading, so a Resize fired during loading cannot start a second
        // load.
        pdfLoadStarted = true;
        try {
            loadPdfInViewer(pendingPdf);
            // pendingPdf is cleared only after a successful navigation. resolvedPdf keeps the file
            // for recovery reloads.
            pendingPdf = null;
            loadStartedAt = System.currentTimeMillis();
            scheduleRenderCheck();
        } catch (final IOException e) {
            // On failure the flag is cleared, so a later Resize or focus can try again.
            pdfLoadStarted = false;
            LogUtil.logError(TafelEditor.class, "Error while loading PDF into viewer", e);
            showErrorMessage("Could not load PDF. Please check logs for details.");
        }
    }

    /**
     * Periodically checks whether the PDF.js viewer actually rendered.
     * <p>
     * Two distinct failure modes are handled differently:
     * <ul>
     *   <li><b>Navigation never started</b> (PDF not requested after the load grace
     *       period) → re-navigate to the viewer URL to re-kick the load.</li>
     *   <li><b>PDF requested but blank canvas</b> → avoid re-navigating and instead
     *       just nudge a repaint and reload.</li>
     * </ul>
     */
    private void scheduleRenderCheck() {
        if (browser == null || browser.isDisposed()) {
            return;
        }
        browser.getDisplay().timerExec(RENDER_CHECK_INTERVAL_MS, () -> {
            if (browser == null || browser.isDisposed()) {
                return;
            }
            final long elapsed = System.currentTimeMillis() - loadStartedAt;
            final boolean requested = pdfWasRequested();

            // Success needs both the server-side fetch and at least one canvas in the DOM, so a
            // canvas that belongs to no loaded PDF does not end the monitoring.
            if (requested && renderedCanvasCount() > 0) {
                LogUtil.logInfo(TafelEditor.class,
                        "PDF viewer rendered after " + elapsed + " ms");
                return; // rendered — stop
            }

            // Two timers apply. If the viewer never fetched the PDF within 8 s, navigation is
            // assumed stuck. If it fetched the PDF but shows no canvas within 9.5 s, rendering is
            // assumed stuck. Until either timeout is reached, the check repeats every 500 ms.
            final boolean navStuck = !requested && elapsed >= NAV_TIMEOUT_MS;
            final boolean renderStuck = requested && elapsed >= RENDER_TIMEOUT_MS;

            if (!navStuck && !renderStuck) {
                scheduleRenderCheck(); // keep monitoring
                return;
            }

            // After five recoveries, monitoring stops and the blank viewer is left as it is.
            // Roughly 5 × 9.5 s at most is spent retrying.
            if (recoveryReloads >= MAX_RECOVERY_RELOADS) {
                LogUtil.logError(TafelEditor.class,
                        "PDF viewer still blank after " + recoveryReloads + " recovery attempts ("
                                + elapsed + " ms); giving up", null);
                return;
            }
            recoveryReloads++;

            if (navStuck) {
                LogUtil.logInfo(TafelEditor.class,
                        "PDF never requested after " + elapsed + " ms; recovery "
                                + recoveryReloads + "/" + MAX_RECOVERY_RELOADS + " (re-navigate)");
                try {
                    // Re-registering gives a new PDF id and URL, so the navigation is not treated
                    // as a no-op for the same address.
                    loadPdfInViewer(resolvedPdf);
                } catch (final IOException e) {
                    LogUtil.logError(TafelEditor.class, "Error while re-navigating PDF viewer", e);
                    // If re-navigation cannot even build a URL, for instance because the server is
                    // gone, a plain refresh is the remaining recovery step.
                    browser.refresh();
                }
            } else {
                LogUtil.logInfo(TafelEditor.class,
                        "PDF requested but blank after " + elapsed + " ms; recovery "
                                + recoveryReloads + "/" + MAX_RECOVERY_RELOADS + " (reload)");
                nudgeRepaint();
                browser.refresh();
            }
            // The clock restarts so that each recovery gets the full timeout window before the
            // next one is judged.
            loadStartedAt = System.currentTimeMillis();
            scheduleRenderCheck();
        });
    }

    /** Whether the embedded PDF.js viewer has requested the current PDF from the local server. */
    private boolean pdfWasRequested() {
        final LocalHttpServer server = httpServerRef.get();
        return server != null && currentPdfId != null && server.hasServed(currentPdfId);
    }

    /**
     * Forces an SWT repaint of the browser widget by toggling its size by one pixel.
     * Used to recover from the embedded browser staying blank.
     */
    private void nudgeRepaint() {
        final Rectangle bounds = browser.getBounds();
        // Both dimensions must exceed one pixel so the shrunken size stays positive. The original
        // bounds are then restored right away.
        if (bounds.width > 1 && bounds.height > 1) {
            browser.setBounds(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
            browser.setBounds(bounds);
        }
    }

    /** Number of canvas elements currently in the PDF.js DOM (rendered pages). */
    private int renderedCanvasCount() {
        try {
            // The script returns 0 on any DOM error. Non-numeric results and browser exceptions
            // also count as "not rendered" rather than failing the timer.
            final Object result = browser.evaluate(
                    "try { return document.querySelectorAll('canvas').length; } catch (e) { return 0; }");
            return (result instanceof Number) ? ((Number) result).intValue() : 0;
        } catch (final RuntimeException e) {
            return 0;
        }
    }

    /** Sets focus to the browser widget, loading the PDF first if it is still pending. */
    @Focus
    public void setFocus() {
        if (browser != null && !browser.isDisposed()) {
            browser.setFocus();
            maybeLoadPdf();
        }
    }

    /**
     * Disposes of resources when the editor is closed.
     * Shuts down the HTTP server when the last editor instance is closed.
     */
    @PreDestroy
    public void dispose() {
        // The counter was increased in the constructor. Only the editor that brings it to zero
        // stops the shared server.
        if (editorInstanceCount.decrementAndGet() == 0) {
            // Last editor closed - clear tree state and shutdown server
            NavigationPart.getInstance().clearTafelnTreeSelections();
            shutdownHttpServer();
        }
        browser.dispose();
    }

    /** Exports the current table as PDF. */
    @Override
    public void exportAsPdf() {
        final File destination = promptForDestinationFile();
        if (destination == null) {
            return;
        }
        // The system viewer is launched only if the copy succeeded, which avoids opening a missing
        // or stale file.
        if (copyPdfToDestination(destination)) {
            launchPdfViewer(destination);
        }
    }

    /** Prints the current table as PDF. */
    @Override
    public void print() {
        executePrintJob();
    }

    /**
     * Loads a local PDF file into the viewer.
     *
     * @param file The PDF file to load
     */
    public void openPdf(final File file) {
        // A missing or null file is only logged. No dialog is shown.
        if (file != null && file.exists()) {
            try {
                loadPdfInViewer(file);
            } catch (final IOException e) {
                LogUtil.logError(TafelEditor.class, "Error while loading PDF", e);
            }
        } else {
            LogUtil.logError(TafelEditor.class, "PDF file not found: " + file, null);
        }
    }

    /**
     * Ensures the HTTP server is running.
     * Uses a synchronized block for thread-safe initialization.
     *
     * @throws IOException          If server startup fails
     * @throws URISyntaxException   If resource URI is invalid
     */
    private void initializeHttpServer() throws IOException, URISyntaxException {
        // Double-checked locking on the class makes all editors share one server. Only the first
        // editor to get here extracts the resources and binds a port.
        if (httpServerRef.get() == null) {
            synchronized (TafelEditor.class) {
                if (httpServerRef.get() == null) {
                    // serverRoot must be set before startServerOnAvailablePort, which reads it.
                    serverRoot = extractPdfJsResources();
                    final LocalHttpServer server = startServerOnAvailablePort();
                    // The reference is published only after the server started, so pdfWasRequested
                    // and loadPdfInViewer never see a half-started server.
                    httpServerRef.set(server);
                    LogUtil.logInfo(TafelEditor.class, "HTTP server started on port " + actualPort);
                }
            }
        }
    }

    /**
     * Attempts to start the HTTP server on one of the preferred ports.
     * Iterates through the port list until a free port is found.
     *
     * @return The started LocalHttpServer instance
     * @throws IOException If no port from the preferred list is available
     */
    private LocalHttpServer startServerOnAvailablePort() throws IOException {
        IOException lastException = null;

        for (final int port : PREFERRED_PORTS) {
            try {
                final LocalHttpServer server = new LocalHttpServer(port, serverRoot.toFile());
                // SOCKET_READ_TIMEOUT is the 5000 ms socket read timeout, and false keeps the
                // server threads non-daemon. A port already in use throws IOException here, and
                // the loop then moves on to the next port.
                server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
                // The port is recorded only after a successful bind. viewer URLs are built from
                // it.
                actualPort = port;
                LogUtil.logInfo(TafelEditor.class, "Successfully bound to port " + port);
                return server;
            } catch (final IOException e) {
                lastException = e;
                LogUtil.logInfo(TafelEditor.class, "Port " + port + " not available, trying next...");
            }
        }

        // The last bind failure is kept as the cause. It is reached only when all six ports fail.
        throw new IOException("Could not start HTTP server on any of the preferred ports",
                lastException);
    }

    /**
     * Shuts down the HTTP server.
     * Called when the last editor instance is closed.
     */
    private void shutdownHttpServer() {
        // getAndSet makes shutdown happen at most once even if it were reached twice. A later
        // editor then finds null and starts a new server.
        final LocalHttpServer server = httpServerRef.getAndSet(null);
        if (server != null) {
            server.stop();
            actualPort = null;
            LogUtil.logInfo(TafelEditor.class, "HTTP server stopped");
        }
    }

    /**
     * Loads a PDF file into the PDF.js viewer.
     *
     * The file is registered with the HTTP server under a unique identifier,
     * and the viewer URL is constructed with query parameters.
     *
     * @param pdfFile The PDF file to load
     * @throws IOException If the server is not initialized
     */
    private void loadPdfInViewer(final File pdfFile) throws IOException {
        final LocalHttpServer server = httpServerRef.get();
        if (server == null) {
            throw new IOException("HTTP server not initialized");
        }

        final String pdfId = server.registerPdf(pdfFile);
        currentPdfId = pdfId;

        // URL with relative path: /web/viewer.html?file=/pdf_1.pdf
        final String viewerUrl = String.format(
                "http://localhost:%d/%s?file=/%s",
                actualPort,
                VIEWER_PATH,
                pdfId
        );

        LogUtil.logInfo(TafelEditor.class, "Loading PDF: " + viewerUrl);
        browser.setUrl(viewerUrl);
    }

    /**
     * Retrieves the PDF file corresponding to the input table model,
     * using the locale-specific variant for French.
     *
     * @return The PDF file
     * @throws IOException If resolving the file fails
     */
    private File getPdfFile() throws IOException {
        final String languageSuffix = getLanguageSuffix();
        // The resource name is the table id plus "_fr" under a French default locale, otherwise
        // with no suffix, such as "tafeln/<id>.pdf".
        final String resourcePath = String.format("tafeln/%s%s.pdf",
                ((TafelEditorInput) input).getTafelModelId(), languageSuffix);
        final URL resource = TafelEditor.class.getClassLoader().getResource(resourcePath);

        if (resource == null) {
            throw new IOException("PDF resource not found: " + resourcePath);
        }

        // toFileURL may unpack the resource to a local file, so the result can be opened by path,
        // served, copied and printed.
        final URL fileUrl = FileLocator.toFileURL(resource);
        return new File(fileUrl.getPath());
    }

    /**
     * Returns the language suffix for locale-specific PDF resources.
     *
     * @return "_fr" for French locale, empty string otherwise
     */
    private String getLanguageSuffix() {
        return Locale.getDefault().getLanguage().equals("fr") ? "_fr" : "";
    }

    /**
     * Extracts all PDF.js resources to a temporary directory.
     * Handles both JAR-based and filesystem-based resource locations.
     *
     * @return The root directory containing extracted PDF.js files
     * @throws IOException        If file operations fail
     * @throws URISyntaxException If resource URI is invalid
     */
    private Path extractPdfJsResources() throws IOException, URISyntaxException {
        final Path tempDir = Files.createTempDirectory("pdfjs");
        tempDir.toFile().deleteOnExit();

        // FileLocator turns a bundle URL into a file or jar URL. The scheme then selects how the
        // directory is copied out.
        final URI resourceUri = FileLocator.toFileURL(getClass().getResource(PDFJS_RESOURCE_PATH))
                .toURI();

        if ("jar".equals(resourceUri.getScheme())) {
            extractFromJar(resourceUri, tempDir);
        } else {
            extractFromFileSystem(resourceUri, tempDir);
        }

        // CSS is injected into the extracted copy only, after extraction and before the server
        // starts serving it.
        injectCustomCss(tempDir);

        LogUtil.logInfo(TafelEditor.class, "PDF.js resources extracted to: " + tempDir);
        return tempDir;
    }

    /**
     * Extracts PDF.js resources from a JAR file.
     *
     * @param jarUri      The JAR resource URI
     * @param destination The destination directory
     * @throws IOException If extraction fails
     */
    private void extractFromJar(final URI jarUri, final Path destination) throws IOException {
        // The jar is mounted as a zip FileSystem so the resource path can be walked like a
        // directory. It is closed after copying.
        try (final FileSystem fs = FileSystems.newFileSystem(jarUri, Collections.emptyMap())) {
            final Path resourcePath = fs.getPath(PDFJS_RESOURCE_PATH);
            copyDirectory(resourcePath, destination);
        }
    }

    /**
     * Extracts PDF.js resources from a filesystem location.
     *
     * @param uri         The resource URI
     * @param destination The destination directory
     * @throws IOException If extraction fails
     */
    private void extractFromFileSystem(final URI uri, final Path destination) throws IOException {
        final Path resourcePath = Path.of(uri);
        copyDirectory(resourcePath, destination);
    }

    /**
     * Recursively copies a directory tree to a destination.
     *
     * @param source      The source directory
     * @param destination The destination directory
     * @throws IOException If file operations fail
     */
    private void copyDirectory(final Path source, final Path destination) throws IOException {
        // Files.walk lists parents before children, so directories exist before their files are
        // copied. An IOException inside the lambda is wrapped and ends the walk.
        Files.walk(source).forEach(sourcePath -> {
            try {
                // The relative path is resolved as a String so that paths from a jar FileSystem
                // can be joined onto a default-filesystem Path.
                final Path targetPath = destination.resolve(
                        source.relativize(sourcePath).toString()
                );

                if (Files.isDirectory(sourcePath)) {
                    Files.createDirectories(targetPath);
                } else {
                    Files.copy(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /**
     * Injects custom CSS into PDF.js viewer.html.
     * Hides the toolbar and sidebar for a cleaner UI.
     *
     * @param pdfJsRoot The PDF.js root directory
     * @throws IOException If file operations fail
     */
    private void injectCustomCss(final Path pdfJsRoot) throws IOException {
        final Path viewerHtml = pdfJsRoot.resolve("web/viewer.html");

        if (!Files.exists(viewerHtml)) {
            LogUtil.logError(TafelEditor.class, "viewer.html not found for CSS injection", null);
            return;
        }

        String content = Files.readString(viewerHtml);
        final String customCss = buildCustomCss();

        if (content.contains("</head>")) {
            // The style block goes right before the first and only </head>. Since it comes after
            // the viewer's own styles, its !important rules take precedence.
            content = content.replace("</head>", customCss + "</head>");
            Files.writeString(viewerHtml, content);
            LogUtil.logInfo(TafelEditor.class, "Custom CSS injected into viewer.html");
        } else {
            LogUtil.logError(TafelEditor.class, "</head> tag not found in viewer.html", null);
        }
    }

    /**
     * Constructs custom CSS to hide unnecessary UI elements.
     *
     * @return The CSS style block as a string
     */
    private String buildCustomCss() {
        return """
            <style>
                #toolbarContainer,
                #sidebarContainer,
                .toolbar {
                    display: none !important;
                }
                #viewerContainer {
                    top: 0 !important;
                    overflow: auto !important;
                }
                #mainContainer {
                    top: 0 !important;
                }
            </style>
            """;
    }

    /** Shows an error message dialog. */
    private void showErrorMessage(final String message) {
        // The dialog is posted to the UI thread because this is also called from the init worker
        // thread. It is skipped if the editor is already closed.
        Display.getDefault().asyncExec(() -> {
            if (parent != null && !parent.isDisposed()) {
                final MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.OK);
                messageBox.setText("PDF Viewer Error");
                messageBox.setMessage(message);
                messageBox.open();
            }
        });
    }

    /**
     * Opens a file save dialog and returns the selected target file.
     *
     * @return The selected target file,
     *         or null if the user cancels the dialog.
     */
    private File promptForDestinationFile() {
        final FileDialog dialog = new FileDialog(browser.getShell(), SWT.SAVE);
        dialog.setFilterNames(new String[] {Messages.PDF_Dateien});
        dialog.setFilterExtensions(new String[] {"*.pdf"});

        Boolean canProceed = false;
        File file;
        do {
            // The loop control uses a three-state Boolean. It starts as FALSE so the dialog opens
            // once. NO (FALSE) reopens the dialog to pick another name, CANCEL (null) returns null
            // here on the next pass, and YES or a new file (TRUE) ends the loop.
            if (!Boolean.FALSE.equals(canProceed)) {
                return null;
            }
            final String fileName = dialog.open();
            if (fileName == null) {
                return null;
            }
            file = new File(fileName);
            canProceed = confirmFileReplacement(file, browser.getShell());
        } while (!Boolean.TRUE.equals(canProceed));

        return file;
    }

    /**
     * Checks whether selecting an existing target file is acceptable.
     * Asks the user explicitly if the target file already exists whether it may be overwritten.
     *
     * @param file  The selected target file
     * @param shell The parent UI window
     * @return true if the target file does not exist yet or may be overwritten,
     *         false if the existing target file may not be overwritten,
     *         null if the dialog was cancelled
     */
    private Boolean confirmFileReplacement(final File file, final Shell shell) {
        // File doesn't exist yet, safe to proceed
        if (!file.exists()) {
            return true;
        }

        final MessageBox messageBox = new MessageBox(shell,
                SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
        messageBox.setText(Messages.Datei_existiert_bereits);
        messageBox.setMessage(String.format("%s \"%s\"%s", Messages.Die_Datei,
                file.getName(), Messages.existiert_bereits_ersetzen));

        final int result = messageBox.open();
        // Any result other than YES or NO, including closing the box, counts as cancel and yields
        // null, which stops the save flow.
        return switch (result) {
            case SWT.YES -> true;
            case SWT.NO -> false;
            default -> null;
        };
    }

    /**
     * Copies the current table file to the selected target file.
     *
     * @param destination The selected target file
     * @return true if copying was successful, otherwise false
     */
    private boolean copyPdfToDestination(final File destination) {
        try {
            final File source = getPdfFile();
            Files.copy(source.toPath(), destination.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (final IOException e) {
            LogUtil.logError(TafelEditor.class, "Error while copying PDF file", e);
            return false;
        }
    }

    /** Launches the system's default PDF viewer to display the file. */
    private void launchPdfViewer(final File pdfFile) {
        try {
            Program.launch(pdfFile.getAbsolutePath());
        } catch (final Exception e) {
            LogUtil.logError(TafelEditor.class, "Error while opening PDF file", e);
        }
    }

    /**
     * Prints the current table PDF, showing a wait cursor meanwhile.
     */
    private void executePrintJob() {
        try {
            parent.getShell().setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
            ReportService.printPDF(getPdfFile().getPath(), parent);
        } catch (final IOException e) {
            LogUtil.logError(TafelEditor.class, "Error while printing PDF", e);
        } finally {
            // The cursor is reset in finally, so it is restored even if printing throws.
            parent.getShell().setCursor(null);
        }
    }

    /**
     * Local HTTP server for serving PDF.js resources and registered PDF files.
     *
     * Thread-safe for dynamic PDF registration.
     * Caches PDF data in memory after the first request.
     */
    private static class LocalHttpServer extends NanoHTTPD {

        private final File rootDirectory;

        /** Registered PDF files: PDF ID -> File */
        private final Map<String, File> registeredPdfs = new ConcurrentHashMap<>();

        /** Preloaded PDF data: PDF ID -> byte array */
        private final Map<String, byte[]> pdfDataCache = new ConcurrentHashMap<>();

        /** PDF IDs that have been requested by the viewer at the network layer */
        private final Set<String> servedPdfIds =
                Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

        private final AtomicInteger pdfCounter = new AtomicInteger(0);

        /**
         * Creates a new HTTP server instance.
         *
         * @param port          The port to bind to
         * @param rootDirectory The root directory for serving static files
         */
        public LocalHttpServer(final int port, final File rootDirectory) {
            super(port);
            this.rootDirectory = rootDirectory;
        }

        /**
         * Registers a PDF file and returns its unique identifier.
         *
         * @param pdfFile The PDF file to register
         * @return The unique PDF identifier
         */
        public String registerPdf(final File pdfFile) {
            // The counter makes each registration a new id, such as pdf_1.pdf and then pdf_2.pdf.
            // Re-navigating therefore uses a fresh URL, and hasServed starts false for it. Old ids
            // and their cached bytes stay in the maps until the server stops.
            final String pdfId = "pdf_" + pdfCounter.incrementAndGet() + ".pdf";
            registeredPdfs.put(pdfId, pdfFile);
            LogUtil.logInfo(LocalHttpServer.class,
                    "Registered PDF: " + pdfId + " -> " + pdfFile.getAbsolutePath());
            return pdfId;
        }

        /**
         * Returns whether a PDF has been requested by the viewer at network layer.
         *
         * @param pdfId The PDF identifier
         * @return true if the PDF was served or is currently served, otherwise false
         */
        public boolean hasServed(final String pdfId) {
            return servedPdfIds.contains(pdfId);
        }

        /** Serves HTTP requests (static files or registered PDFs). */
        @Override
        public Response serve(final IHTTPSession session) {
            final String requestUri = sanitizeUri(session.getUri());

            // Check if it is a registered PDF
            if (registeredPdfs.containsKey(requestUri)) {
                // Registered PDF ids are checked before the static root. A registered "pdf_N.pdf"
                // is therefore served from its own file even if a file of that name exists under
                // the root.
                return servePdfFile(registeredPdfs.get(requestUri), requestUri, session);
            }

            // Otherwise serve as a normal file
            final File requestedFile = resolveFile(requestUri);

            // The canonical-path check stops "../" segments in the URI from reaching files outside
            // the extracted PDF.js directory.
            if (!isInsideRoot(requestedFile) || !requestedFile.exists()) {
                return createNotFoundResponse(requestUri);
            }

            // The unsanitised URI is passed on only for the error log.
            return serveFile(requestedFile, session.getUri());
        }

        /**
         * Sanitizes the URI by removing leading slashes.
         *
         * @param uri The original URI
         * @return The sanitized URI
         */
        private String sanitizeUri(final String uri) {
            return uri.startsWith("/") ? uri.substring(1) : uri;
        }

        /**
         * Resolves a URI to a file in the root directory.
         * Handles directory requests by appending the index file.
         *
         * @param uri The sanitized URI
         * @return The resolved file
         */
        private File resolveFile(final String uri) {
            final File file = new File(rootDirectory, uri);
            // A directory request is mapped to its index.html. That file then goes through the
            // same root and existence checks.
            return file.isDirectory() ? new File(file, "index.html") : file;
        }

        /** Whether the file lies within the root directory (guards against path traversal). */
        private boolean isInsideRoot(final File file) {
            try {
                // Both sides are canonicalised so that symlinks and ".." resolve before the prefix
                // comparison. Path.startsWith compares whole name elements, so "/tmp/pdfjs1" does
                // not count as inside "/tmp/pdfjs".
                return file.getCanonicalFile().toPath()
                        .startsWith(rootDirectory.getCanonicalFile().toPath());
            } catch (final IOException | InvalidPathException e) {
                // An unresolvable path is treated as outside the root and answered with 404.
                return false;
            }
        }

        /**
         * Creates a 404 Not Found response.
         *
         * @param uri The requested URI
         * @return The 404 response
         */
        private Response createNotFoundResponse(final String uri) {
            return newFixedLengthResponse(
                    Response.Status.NOT_FOUND,
                    "text/plain",
                    "Not found: " + uri
            );
        }

        /**
         * Serves a registered PDF file.
         *
         * Loads PDF data into memory once and reuses it for later requests.
         *
         * @param pdfFile The PDF file
         * @param pdfId   The PDF identifier
         * @param session The HTTP session
         * @return The HTTP response with PDF data
         */
        private Response servePdfFile(final File pdfFile, final String pdfId,
                final IHTTPSession session) {
            try {
                // Preload PDF data into memory
                final byte[] data = pdfDataCache.computeIfAbsent(pdfId, id -> {
                    try {
                        return Files.readAllBytes(pdfFile.toPath());
                    } catch (final IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });

                // The id is recorded before the response is built. The render check therefore sees
                // "requested" as soon as the viewer asks for the PDF, even if the transfer is
                // still running.
                servedPdfIds.add(pdfId);
                LogUtil.logInfo(LocalHttpServer.class, "Serving registered PDF: " + pdfId);

                // Honor Range requests with 206 Partial Content.
                final String rangeHeader = session.getHeaders().get("range");
                final Response response = (rangeHeader != null
                        && rangeHeader.startsWith("bytes="))
                                ? buildRangeResponse(data, rangeHeader)
                                : fullResponse(data);

                // Advertising byte ranges lets the viewer fetch the PDF in parts through
                // buildRangeResponse. CORS is opened because the viewer page and the PDF are
                // fetched from the same local server by script.
                response.addHeader("Accept-Ranges", "bytes");
                response.addHeader("Access-Control-Allow-Origin", "*");
                response.addHeader("Content-Disposition",
                        "inline; filename=\"" + pdfFile.getName() + "\"");

                return response;

            } catch (final UncheckedIOException e) {
                LogUtil.logError(LocalHttpServer.class,
                        "Error serving PDF: " + pdfId, e.getCause());
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain",
                        "Internal Server Error");
            }
        }

        /** Builds a full (200) PDF response. */
        private Response fullResponse(final byte[] data) {
            return newFixedLengthResponse(Response.Status.OK, "application/pdf",
                    new ByteArrayInputStream(data), data.length);
        }

        /**
         * Builds a 206 Partial Content response for a "bytes=start-end" header.
         * Falls back to a full response when the range is missing or invalid.
         */
        private Response buildRangeResponse(final byte[] data, final String rangeHeader) {
            final String spec = rangeHeader.substring("bytes=".length()).trim();
            final int dash = spec.indexOf('-');
            // Without a dash the header cannot be parsed as a single range, so the whole file is
            // returned instead of an error.
            if (dash < 0) {
                return fullResponse(data);
            }
            long start;
            long end;
            try {
                final String startStr = spec.substring(0, dash).trim();
                final String endStr = spec.substring(dash + 1).trim();
                if (startStr.isEmpty()) {
                    if (endStr.isEmpty()) {
                        return fullResponse(data);
                    }
                    // Suffix range "-N": last N bytes
                    final long suffixLength = Long.parseLong(endStr);
                    // A suffix range "-N" asks for the last N bytes. For a 1000-byte PDF, "-200"
                    // gives start 800 and end 999. A suffix longer than the file is clamped to
                    // start 0, so the whole file is sent. "-0" gives start 1000, which the check
                    // below rejects with 416.
                    start = Math.max(0, data.length - suffixLength);
                    end = data.length - 1;
                } else {
                    start = Long.parseLong(startStr);
                    // An open-ended "N-" runs to the last byte. An explicit end past the data is
                    // clamped, so "bytes=900-5000" on 1000 bytes serves 900-999, which is 100
                    // bytes.
                    end = endStr.isEmpty() ? data.length - 1
                            : Math.min(Long.parseLong(endStr), data.length - 1);
                }
            } catch (final NumberFormatException e) {
                // A non-numeric bound degrades to a full 200 response rather than a 4xx.
                return fullResponse(data);
            }

            if (start < 0 || start >= data.length || start > end) {
                final Response invalid = newFixedLengthResponse(
                        Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                invalid.addHeader("Content-Range", "bytes */" + data.length);
                return invalid;
            }

            // The end is inclusive, so "bytes=0-99" yields 100 bytes. The int casts hold because
            // both bounds lie within a byte array.
            final long contentLength = end - start + 1;
            final Response response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT,
                    "application/pdf",
                    new ByteArrayInputStream(data, (int) start, (int) contentLength),
                    contentLength);
            response.addHeader("Content-Range",
                    "bytes " + start + "-" + end + "/" + data.length);
            return response;
        }

        /**
         * Serves a static file from the PDF.js distribution.
         *
         * @param file        The file to serve
         * @param originalUri The original request URI (for error messages)
         * @return The HTTP response with file contents
         */
        private Response serveFile(final File file, final String originalUri) {
            try {
                final InputStream inputStream = Files.newInputStream(file.toPath());
                final String mimeType = determineMimeType(file.getName());
                // A chunked response streams the file without knowing its length in advance. The
                // stream is handed to the response and is not closed here.
                final Response response = newChunkedResponse(Response.Status.OK, mimeType,
                        inputStream);
                response.addHeader("Access-Control-Allow-Origin", "*");
                return response;

            } catch (final IOException e) {
                LogUtil.logError(LocalHttpServer.class, "Error serving file: " + originalUri, e);
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain",
                        "Internal Server Error");
            }
        }

        /**
         * Determines the MIME type based on file extension.
         *
         * UTF-8 charset is specified for text types so non-ASCII characters
         * are not decoded with a different default charset.
         *
         * @param fileName The file name
         * @return The MIME type
         */
        private String determineMimeType(final String fileName) {
            final String lowerCase = fileName.toLowerCase();

            if (lowerCase.endsWith(".html") || lowerCase.endsWith(".htm")) {
                return "text/html; charset=UTF-8";
            }
            if (lowerCase.endsWith(".js") || lowerCase.endsWith(".mjs")) {
                return "application/javascript; charset=UTF-8";
            }
            if (lowerCase.endsWith(".css")) {
                return "text/css; charset=UTF-8";
            }
            if (lowerCase.endsWith(".pdf")) {
                return "application/pdf";
            }
            if (lowerCase.endsWith(".svg")) {
                return "image/svg+xml";
            }
            if (lowerCase.endsWith(".png")) {
                return "image/png";
            }
            if (lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg")) {
                return "image/jpeg";
            }

            return "application/octet-stream";
        }
    }
}
