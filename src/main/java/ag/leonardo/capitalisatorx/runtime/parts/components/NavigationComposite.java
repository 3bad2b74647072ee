/*
 * Shows a tree of templates and turns a selection in it into an open editor, either by showing a
 * matching part, by loading the template into a dispensable editor of the same kind, or by
 * creating a new part through the factory for the template id. Subclasses supply the tree content,
 * the part for the selected template and the dispensable editor. The part service, the last
 * constructed instance and the first-selection flag are static, so every instance shares them, and
 * setPartService must run before any selection or open call uses partService.
 */
package ag.leonardo.capitalisatorx.runtime.parts.components;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.tree.TemplateLabelProvider;
import ag.leonardo.capitalisatorx.commons.tree.TemplateTreeNode;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.ui.editors.SaveableEditor;
import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierenEditorInput;
import ag.leonardo.capitalisatorx.essentials.model.Kapitalisierung;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory;
import ag.leonardo.capitalisatorx.essentials.model.Verrentung;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungEditorInput;
import ag.leonardo.capitalisatorx.essentials.ui.editors.KapitalisierenEditor;
import ag.leonardo.capitalisatorx.essentials.ui.editors.VerrentenEditor;
import ag.leonardo.capitalisatorx.runtime.parts.FactoryCreator;
import ag.leonardo.capitalisatorx.runtime.parts.PartFactory;
import ag.leonardo.capitalisatorx.runtime.parts.PartFactoryKapitalisieren;
import ag.leonardo.capitalisatorx.runtime.parts.PartFactoryTafeln;
import ag.leonardo.capitalisatorx.runtime.parts.PartFactoryVerrentung;
import ag.leonardo.capitalisatorx.runtime.parts.PartFactoryVerzinsen;
import ag.leonardo.capitalisatorx.tables.ui.editors.GrundlagenMultipageEditor;
import ag.leonardo.capitalisatorx.tables.ui.editors.GrundlagenTableEditor;
import ag.leonardo.capitalisatorx.tables.ui.editors.TableEditor;
import ag.leonardo.capitalisatorx.tables.ui.editors.TafelEditor;
import ag.leonardo.capitalisatorx.zinsen.editors.ZinsenEditor;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenEditorInput;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModel;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModelFactory;
import ag.leonardo.corex.util.LogUtil;

import jakarta.annotation.PreDestroy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

public abstract class NavigationComposite extends Composite implements ISelectionChangedListener, IPropertyChangeListener {
	private TreeViewer auswahlTreeViewer;
	private boolean isDisposed;
	/**
	 * Shared by all instances: only the first selection event after class load is ignored.
	 */
	private static boolean firstTime = true;
	/**
	 * Holds the most recently constructed instance, returned by getInstance.
	 */
	private static NavigationComposite navigationComposite;
	protected static EPartService partService;

	public NavigationComposite(Composite parent, int style) {
		super(parent, style);

		LogUtil.logInfo(NavigationComposite.class, "constructor of NavigationComposite");
		NavigationComposite.navigationComposite = this;

		setLayout(new FillLayout());

		// SWT.SINGLE means at most one selected item, which getSelectedTemplateId relies on when
		// it reads only the first entry.
		auswahlTreeViewer = new TreeViewer(this, SWT.SINGLE);
		auswahlTreeViewer.setContentProvider(getAuswahlContentProvider());
		auswahlTreeViewer.setLabelProvider(new TemplateLabelProvider());
		auswahlTreeViewer.setInput(getAuswahlInput());
		auswahlTreeViewer.expandAll();

		auswahlTreeViewer.getControl().setBackground(Design.NAVIGATION_BACKGROUND);
		auswahlTreeViewer.getControl().setForeground(Colors.systemWhite());

		auswahlTreeViewer.addSelectionChangedListener(this);
		final Tree tree = auswahlTreeViewer.getTree();
		tree.addListener(SWT.EraseItem, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The text stays with the native painter; this listener paints only the selected
				// row's background.
				if ((event.detail & SWT.SELECTED) == 0)
					return; /* item not selected */

				// The highlight spans the whole client width, not only the item's own cell bounds.
				int clientWidth = tree.getClientArea().width;
				GC gc = event.gc;
				Color oldForeground = gc.getForeground();
				Color oldBackground = gc.getBackground();

				gc.setBackground(Design.SECTION_TITLE);
				gc.fillRectangle(0, event.y, clientWidth, event.height);

				gc.setForeground(oldForeground);
				gc.setBackground(oldBackground);
				// Clearing the SELECTED bit stops the native painter from drawing its own
				// selection background over this fill.
				event.detail &= ~SWT.SELECTED;
			}
		});
	}

	protected abstract IContentProvider getAuswahlContentProvider();

	protected abstract Object getAuswahlInput();

	@Override
	public void selectionChanged(SelectionChangedEvent selectionChangedEvent) {
		LogUtil.logInfo(NavigationComposite.class, "selection changed " + selectionChangedEvent.getSelection());
		boolean editorIsAlreadyOpen;
		// The first event after class load returns without opening anything, whatever was
		// selected.
		if (firstTime) {
			firstTime = false;
			return;
		}
		if (selectionChangedEvent.getSelection() instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) selectionChangedEvent.getSelection();
			Iterator<?> iterator = selection.iterator();
			while (iterator.hasNext()) {
				Object selectedNode = iterator.next();
				if (selectedNode instanceof TemplateTreeNode) {
					TemplateTreeNode selectedTemplateTreeNode = (TemplateTreeNode) selectedNode;
					TemplateId templateId = selectedTemplateTreeNode.getTemplateId();
					// Nodes without a template id, such as pure grouping nodes, open nothing.
					if (templateId == null)
						continue;
					editorIsAlreadyOpen = false;
					MPart openPart = getPart();
					if (openPart != null) {
						Object object;
						if ((object = openPart.getObject()) instanceof SaveableEditor) {
							// einen vorhandenen und dirty Editor nicht in EssentialsEditorPart erneut oeffnen
							if (!((SaveableEditor) object).isDirty() && ((SaveableEditor) object).getTemplateId().equals(templateId)) {
								// When the clean part for this template is already open and not a
								// capx file, the reuse step is skipped;
								// needsToOpenEditorForTemplateId stays true, and
								// openEditorForTemplateId then finds the same part and activates
								// it.
								if (!((SaveableEditor) object).isCapxFile())
									editorIsAlreadyOpen = true;
							}
						}
					}
					boolean needsToOpenEditorForTemplateId = true;
					if (!editorIsAlreadyOpen) {
						// Wenn wir auf einer Seite sind, wo ein Editor dieses Types ist, dann muss der Input
						// des Editors geaendert werden.
						// Ansonsten muss ein neuer Editor geoeffnet werden

						if (this instanceof NavigationVerzinsenComposite) {
							ZinsenEditor editor = (ZinsenEditor) getDispensableEditor();
							if (editor != null) {
								// The cast requires the template id of a Zinsen tree node to be a
								// ZinsenModelId; another id type throws ClassCastException.
								ZinsenModel model = ZinsenModelFactory.getZinsenModel((ZinsenModelFactory.ZinsenModelId) templateId);
								editor.setModel(model);
								editor.setInput(new ZinsenEditorInput(templateId));
								editor.restoreDefaults();
								// Model, input and defaults are set before the editor is
								// registered as listener, and no new part is opened because the
								// existing editor now shows this template.
								model.addPropertyChangeListener(editor);
								needsToOpenEditorForTemplateId = false;
							}
						}
						if (this instanceof NavigationKapitalisierenComposite) {
							KapitalisierenEditor editor = (KapitalisierenEditor) getDispensableEditor();
							if (editor != null) {
								// Same reuse steps as for Zinsen, with the id required to be a
								// ModelFactory.ModelId.
								Kapitalisierung model = ModelFactory.getKapitalisierungModel((ModelFactory.ModelId) templateId);
								editor.setModel(model);
								editor.setInput(new KapitalisierenEditorInput(templateId));
								editor.restoreDefaults();
								model.addPropertyChangeListener(editor);
								needsToOpenEditorForTemplateId = false;
							}
						}
						if (this instanceof NavigationVerrentenComposite) {
							VerrentenEditor editor = (VerrentenEditor) getDispensableEditor();
							if (editor != null) {
								Verrentung model = ModelFactory.getVerrentungModel((ModelFactory.ModelId) templateId);
								editor.setModel(model);
								editor.setInput(new VerrentungEditorInput(templateId));
								editor.restoreDefaults();
								model.addPropertyChangeListener(editor);
								needsToOpenEditorForTemplateId = false;
							}
						}
					}
					if (needsToOpenEditorForTemplateId) {
						openEditorForTemplateId(templateId, null);
					}
				}
			}
		} else {
			return;
		}
	}

	@PreDestroy
	@Override
	public void dispose() {
		// Stops preference callbacks to propertyChange; isDisposed then reports true.
		PlatformUI.getPreferenceStore().removePropertyChangeListener(this);
		isDisposed = true;
	}

	public abstract void handleCategorySelection();

	protected abstract MPart getPart();

	public abstract Object getDispensableEditor();

	public void openEditorForTemplateId(TemplateId templateId, PathEditorInput pathEditorInput) {
		LogUtil.logInfo(NavigationComposite.class, "open editor for " + templateId);
		MPart part;
		Object object;
		MPart openPart = null;
		// First stage: a file that exists on disk and is already open in some part is activated,
		// not opened twice.
		if (isExistingFile(pathEditorInput)) {
			openPart = getPartForFile(pathEditorInput);
			if (openPart != null) {
				partService.showPart(openPart, EPartService.PartState.ACTIVATE);
				return;
			}
		}
		// Second stage: the subclass's part for the selected template is reused if its editor is
		// clean, has the same id and is not a capx file.
		if ((openPart = this.getPart()) != null) {
			TemplateId id = getTemplateId(openPart);
			if ((object = openPart.getObject()) instanceof SaveableEditor) {
				SaveableEditor saveableEditor = (SaveableEditor) object;
				if (!saveableEditor.isDirty() && id != null && id.equals(templateId)) {
					if (!saveableEditor.isCapxFile()) {
						partService.showPart(openPart, EPartService.PartState.ACTIVATE);
						return;
					}
				}
			}
		}
		// Third stage: a new part is created by the factory that FactoryCreator picks for the
		// template id, then shown.
		PartFactory partFactory = FactoryCreator.getFactory(templateId);
		part = partFactory.getPart(templateId, pathEditorInput);
		partService.showPart(part, EPartService.PartState.ACTIVATE);

		// Runs after the new part is shown, and passes it in so it is never closed as dispensable
		// itself.
		closeDispensableEditors(part);

		if (part.getObject() instanceof SaveableEditor) {
			((SaveableEditor) part.getObject()).setFocus();
		} else if (part.getObject() instanceof TafelEditor) {
			((TafelEditor) part.getObject()).setFocus();
		} else if (part.getObject() instanceof GrundlagenMultipageEditor) {
			((GrundlagenMultipageEditor) part.getObject()).setFocus();
		} else if (part.getObject() instanceof GrundlagenTableEditor) {
			((GrundlagenTableEditor) part.getObject()).setFocus();
		}
	}

	/**
	 * Returns null for any part object that is none of these editor kinds, which makes the id
	 * comparison in openEditorForTemplateId fail.
	 */
	private TemplateId getTemplateId(MPart openPart) {
		Object object = openPart.getObject();
		if (object instanceof SaveableEditor) {
			SaveableEditor saveable = (SaveableEditor) object;
			return saveable.getTemplateId();
		} else if (object instanceof TableEditor) {
			TableEditor table = (TableEditor) object;
			return table.getTemplateId();
		} else if (object instanceof TafelEditor) {
			TafelEditor tafel = (TafelEditor) object;
			return tafel.getTemplateId();
		} else
			return null;
	}

	/**
	 * Called only after isExistingFile, so the input and its path are non-null; returns the first
	 * SaveableEditor part with an equal path, or null.
	 */
	private MPart getPartForFile(PathEditorInput pathEditorInput) {
		Object obj;
		MPart part = null;
		Collection<MPart> parts = partService.getParts();
		for (MPart p : parts) {
			if (!((obj = p.getObject()) instanceof SaveableEditor)) {
				continue;
			}
			IPath path = ((SaveableEditor) obj).getPath();
			if (pathEditorInput.getPath().equals(path)) {
				part = p;
				break;
			}
		}
		return part;
	}

	private boolean isExistingFile(PathEditorInput pathEditorInput) {
		if (pathEditorInput != null) {
			IPath pathObj = pathEditorInput.getPath();
			// A null input or null path yields false, as does a path whose file is missing on
			// disk.
			if (pathObj != null && pathObj.toFile().exists())
				return true;
			else
				return false;
		} else
			return false;
	}

	private static void closeDispensableEditors(MPart editorPart) {
		Object editor;
		List<MPart> dispensableEditors = new ArrayList<MPart>();
		Collection<MPart> parts = partService.getParts();
		editor = editorPart.getObject();
		// Parts are only collected here and hidden in a second loop, so hidePart runs after the
		// iteration over getParts has finished.
		for (MPart part : parts) {
			Object editorObject = part.getObject();
			if (editorObject != null && isDispensable(editorObject)) {
				if (!editorObject.equals(editor))
					dispensableEditors.add(part);
			}
		}
		for (MPart p : dispensableEditors) {
			// The true argument forces the hide, removing the dispensable part.
			partService.hidePart(p, true);
		}
	}

	/**
	 * Each factory check tests its own editor type, so the result is true if any factory accepts
	 * the object and false for anything else.
	 */
	protected static boolean isDispensable(Object editorObject) {
		if (PartFactoryKapitalisieren.isDispensable(editorObject))
			return true;
		else if (PartFactoryVerrentung.isDispensable(editorObject))
			return true;
		else if (PartFactoryVerzinsen.isDispensable(editorObject))
			return true;
		else if (PartFactoryTafeln.isDispensable(editorObject))
			return true;
		else
			return false;
	}

	public boolean isDisposed() {
		return isDisposed;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (CommonConstants.PREFERENCES_RECHNUNGSGRUNDLAGENGROUP_ATTRIBUTE.equals(event.getProperty())) {
			// A change of this preference rebuilds the tree from fresh input and expands it again.
			auswahlTreeViewer.setInput(getAuswahlInput());
			auswahlTreeViewer.expandAll();
		}
	}

	public void setPartService(EPartService partService) {
		NavigationComposite.partService = partService;
	}

	public void setSelectionInTree(TemplateId templateId) {
		// Searches each top-level item depth first and selects the first match; nothing changes if
		// the tree is disposed or no item matches.
		if (!auswahlTreeViewer.getTree().isDisposed()) {
			TreeItem[] treeItems = auswahlTreeViewer.getTree().getItems();
			if (treeItems.length > 0) {
				for (TreeItem ti : treeItems) {
					TreeItem treeItem = getTreeItemForTemplateId(ti, templateId);
					if (treeItem != null) {
						auswahlTreeViewer.getTree().setSelection(treeItem);
						return;
					}
				}
			}
		}
	}

	public TemplateId getSelectedTemplateId() {
		TreeItem[] selection = auswahlTreeViewer.getTree().getSelection();
		if (selection != null && selection.length > 0) {
			// Assumes every tree item carries a TemplateTreeNode as data.
			TemplateTreeNode ttn = (TemplateTreeNode) selection[0].getData();
			return ttn.getTemplateId();
		} else
			return null;
	}

	/**
	 * Recursive depth-first search; templateId must be non-null since equals is called on it, and
	 * null is returned when neither this item nor any descendant matches.
	 */
	private TreeItem getTreeItemForTemplateId(TreeItem ti, TemplateId templateId) {
		TemplateTreeNode ttn = (TemplateTreeNode) ti.getData();
		if (templateId.equals(ttn.getTemplateId())) {
			return ti;
		}
		TreeItem[] items = ti.getItems();
		if (items.length > 0) {
			for (TreeItem treeItem : items) {
				TreeItem retTreeItem = getTreeItemForTemplateId(treeItem, templateId);
				if (retTreeItem != null)
					return retTreeItem;
			}
			return null;
		} else
			return null;
	}

	public static NavigationComposite getInstance() {
		return navigationComposite;
	}

	public void clearAllSelections() {
		if (!auswahlTreeViewer.getTree().isDisposed()) {
			auswahlTreeViewer.getTree().deselectAll();
		}
	}

}
