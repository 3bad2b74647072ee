package ag.leonardo.capitalisatorx.essentials.ui.renderer;

import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.Fonts;

import jakarta.inject.Inject;

import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBarElement;
import org.eclipse.e4.ui.model.application.ui.menu.impl.HandledToolItemImpl;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.renderers.swt.SWTPartRenderer;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.osgi.service.event.Event;

/**
 * Implementiert eine benutzerdefinierte Symbolleiste für Capitalisator X.
 * 
 * Bietet:
 * - Schaltflächenansicht mit Symbol und Text
 * - Visuelles Feedback bei Mauseinteraktion
 * - Deaktivierte und aktivierte Symbolvarianten
 * - Sprachabhängige Layout-Anpassung
 * 
 * Features:
 * - Benutzerdefiniertes Zeichnen der Schaltflächen
 * - Reaktion auf UI- und Modell-Events
 */
public class MyToolbarRenderer extends SWTPartRenderer {

	private static final int BUTTON_HEIGHT = 45;
	private static final int BUTTON_WIDTH_BASE = 55;
	private static final int FRENCH_OFFSET = 10;
	private static final int ICON_Y_OFFSET = 8;
	private static final int TEXT_BOTTOM_MARGIN = 5;
	private static final int HOVER_SHIFT = 2;

	@Inject
	private ECommandService commandService;
	@Inject
	private EHandlerService handlerService;

	private Composite toolBar;
	private ResourceManager resourceManager;
	private Font buttonFont;
	private int languageOffset;

	private final Map<Button, ButtonState> buttonStates = new HashMap<>();

	public MyToolbarRenderer() {
		// The locale is read once at construction; French labels get 10 extra pixels, so buttons
		// are 65 instead of 55 wide.
		this.languageOffset = "fr".equals(Locale.getDefault().getLanguage()) ? FRENCH_OFFSET : 0;
	}

	@Override
	public Object createWidget(MUIElement element, Object parent) {
		if (!(element instanceof MToolBar)) {
			return null;
		}

		// Each createWidget call replaces the resource manager, so images of an earlier toolbar
		// stay with the manager that is no longer referenced.
		this.resourceManager = new LocalResourceManager(JFaceResources.getResources());
		this.buttonFont = Fonts.get("extra.small");

		MToolBar toolbarModel = (MToolBar) element;
		toolBar = createToolbarComposite((Composite) parent, toolbarModel);

		// Hintergrundfarbe für die Symbolleiste setzen
		((Composite) parent).setBackground(Design.NAVIGATION_BACKGROUND);
		toolBar.setBackground(Design.NAVIGATION_BACKGROUND);

		createToolbarButtons(toolbarModel);
		return toolBar;
	}

	@Override
	public void disposeWidget(MUIElement element) {
		// The font comes from Fonts.get and is shared, so only the reference is dropped here
		// because this renderer did not create it.
		buttonFont = null;
		if (resourceManager != null) {
			resourceManager.dispose();
		}
		buttonStates.clear();
		super.disposeWidget(element);
	}

	@Inject
	@Optional
	private void subscribeTopicUpdateToBeRendered(
			@UIEventTopic(UIEvents.UIElement.TOPIC_ALL) Event event) {
		// Any UI element event on the whole application triggers a redraw, so this runs very often
		// and must stay cheap.
		refreshButtons();
	}

	@Inject
	@Optional
	private void subscribeTopicDirtyChanged(
			@UIEventTopic(UIEvents.Dirtyable.TOPIC_DIRTY) Event eventData) {
		refreshButtons();
	}

	@Inject
	@Optional
	private void subscribeTopicTagsChanged(
			@UIEventTopic(UIEvents.ApplicationElement.TOPIC_TAGS) Event event) {
		refreshButtons();
	}

	private void refreshButtons() {
		if (toolBar == null || toolBar.isDisposed()) {
			return;
		}

		// Redrawing is deferred to the UI thread because events may arrive from other threads;
		// disposed buttons are dropped first so the map does not grow with dead widgets.
		Display.getDefault().asyncExec(() -> {
			buttonStates.keySet().removeIf(Widget::isDisposed);
			buttonStates.keySet().forEach(button -> {
				if (!button.isDisposed()) {
					button.redraw();
				}
			});
		});
	}

	private Composite createToolbarComposite(Composite parent, MToolBar toolbarModel) {
		Composite composite = new Composite(parent, 0);
		composite.setBackground(Design.NAVIGATION_BACKGROUND);

		// One grid column per model child puts all items in a single row, including children that
		// are not HandledToolItemImpl and get no button.
		GridLayout layout = new GridLayout(toolbarModel.getChildren().size(), false);
		layout.horizontalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);

		return composite;
	}

	private void createToolbarButtons(MToolBar toolbarModel) {
		for (MToolBarElement toolBarElement : toolbarModel.getChildren()) {
			// Only handled tool items become buttons; separators and other element types are
			// skipped.
			if (toolBarElement instanceof HandledToolItemImpl) {
				HandledToolItemImpl toolItem = (HandledToolItemImpl) toolBarElement;
				addToolbarButton(toolBar, toolItem);
			}
		}
	}

	private void addToolbarButton(Composite parent, HandledToolItemImpl toolItem) {
		Button button = new Button(parent, SWT.FLAT);
		button.setBackground(Design.NAVIGATION_BACKGROUND);

		// Symbol, Beschriftung und Befehl des Modell-Elements auslesen
		String iconURI = toolItem.getIconURI();
		String label = toolItem.getLocalizedLabel();
		MCommand command = toolItem.getCommand();
		// command must be non-null, otherwise getElementId throws a NullPointerException.
		ParameterizedCommand paramCommand = commandService.createCommand(
				command.getElementId(), command.getTransientData());

		// getIconURL returns null on a malformed or missing URI, which is passed on unchanged to
		// createFromURL.
		ImageDescriptor enabledDesc = ImageDescriptor.createFromURL(getIconURL(iconURI));
		ImageDescriptor disabledDesc = ImageDescriptor.createFromURL(
				getIconURL(getDisabledIconUri(iconURI)));

		Image enabledImage = resourceManager.createImage(enabledDesc);
		Image disabledImage = resourceManager.createImage(disabledDesc);

		ButtonState state = new ButtonState(label, enabledImage, disabledImage, paramCommand);
		// The button is registered before the listeners are attached, so refreshButtons can
		// already reach it.
		buttonStates.put(button, state);

		setupButtonLayout(button);
		setupButtonListeners(button, state);

		button.setData(state);
	}

	private void setupButtonLayout(Button button) {
		GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		layoutData.heightHint = BUTTON_HEIGHT;
		layoutData.widthHint = BUTTON_WIDTH_BASE + languageOffset;
		button.setLayoutData(layoutData);
	}

	private void setupButtonListeners(Button button, ButtonState state) {

		// Wenn die Schaltfläche gedrückt wird und der Befehl ausführbar ist, wird "executeHandler" aufgerufen
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// canExecute is checked again on click because the enabled state may have changed
				// since the last redraw.
				if (handlerService.canExecute(state.command)) {
					handlerService.executeHandler(state.command);
				}
			}
		});

		// Wenn der Mauszeiger über der Schaltfläche ist und der Befehl ausführbar ist, wird isHovered auf True gesetzt
		button.addListener(SWT.MouseEnter, e -> {
			// Hover feedback is shown only for executable commands; exit resets both flags so a
			// press dragged off the button does not stay shown.
			if (handlerService.canExecute(state.command)) {
				state.isHovered = true;
				button.redraw();
			}
		});

		// Wenn der Mauszeiger die Schaltfläche verlässt, werden isHovered und isPressed auf False gesetzt
		button.addListener(SWT.MouseExit, e -> {
			state.isHovered = false;
			state.isPressed = false;
			button.redraw();
		});

		// Wenn die Maustaste gedrückt wird und der Befehl ausführbar ist, wird isPressed auf True gesetzt
		button.addListener(SWT.MouseDown, e -> {
			if (handlerService.canExecute(state.command)) {
				state.isPressed = true;
				button.redraw();
			}
		});

		// Wenn die Maustaste losgelassen wird, wird isPressed auf False gesetzt
		button.addListener(SWT.MouseUp, e -> {
			state.isPressed = false;
			button.redraw();
		});

		// Zeichnet die Schaltfläche selbst
		button.addListener(SWT.Paint, e -> paintButton(e, button, state));
	}

	private void paintButton(org.eclipse.swt.widgets.Event event, Button button, ButtonState state) {
		GC gc = event.gc;
		gc.setFont(Fonts.get("small"));

		// Sizes come from the layout hints rather than the actual bounds, so painting assumes the
		// button got exactly the size that was requested.
		GridData layoutData = (GridData) button.getLayoutData();
		int width = layoutData.widthHint;
		int height = layoutData.heightHint;

		Color bgColor = state.isHovered ? Design.SECTION_TITLE_BACKGROUND : Design.NAVIGATION_BACKGROUND;
		gc.setBackground(bgColor);
		gc.fillRectangle(0, 0, width, height);

		int shift = state.isPressed ? HOVER_SHIFT : 0;
		// The icon is chosen on every paint, so the enabled state shown follows the handler state
		// without rebuilding the button.
		Image icon = handlerService.canExecute(state.command) ? state.enabledImage : state.disabledImage;

		// Pressing shifts icon and text 2 pixels to the right; for a 32-pixel icon on a 55-pixel
		// button, iconX is 11, or 13 while pressed.
		int iconX = (width - icon.getBounds().width) / 2 + shift;
		int iconY = ICON_Y_OFFSET;
		gc.drawImage(icon, iconX, iconY);

		Point textSize = gc.textExtent(state.label);
		int textX = (width - textSize.x) / 2 + shift;
		// The text is anchored to the bottom: with height 45 and a 12-pixel text, textY is 45 - 5
		// - 12 = 28.
		int textY = height - TEXT_BOTTOM_MARGIN - textSize.y;

		gc.setForeground(Design.SECTION_TITLE);
		gc.drawText(state.label, textX, textY, true);
	}

	// Wandelt die Icon-URI in eine URL um, bei Fehlern null
	private URL getIconURL(String iconURI) {
		try {
			return URI.create(iconURI).toURL();
		} catch (Exception e) {
			return null;
		}
	}

	// Liefert die URI der "Disabled"-Variante eines Icons, sonst die ursprüngliche URI
	private String getDisabledIconUri(String iconUri) {
		if (iconUri == null) {
			return iconUri;
		}

		// Only these three file names have a disabled variant; any other icon uses the same image
		// for both states.
		final Map<String, String> disabledMapping = Map.of(
				"Speichern.png", "DisabledSpeichern.png",
				"Drucken.png", "DisabledDrucken.png",
				"PDF Export.png", "Disabled PDF Export.png");

		for (Map.Entry<String, String> entry : disabledMapping.entrySet()) {
			if (iconUri.endsWith(entry.getKey())) {
				// replace changes every occurrence of the name in the URI, not only the suffix
				// that was matched.
				return iconUri.replace(entry.getKey(), entry.getValue());
			}
		}

		return iconUri;
	}

	// Hilfsklasse (kein top level)
	private static class ButtonState {
		final String label; // Text
		final Image enabledImage; // Bild bei ausführbarem Befehl
		final Image disabledImage; // Bild bei nicht ausführbarem Befehl
		final ParameterizedCommand command; // Auszuführender Befehl
		boolean isHovered; // Mauszeiger über der Schaltfläche
		boolean isPressed; // Maustaste gedrückt

		ButtonState(String label, Image enabled, Image disabled, ParameterizedCommand cmd) {
			this.label = label; // Definiert übergebenen String zum Button Label
			this.enabledImage = enabled; // Speichert aktives Icon
			this.disabledImage = disabled; // Speichert deaktiviertes Icon
			this.command = cmd; // Speichert auszuführenden Befehl
		}
	}
}
