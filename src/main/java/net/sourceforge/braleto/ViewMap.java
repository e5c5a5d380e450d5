package net.sourceforge.braleto;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.List;

import net.sourceforge.braleto.listener.MapListener;
import net.sourceforge.braleto.model.Placemark;
import net.sourceforge.braleto.service.ConfigurationService;
import net.sourceforge.braleto.service.FileService;
import net.sourceforge.braleto.util.Utils;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * View that shows the placemarks on a map page loaded from the user map file in an embedded
 * browser.
 */
public class ViewMap
	extends ViewPart
{
	public final static String ID = Utils.getExtensionID(ViewMap.class);
	private static Logger log = Logger.getLogger(ViewMap.class);

	private FileService fileService;
	private ConfigurationService configurationService = ConfigurationService.getInstance();
	private Browser browser;

	public ViewMap() {
		fileService = FileService.getInstance();
	}

	@Override
	public void createPartControl(Composite parent) {
		createMap(parent);
	}

	private void createMap(Composite parent) {
		browser = new Browser(parent, SWT.NONE);
		fileService.addListener(new MapListener(){
			@Override
			public void contentChanged(List<Placemark> placemarks) {
				writePlacemarksToUserMarkersFile(placemarks);
				// The markers file is written first so the page loaded here sees the new
				// addMarkers() content.
				browser.setUrl("file://" + configurationService.getUserMapFile().getAbsoluteFile());
			}
		});
	}

	/**
	 * Generates a JavaScript addMarkers() function with one addMarker(name, latitude, longitude,
	 * comment) call per placemark with numeric coordinates.
	 */
	private void writePlacemarksToUserMarkersFile(List<Placemark> placemarks) {
		try {
			PrintWriter pw = new PrintWriter(configurationService.getUserMarkersFile());
			pw.println("function addMarkers() {");

			for (Placemark placemark : placemarks) {
				String latitude = toCoordinate(placemark.getLatitude());
				String longitude = toCoordinate(placemark.getLongitude());
				if (latitude == null || longitude == null) {
					log.warn("Skipping placemark with invalid coordinates: " + placemark.getName());
					continue;
				}
				// Coordinates go in as number literals from toCoordinate; name and comment are
				// quoted strings, so they must go through maskDoubleQuote.
				pw.println("addMarker(\""+maskDoubleQuote(placemark.getName())+"\", " + latitude + ", " +  longitude + ", \""+maskDoubleQuote(placemark.getComment())+"\");");
			}

			pw.println("}");
			pw.close();
		} catch (FileNotFoundException e) {
			Utils.logError(log, e, "Unable to write placemarks into the user marker file");
		}

	}

	// Returns the coordinate as a JavaScript number literal, or null if it is not a number
	private String toCoordinate(String value) {
		if (value == null) {
			return null;
		}
		try {
			// Re-printing the parsed double keeps the literal numeric, e.g. " 12.5" becomes
			// "12.5".
			return String.valueOf(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// Escapes backslashes, double quotes and line breaks so the value stays inside a JavaScript
	// string literal
	private String maskDoubleQuote(String text) {
		// Backslashes are doubled before quotes and line breaks are escaped; reversing the order
		// would double the backslashes added for them. Example: a"b becomes a\"b.
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
	}

	@Override
	public void setFocus() {
	}
}
