/*
 * Builds the navigation side panel as a PShelf with five category items, each item's body holding
 * one navigation composite. The index of the last selected item is kept in the platform preference
 * store. createComposite wires everything and registers itself as the static instance that
 * getInstance hands out. The selection listener writes the index on each change and notifies the
 * selected item's composite, while a deferred call restores the stored item once the shell is
 * showing. The remaining public methods reach the five composites and clear their selections, so
 * they need createComposite to have run first.
 */
package ag.leonardo.capitalisatorx.runtime.parts;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.images.Images;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.essentials.utils.DndUtils;
import ag.leonardo.capitalisatorx.runtime.parts.components.NavigationComposite;
import ag.leonardo.capitalisatorx.runtime.parts.components.NavigationKapitalisierenComposite;
import ag.leonardo.capitalisatorx.runtime.parts.components.NavigationTabellenComposite;
import ag.leonardo.capitalisatorx.runtime.parts.components.NavigationTafelnComposite;
import ag.leonardo.capitalisatorx.runtime.parts.components.NavigationVerrentenComposite;
import ag.leonardo.capitalisatorx.runtime.parts.components.NavigationVerzinsenComposite;
import ag.leonardo.corex.util.LogUtil;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class NavigationPart {

	/**
	 * Injected as a static field and passed on only to the Kapitalisieren composite in
	 * createComposite.
	 */
	@Inject
	private static EPartService partService;

	private Composite parentComposite;

	private NavigationKapitalisierenComposite navigationKapitalisierungComposite;
	private NavigationVerrentenComposite navigationVerrentenComposite;
	private NavigationTabellenComposite navigationTabellenComposite;
	private NavigationVerzinsenComposite navigationVerzinsenComposite;
	private NavigationTafelnComposite navigationTafelnComposite;

	private PShelf shelf;

	/**
	 * Set to the most recent instance in createComposite; getInstance returns null until then.
	 */
	private static NavigationPart navigationPart;

	@PostConstruct
	public void createComposite(Composite parent) {

		LogUtil.logInfo(NavigationPart.class, "create NavigationPart with parent " + parent);

		parentComposite = parent;

		navigationPart = this;

		parent.setLayout(new FillLayout());
		parent.setBackground(Design.NAVIGATION_BACKGROUND);

		IPreferenceStore prefs = PlatformUI.getPreferenceStore();
		// An absent key reads as 0, which selects the first item (Kapitalisieren); the value is
		// captured now and used by the deferred restore below.
		int lastShelfIndex = prefs.getInt("lastPshelfIndex");

		// create shelf
		shelf = new PShelf(parent, SWT.NONE);
		shelf.setAnimationSpeed(1.0d);
		shelf.setRedrawOnAmination(true);
		shelf.setRenderer(new PShelfRenderer());
		DndUtils.enableFilesDropToTarget(shelf);

		// Item order fixes the stored indices: Kapitalisieren 0, Verrenten 1, Verzinsen 2,
		// Tabellen 3, Tafeln 4, so reordering these blocks changes what a saved index restores.
		PShelfItem kapitalisieren = new PShelfItem(shelf, SWT.NONE);
		kapitalisieren.setImage(Images.getScaled("Kapitalisieren.png", 16, 16));
		kapitalisieren.setText(Messages.Kapitalisieren);
		kapitalisieren.getBody().setLayout(new FillLayout());
		navigationKapitalisierungComposite = new NavigationKapitalisierenComposite(kapitalisieren.getBody(), SWT.NONE);
		navigationKapitalisierungComposite.setPartService(partService);

		PShelfItem verrenten = new PShelfItem(shelf, SWT.NONE);
		verrenten.setImage(Images.getScaled("Verrenten.png", 16, 16));
		verrenten.setText(Messages.Verrenten);
		verrenten.getBody().setLayout(new FillLayout());
		navigationVerrentenComposite = new NavigationVerrentenComposite(verrenten.getBody(), 4);

		PShelfItem verzinsen = new PShelfItem(shelf, SWT.NONE);
		verzinsen.setImage(Images.getScaled("Verzinsen.png", 16, 16));
		verzinsen.setText(Messages.Verzinsen);
		verzinsen.getBody().setLayout(new FillLayout());
		navigationVerzinsenComposite = new NavigationVerzinsenComposite(verzinsen.getBody(), 4);

		PShelfItem tabellen = new PShelfItem(shelf, SWT.NONE);
		tabellen.setImage(Images.getScaled("Tabellen.png", 16, 16));
		tabellen.setText(Messages.Tabellen);
		tabellen.getBody().setLayout(new FillLayout());
		navigationTabellenComposite = new NavigationTabellenComposite(tabellen.getBody(), 4);

		PShelfItem tafeln = new PShelfItem(shelf, SWT.NONE);
		tafeln.setImage(Images.getScaled("Tafeln.png", 16, 16));
		tafeln.setText(Messages.Tafeln);
		tafeln.getBody().setLayout(new FillLayout());
		navigationTafelnComposite = new NavigationTafelnComposite(tafeln.getBody(), 4);

		shelf.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				PShelfItem item = (PShelfItem) e.item;

				// getShelfItemIndex scans the current items, so selecting Verzinsen yields 2; the
				// index is stored as a string, which getInt parses on the next start.
				int shelfIndex = getShelfItemIndex(item);

				IPreferenceStore prefs = PlatformUI.getPreferenceStore();
				prefs.putValue("lastPshelfIndex", "" + shelfIndex);

				// Each body holds exactly the one composite created above, so child 0 is that
				// category's navigation composite.
				Control ctl = item.getBody().getChildren()[0];
				if (ctl instanceof NavigationComposite) {
					((NavigationComposite) ctl).handleCategorySelection();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		boolean doubleClick = false;

		// When the last application argument ends in .capx, the stored category is not restored at
		// all.
		String[] applicationArgs = Platform.getApplicationArgs();
		if (applicationArgs.length > 0) {
			if (applicationArgs[applicationArgs.length - 1].endsWith(".capx")) {
				doubleClick = true;
			}
		}

		if (!doubleClick) {

			// asyncExec postpones the restore until the event loop runs after part creation; the
			// parent and the index read above travel with the lambda.
			Display.getCurrent().asyncExec(() -> triggerDefaultSelection(parent, lastShelfIndex));
		}
	}

	/**
	 * Restores the stored item only while parent and shell are alive; if the shell is not yet
	 * visible, the restore runs one event-loop turn after its first SWT.Show, otherwise at once.
	 */
	private void triggerDefaultSelection(Composite parent, int shelfIndex) {

		if (parent == null || parent.isDisposed()) {
			return;
		}

		Shell shell = parent.getShell();

		if (shell == null || shell.isDisposed()) {
			return;
		}

		if (!shell.isVisible()) {

			// warten, bis shell sichtbar ist

			// collect in array, so that the
			// listener can remove itself
			final Listener[] ref = new Listener[1];

			ref[0] = e -> {
				// Removed before scheduling so that a later show of the same shell does not
				// restore the selection again.
				shell.removeListener(SWT.Show, ref[0]);

				Display.getCurrent().asyncExec(() -> {
					initDefaultSelection(shelfIndex);

				});
			};

			shell.addListener(SWT.Show, ref[0]);

		} else {
			initDefaultSelection(shelfIndex);
		}

	}

	/**
	 * Index 0 skips the shelf and calls the Kapitalisieren composite's handleCategorySelection
	 * directly; any other index is passed to setSelection. The index must lie between 0 and 4,
	 * since getItems() is indexed directly.
	 */
	private void initDefaultSelection(int shelfIndex) {

		if (shelf == null || shelf.isDisposed()) {
			return;
		}

		PShelfItem lastItem = shelf.getItems()[shelfIndex];

		if (shelfIndex == 0) {
			navigationKapitalisierungComposite.handleCategorySelection();
		} else {
			shelf.setSelection(lastItem);
		}
	}

	/**
	 * Linear search by equals; returns -1 when the item is not in this shelf.
	 */
	private int getShelfItemIndex(PShelfItem shelfItem) {

		PShelfItem[] items = shelf.getItems();

		for (int i = 0; i < items.length; i++) {

			if (items[i].equals(shelfItem)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * The text must equal an item label exactly as set from Messages, e.g. Messages.Tabellen
	 * selects the fourth item; with no match getShelfItemByText gives null.
	 */
	public void setSelectionByText(String text) {
		shelf.setSelection(getShelfItemByText(text));
	}

	private PShelfItem getShelfItemByText(String text) {

		PShelfItem[] items = shelf.getItems();

		for (int i = 0; i < items.length; i++) {

			if (items[i].getText().equals(text)) {
				return items[i];
			}
		}

		return null;
	}

	@Focus
	public void setFocus() {
	}

	public static NavigationPart getInstance() {
		return navigationPart;
	}

	/**
	 * Needs createComposite to have set parentComposite.
	 */
	public Shell getShell() {
		return parentComposite.getShell();
	}

	public NavigationComposite getNavigationKapitalisierungComposite() {
		return navigationKapitalisierungComposite;
	}

	public NavigationComposite getNavigationVerrentenComposite() {
		return navigationVerrentenComposite;
	}

	public NavigationComposite getNavigationTabellenComposite() {
		return navigationTabellenComposite;
	}

	public NavigationComposite getNavigationVerzinsenComposite() {
		return navigationVerzinsenComposite;
	}

	public NavigationComposite getNavigationTafelnComposite() {
		return navigationTafelnComposite;
	}

	/**
	 * Clears each of the five category composites; all of them must exist, so call this only after
	 * createComposite.
	 */
	public void clearAllSelections() {

		this.getNavigationKapitalisierungComposite().clearAllSelections();
		this.getNavigationVerrentenComposite().clearAllSelections();
		this.getNavigationVerzinsenComposite().clearAllSelections();
		this.getNavigationTabellenComposite().clearAllSelections();
		this.getNavigationTafelnComposite().clearAllSelections();
	}

	public void clearKapitalisierenTreeSelections() {
		this.getNavigationKapitalisierungComposite().clearAllSelections();
	}

	public void clearVerrentenTreeSelections() {
		this.getNavigationVerrentenComposite().clearAllSelections();
	}

	public void clearZinsenTreeSelections() {
		this.getNavigationVerzinsenComposite().clearAllSelections();
	}

	public void clearTabellenTreeSelections() {
		this.getNavigationTabellenComposite().clearAllSelections();
	}

	public void clearTafelnTreeSelections() {
		this.getNavigationTafelnComposite().clearAllSelections();
	}
}
