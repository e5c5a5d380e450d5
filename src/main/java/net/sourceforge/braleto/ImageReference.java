/*
 * Holds one ImageDescriptor for each icon, resolved from a path inside the net.sourceforge.braleto
 * plugin when the class is first initialized. Callers create and dispose the actual Image
 * themselves, as the tray code does with APPLICATION. The private constructor keeps the class from
 * being instantiated.
 */
package net.sourceforge.braleto;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ImageReference {

    public static final ImageDescriptor CSV = getImageDescriptor("icons/csv.gif");
    public static final ImageDescriptor KML = getImageDescriptor("icons/kml.gif");
    public static final ImageDescriptor CONFIGURE = getImageDescriptor("icons/configure.gif");
    public static final ImageDescriptor CLEAR = getImageDescriptor("icons/clear.gif");
    public static final ImageDescriptor SCAN = getImageDescriptor("icons/scan.gif");
    public static final ImageDescriptor EARTH = getImageDescriptor("icons/earth.gif");
    public static final ImageDescriptor POI = getImageDescriptor("icons/poi.gif");
    public static final ImageDescriptor APPLICATION = getImageDescriptor("icons/braleto16.gif");

    private ImageReference() {
    }

    /**
     * Resolves the path relative to the fixed plugin id, so each constant above needs only a path
     * inside the plugin.
     */
    private static ImageDescriptor getImageDescriptor(String imageFilePath) {
        return AbstractUIPlugin.imageDescriptorFromPlugin("net.sourceforge.braleto", imageFilePath);
    }
}
