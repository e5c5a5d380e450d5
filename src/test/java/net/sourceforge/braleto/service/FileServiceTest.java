/*
 * Drives the file service through CSV and KML reads and writes in a temporary watched folder, with
 * a Table listener that records what the File Content view and the map receive. Reading fills
 * Table's placemark list and its destination name. createFile then rewinds Table's row cursor, so
 * the service pulls every placemark back out through hasNextPlacemark and getNextPlacemark. The
 * tests share the configuration and file service singletons, so setUp sets again each setting that
 * a test changes.
 */
package net.sourceforge.braleto.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.braleto.listener.FileContentListener;
import net.sourceforge.braleto.listener.LogListener;
import net.sourceforge.braleto.listener.MapListener;
import net.sourceforge.braleto.model.Placemark;
import net.sourceforge.braleto.util.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileServiceTest {
	/**
	 * Input files are written with \n line breaks, while expected output uses Utils.LINE_BREAK,
	 * the break the service writes.
	 */
	private static final String LF = "\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ConfigurationService configurationService = ConfigurationService.getInstance();
	private FileService fileService = FileService.getInstance();
	/**
	 * One Table plays both listener roles, so the rows that are read and the rows that are written
	 * come from the same list.
	 */
	private Table table = new Table();

	@Before
	public void setUp() {
		configurationService.setWatchedFolder(folder.getRoot().getPath());
		configurationService.setOverwriteFlag(true);
		configurationService.setKMLMappingForName(ConfigurationService.NAME_KML_TAG_OPTION);
		configurationService.setKMLMappingForComment(ConfigurationService.DESCRIPTION_KML_TAG_OPTION);
		configurationService.setLineBreak(ConfigurationService.BR_LINE_BREAK_OPTION);
		configurationService.setCharacterEncoding("UTF-8");
		// The casts choose which addListener overload is called: one registers the table as
		// content listener, the other as map listener.
		fileService.addListener((FileContentListener) table);
		fileService.addListener((MapListener) table);
	}

	@Test
	public void csvBecomesKmlAndKmlBecomesTheSameCsv() throws IOException {
		// The input covers a quoted comma, a quoted CRLF, a blank line the parser skips, doubled
		// quotes, and a three-field record that gets an empty comment. Its last line holds
		// non-ASCII text and has no trailing line break.
		write("places.csv", "-122.0841,37.4220,\"Googleplex, Mountain View\",\"Main campus\r\nBuilding 40\"" + LF
				+ LF
				+ "2.2945,48.8584,\"Tour Eiffel \"\"Paris\"\"\",Landmark" + LF
				+ "13.4050,52.5200,Zürich Straße", "UTF-8");

		fileService.readCSV("places.csv");

		// Under the BR policy the quoted CRLF shows as <BR>, and each doubled quote becomes a
		// single quote.
		String[][] rows = {
				{ "-122.0841", "37.4220", "Googleplex, Mountain View", "Main campus<BR>Building 40" },
				{ "2.2945", "48.8584", "Tour Eiffel \"Paris\"", "Landmark" },
				{ "13.4050", "52.5200", "Zürich Straße", "" } };
		assertArrayEquals(rows, table.rows());
		assertEquals(3, table.mapped.size());
		// The overwrite flag is on, so the destination is the base name with the other extension
		// and no _n suffix.
		assertEquals("places.kml", table.destination);

		createFile();
		assertEquals(3, table.written);
		String kml = read("places.kml", "UTF-8");
		// The <BR> kept by the BR policy is written as escaped text in the KML, so it reads back
		// unchanged.
		assertTrue(kml, kml.contains("<Placemark><name>Googleplex, Mountain View</name><description>Main campus&lt;BR&gt;Building 40"
				+ "</description><Point><coordinates>-122.0841,37.4220</coordinates></Point></Placemark>"));

		// Reading the created KML must give back the same rows, which closes the round trip.
		fileService.readKML("places.kml");
		assertArrayEquals(rows, table.rows());
		assertEquals("places.csv", table.destination);

		createFile();
		// The written CSV quotes every name and comment, the empty one too, and doubles the inner
		// quotes. Under the BR policy the <BR> is written as is.
		assertEquals("-122.0841,37.4220,\"Googleplex, Mountain View\",\"Main campus<BR>Building 40\"" + Utils.LINE_BREAK
				+ "2.2945,48.8584,\"Tour Eiffel \"\"Paris\"\"\",\"Landmark\"" + Utils.LINE_BREAK
				+ "13.4050,52.5200,\"Zürich Straße\",\"\"" + Utils.LINE_BREAK, read("places.csv", "UTF-8"));
	}

	@Test
	public void kmlNameAndCommentFollowTheMappingAndOnlyPointsAreRead() throws IOException {
		// The name now comes from <address> and the comment from <name>, so <description> is
		// ignored. The LineString placemark has no Point and is skipped, and the coordinates are
		// trimmed, with the altitude dropped.
		configurationService.setKMLMappingForName(ConfigurationService.ADDRESS_KML_TAG_OPTION);
		configurationService.setKMLMappingForComment(ConfigurationService.NAME_KML_TAG_OPTION);
		write("route.kml", "<?xml version=\"1.0\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
				+ "<Placemark><name>Opera</name><description>ignored</description><address>Bennelong Point</address>"
				+ "<Point><coordinates>\n  151.2153,-33.8568,0\n</coordinates></Point></Placemark>"
				+ "<Placemark><name>Track</name><LineString><coordinates>1,2,0 3,4,0</coordinates></LineString></Placemark>"
				+ "</Document></kml>", "UTF-8");

		fileService.readKML("route.kml");

		assertArrayEquals(new String[][] { { "151.2153", "-33.8568", "Bennelong Point", "Opera" } }, table.rows());

		// Only the name mapping changes. Writing therefore puts the name in <description> first
		// and the comment, still mapped to <name>, after it.
		configurationService.setKMLMappingForName(ConfigurationService.DESCRIPTION_KML_TAG_OPTION);
		write("route.csv", "1,2,Name,Comment", "UTF-8");
		fileService.readCSV("route.csv");
		createFile();
		String kml = read("route.kml", "UTF-8");
		assertTrue(kml, kml.contains("<Placemark><description>Name</description><name>Comment</name>"));
	}

	@Test
	public void lineBreakPolicyShapesTheTableAndTheCreatedFile() throws IOException {
		// The quoted third field holds a LF; the unquoted fourth field holds a literal <BR>.
		write("notes.csv", "1,2,\"first\nsecond\",x<BR>y", "UTF-8");

		// With the system-dependent policy the table still shows <BR>, and writing turns every
		// <BR> into the platform line break, the one typed in the file included.
		configurationService.setLineBreak(ConfigurationService.SYSTEM_DEPENDENT_LINE_BREAK_OPTION);
		fileService.readCSV("notes.csv");
		assertEquals("first<BR>second", table.rows()[0][2]);
		fileService.readCSV("notes.csv");
		// The destination here is notes.kml, so a fixed .csv name is used to get writeCSV.
		createFile("notes_out.csv");
		assertEquals("1,2,\"first" + Utils.LINE_BREAK + "second\",\"x" + Utils.LINE_BREAK + "y\"" + Utils.LINE_BREAK,
				read("notes_out.csv", "UTF-8"));

		// With no line breaks, a break becomes a space on reading and a literal <BR> becomes a
		// space on writing.
		configurationService.setLineBreak(ConfigurationService.NO_LINE_BREAK_OPTION);
		fileService.readCSV("notes.csv");
		assertEquals("first second", table.rows()[0][2]);
		createFile("notes_out.csv");
		assertEquals("1,2,\"first second\",\"x y\"" + Utils.LINE_BREAK, read("notes_out.csv", "UTF-8"));
	}

	@Test
	public void filesAreReadAndWrittenInTheConfiguredEncoding() throws IOException {
		// ISO-8859-1 is used to read the CSV and to write the KML, then to read that KML and write
		// the CSV back.
		configurationService.setCharacterEncoding("ISO-8859-1");
		write("umlaut.csv", "1,2,Zürich,Straße", "ISO-8859-1");

		fileService.readCSV("umlaut.csv");
		assertEquals("Zürich", table.rows()[0][2]);

		createFile();
		String kml = read("umlaut.kml", "ISO-8859-1");
		// The XML declaration names the configured encoding.
		assertTrue(kml, kml.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
		assertTrue(kml, kml.contains("<name>Zürich</name><description>Straße</description>"));

		fileService.readKML("umlaut.kml");
		createFile();
		assertEquals("1,2,\"Zürich\",\"Straße\"" + Utils.LINE_BREAK, read("umlaut.csv", "ISO-8859-1"));
	}

	@Test
	public void destinationTakesTheFirstFreeSuffixUnlessFilesAreOverwritten() throws IOException {
		// <kml/> holds no placemarks, so reading it only names a destination.
		write("myplace.kml", "<kml/>", "UTF-8");
		write("myplace.csv", "", "UTF-8");
		write("myplace_1.csv", "", "UTF-8");

		fileService.readKML("myplace.kml");
		assertEquals("myplace.csv", table.destination);

		// With overwrite off, myplace.csv and myplace_1.csv both exist, so the suffix loop tries
		// _1 and settles on _2.
		configurationService.setOverwriteFlag(false);
		fileService.readKML("myplace.kml");
		assertEquals("myplace_2.csv", table.destination);
	}

	@Test
	public void unreadableFileGoesToTheErrorLogAndNamesNoDestination() throws IOException {
		final List<String> console = new ArrayList<String>();
		// This listener collects the console lines. Adding it also hands it any lines that were
		// written while no listener was registered.
		LogService.getInstance().addListener(new LogListener() {
			public void contentChanged(String text) {
				console.add(text);
			}

			public void clearContent() {
			}
		});
		// The truncated XML makes the parser fail, so readKML logs the error after resetting the
		// content and never names a destination.
		write("broken.kml", "<kml><Placemark>", "UTF-8");

		fileService.readKML("broken.kml");

		assertNull(table.destination);
		// Only the last console line is checked. The regex takes the path that ends in .log,
		// between "created at" and the closing period.
		String line = console.get(console.size() - 1);
		assertTrue(line, line.startsWith("ERROR: An unexpected error has occured: Unable to read the KML file broken.kml."));
		File errorLog = new File(line.replaceAll(".* created at (.*\\.log)\\..*", "$1"));
		String text = new String(Files.readAllBytes(errorLog.toPath()), "UTF-8");
		assertTrue(text, text.startsWith("Summarized error message: Unable to read the KML file broken.kml"));
		assertTrue(text, text.contains("SAXParseException"));
	}

	/*
	 * Presses "Create File" as the File Content view does: the rows go out from the first one.
	 */
	private void createFile() {
		createFile(table.destination);
	}

	private void createFile(String fileName) {
		// hasNextPlacemark increments before it compares, so starting at -1 makes the first call
		// land on row 0.
		table.row = -1;
		// The extension of the name picks the writer.
		if (fileService.isKMLFile(fileName)) {
			fileService.writeKML(fileName);
		} else {
			fileService.writeCSV(fileName);
		}
	}

	private void write(String fileName, String text, String encoding) throws IOException {
		Files.write(new File(folder.getRoot(), fileName).toPath(), text.getBytes(Charset.forName(encoding)));
	}

	private String read(String fileName, String encoding) throws IOException {
		return new String(Files.readAllBytes(new File(folder.getRoot(), fileName).toPath()), encoding);
	}

	/*
	 * Holds the rows as the File Content table does, and the map's placemarks.
	 */
	private static class Table implements FileContentListener, MapListener {
		List<Placemark> placemarks = new ArrayList<Placemark>();
		/**
		 * The last list the map received.
		 */
		List<Placemark> mapped;
		String destination;
		/**
		 * Cursor of the write pass, moved by hasNextPlacemark.
		 */
		int row;
		/**
		 * Counts updateFileWriteStatus calls since the last resetContent.
		 */
		int written;

		/**
		 * Rows in the CSV column order: longitude, latitude, name, comment.
		 */
		String[][] rows() {
			String[][] rows = new String[placemarks.size()][];
			for (int i = 0; i < rows.length; i++) {
				Placemark p = placemarks.get(i);
				rows[i] = new String[] { p.getLongitude(), p.getLatitude(), p.getName(), p.getComment() };
			}
			return rows;
		}

		public void contentChanged(Placemark placemark) {
			placemarks.add(placemark);
		}

		public void contentChanged(List<Placemark> placemarks) {
			mapped = placemarks;
		}

		/**
		 * row and mapped are left as they are; createFile sets row before each write.
		 */
		public void resetContent() {
			placemarks.clear();
			destination = null;
			written = 0;
		}

		public void setDestinationFileName(String fileName) {
			destination = fileName;
		}

		public Placemark getNextPlacemark() {
			return placemarks.get(row);
		}

		public boolean hasNextPlacemark() {
			// With three placemarks and row at -1, the calls return true for rows 0, 1 and 2 and
			// false at 3.
			return ++row < placemarks.size();
		}

		public void updateFileWriteStatus() {
			written++;
		}
	}
}
