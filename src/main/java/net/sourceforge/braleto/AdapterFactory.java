/*
 * Supplies IWorkbenchAdapter implementations so that workbench viewers can show FileGroup and
 * FileEntry objects as a two-level tree. Groups return their entries as children, while entries
 * return none and point back to their group. Both adapters choose the KML or CSV icon from the
 * group's isKMLGroup flag, so a group and all its entries share one icon.
 */
package net.sourceforge.braleto;

import net.sourceforge.braleto.model.FileEntry;
import net.sourceforge.braleto.model.FileGroup;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class AdapterFactory implements IAdapterFactory {
	
	/**
	 * One stateless adapter instance is shared by every FileGroup. The object is passed in on each
	 * call, so the cast assumes getAdapter only hands this out for groups.
	 */
	private IWorkbenchAdapter fileGroupAdapter = new IWorkbenchAdapter() {
		public Object getParent(Object o) {
			return ((FileGroup)o).getParent();
		}

		public String getLabel(Object o) {
			return ((FileGroup)o).getName();
		}

		public ImageDescriptor getImageDescriptor(Object o) {
			return ((FileGroup)o).isKMLGroup() ? ImageReference.KML : ImageReference.CSV;
		}

		public Object[] getChildren(Object o) {
			return ((FileGroup)o).getEntries();
		}
	};
	
	/**
	 * Shared by all FileEntry objects. Entries are leaves, so getChildren returns an empty array
	 * rather than null.
	 */
	private IWorkbenchAdapter fileEntryAdapter = new IWorkbenchAdapter() {
		public Object getParent(Object o) {
			return ((FileEntry)o).getParent();
		}

		public String getLabel(Object o) {
			return ((FileEntry)o).getName();
		}

		public ImageDescriptor getImageDescriptor(Object o) {
			// The icon is taken from the parent group, so an entry whose getParent returns null
			// would fail here.
			return ((FileEntry)o).getParent().isKMLGroup() ? ImageReference.KML : ImageReference.CSV;
		}

		public Object[] getChildren(Object o) {
			return new Object[0];
		}
	};
	
	/**
	 * Both checks require the IWorkbenchAdapter type, so a FileGroup asked for any other adapter
	 * type falls through to null.
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adapterType == IWorkbenchAdapter.class && adaptableObject instanceof FileGroup) {
			return fileGroupAdapter;
		} else if (adapterType == IWorkbenchAdapter.class && adaptableObject instanceof FileEntry) {
			return fileEntryAdapter;
		}
		// Null tells the adapter manager that this factory cannot adapt the object.
		return null;
	}

	/**
	 * Must list every type getAdapter can return; here that is only IWorkbenchAdapter.
	 */
	public Class[] getAdapterList() {
		return new Class[] {
			IWorkbenchAdapter.class
		};
	}
}
