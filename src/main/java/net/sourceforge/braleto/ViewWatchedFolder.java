/*
 * Shows the watched folder's file tree in a workbench view and lets the user open a file by
 * double-clicking it. createPartControl rescans the folder and registers adapterFactory for
 * CommonFile so the workbench label and content providers can render the model. It then builds a
 * TreeViewer rooted at the shared root file group. A listener on that root group refreshes and
 * re-expands the tree on each change, and a toolbar Scan action triggers a rescan. dispose undoes
 * both the adapter registration and the listener.
 */
package net.sourceforge.braleto;

import net.sourceforge.braleto.listener.WatchedFolderListener;
import net.sourceforge.braleto.model.CommonFile;
import net.sourceforge.braleto.model.FileEntry;
import net.sourceforge.braleto.model.FileGroup;
import net.sourceforge.braleto.model.RootFileGroup;
import net.sourceforge.braleto.service.FileService;
import net.sourceforge.braleto.service.WatchedFolderService;
import net.sourceforge.braleto.util.Utils;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

public class ViewWatchedFolder
	extends ViewPart
{
	public final static String ID = Utils.getExtensionID(ViewWatchedFolder.class);
	private static Logger log = Logger.getLogger(ViewWatchedFolder.class);

	private TreeViewer treeViewer;
	private IAdapterFactory adapterFactory;
	private FileService fileService;
	private WatchedFolderService watchedFolderService;
	private WatchedFolderListener watchedFolderListener;

	public ViewWatchedFolder() {
		adapterFactory = new AdapterFactory();
		fileService = FileService.getInstance();
		watchedFolderService = WatchedFolderService.getInstance();
	}

	@Override
	public void createPartControl(Composite parent) {
		// Scans first so the root group holds current entries before it becomes the tree's input.
		watchedFolderService.scanWatchedFolderForChange();

		// WorkbenchLabelProvider and BaseWorkbenchContentProvider find their IWorkbenchAdapter
		// through the adapter manager, so this registration must come before setInput and
		// expandAll.
		Platform.getAdapterManager().registerAdapters(adapterFactory,
				CommonFile.class);
		createTreeViewer(parent);
		createScanFolderButton();
	}

	private void createTreeViewer(Composite parent) {
		FileGroup rootFileGroup = RootFileGroup.getInstance().getRoot();

		treeViewer = new TreeViewer(parent, SWT.MULTI | SWT.V_SCROLL
				| SWT.BORDER);

		treeViewer.setLabelProvider(new WorkbenchLabelProvider());
		treeViewer.setContentProvider(new BaseWorkbenchContentProvider());
		treeViewer.setInput(rootFileGroup);
		treeViewer.expandAll();

		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event
							.getSelection();
					// Only file entries are opened; groups, and any elements after the first in a
					// multi-selection, are ignored.
					if (selection.getFirstElement() instanceof FileEntry) {
						FileEntry fileEntry = (FileEntry) selection
								.getFirstElement();
						String selectedFileName = fileEntry.getFileName();
						log.info("Double clicked file name: "
								+ selectedFileName);

						// Anything isKMLFile rejects is read as CSV.
						if (fileEntry.isKMLFile()) {
							fileService.readKML(selectedFileName);
						} else {
							fileService.readCSV(selectedFileName);
						}
					}
				}
			}
		});
		// Publishes the tree's selection to the workbench.
		getSite().setSelectionProvider(treeViewer);

		// Removed again in dispose, so a closed view's tree is not refreshed.
		watchedFolderListener = new WatchedFolderListener() {
			@Override
			public void contentChanged() {
				treeViewer.refresh();
				// Nodes added by refresh start collapsed, so the tree is expanded again.
				treeViewer.expandAll();
			}
		};
		rootFileGroup.addListener(watchedFolderListener);
	}

	private void createScanFolderButton() {
		Action scanAction = new Action("Scan") {
			@Override
			public void run() {
				// Does not touch the tree directly; the tree changes only through
				// watchedFolderListener.
				watchedFolderService.scanWatchedFolderForChange();
			}
		};
		scanAction.setToolTipText("Rescan Watched Folder");
		scanAction.setImageDescriptor(ImageReference.SCAN);
		getViewSite().getActionBars().getToolBarManager().add(scanAction);
	}

	@Override
	public void setFocus() {
		treeViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		// Undoes the adapter registration from createPartControl before the part itself is
		// disposed.
		Platform.getAdapterManager().unregisterAdapters(adapterFactory);
		RootFileGroup.getInstance().getRoot().removeListener(watchedFolderListener);
		super.dispose();
	}
}
