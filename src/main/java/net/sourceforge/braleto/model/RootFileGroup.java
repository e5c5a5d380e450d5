package net.sourceforge.braleto.model;

/**
 * Root file group
 */
public class RootFileGroup {
	private static RootFileGroup rootFileGroup;
	/**
	 * Top of the tree: its null parent makes every child's listeners and events end here.
	 */
	private FileGroup fileGroup = new FileGroup(null, "ROOT");
	
	private RootFileGroup() {
	}
	
	/**
	 * Returns the singular instance of this object 
	 */
	public static RootFileGroup getInstance() {
		if (rootFileGroup == null) {
			rootFileGroup = new RootFileGroup();
		}
		return rootFileGroup;
	}

	/**
	 * Returns the file group of this root file group 
	 */
	public FileGroup getRoot() {
		return fileGroup;
	}
}
