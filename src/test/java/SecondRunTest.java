/*
 * Round-trip and interaction tests of the main configuration window. A saved configuration must be
 * loaded and written back byte for byte, whether its attributes use double or single quotes and
 * with escaped names. A threshold that is not an integer must be saved as its last valid value. A
 * tripwire drawn by two clicks and edited in its dialog must be read back through main. The
 * tripwire display box must hide the drawn wires.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class SecondRunTest {

	/* A configuration as saveMe writes it, with no field at its default. */
	static final String CONFIG =
		"<TRIPWIRE NAME=\"Door\" ONEWAY=\"false\">\n" +
		"<SIZE WIDTH=\"12\" HEIGHT=\"30\"/>\n" +
		"<MAX CHANGE=\"40\" RATE=\"2\"/>\n" +
		"<MIN CHANGE=\"3\" RATE=\"4\"/>\n" +
		"<VALUE MAX=\"60\" MIN=\"5\"/>\n" +
		"<START X=\"10\" Y=\"20\"/>\n" +
		"<FINISH X=\"300\" Y=\"200\"/>\n" +
		"</TRIPWIRE>\n" +
		"<TRIPWIRE NAME=\"Gate &quot;B&quot; &amp; &lt;2&gt;\" ONEWAY=\"true\">\n" +
		"<SIZE WIDTH=\"7\" HEIGHT=\"9\"/>\n" +
		"<MAX CHANGE=\"11\" RATE=\"6\"/>\n" +
		"<MIN CHANGE=\"1\" RATE=\"8\"/>\n" +
		"<VALUE MAX=\"90\" MIN=\"2\"/>\n" +
		"<START X=\"400\" Y=\"100\"/>\n" +
		"<FINISH X=\"420\" Y=\"380\"/>\n" +
		"</TRIPWIRE>\n" +
		"<BEHAVIORS ABANDONED=\"true\" FOCUS=\"false\" SPEEDING=\"true\" TRIPWIRE=\"true\" LOITER=\"false\"/>\n" +
		"<THRESHOLDS LOITER=\"35\" ABANDONED=\"25\" SPEEDING=\"45\"/>\n" +
		"<GROUNDPLANE>\n" +
		"<POINT IMG_X = \"100\" IMG_Y=\"400\" PHYS_X = \"-1.0\" PHYS_Y=\"0.0\"/>\n" +
		"<POINT IMG_X = \"500\" IMG_Y=\"410\" PHYS_X = \"4.0\" PHYS_Y=\"0.5\"/>\n" +
		"<HOMOGRAPHY P1= \"0.01\"\nP2= \"0.5\" P3= \"-1.25\"\nP4= \"2.0E-4\" P5= \"0.05\"\n" +
		"P6= \"-3.0\" P7= \"1.0E-5\"\nP8= \"0.002\" P9= \"1.0\"/>\n" +
		"</GROUNDPLANE>\n";

	static {
		// MouseEvent's class set-up takes the toolkit's lock: done here, before any window shows,
		// it can't wait on the X event thread, which holds that lock while it waits on the set-up.
		new MouseEvent(new JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false);
	}

	/**
	 * Every frame is disposed, the tripwire dialogs and the windows main opens included. This way
	 * the searches in start and in the dialog lookup see only the current test's windows.
	 */
	@After
	public void closeWindows(){
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	static SecondRun start(File config) throws Exception {
		// main reads the frame image from stubs/frame.png, relative to the working directory.
		SecondRun.main(new String[]{"stubs/frame.png", config.getPath()});
		// main keeps no reference to its window, so the visible SecondRun is found in
		// Frame.getFrames by searching from the last entry down.
		Frame[] frames = Frame.getFrames();
		for (int i = frames.length - 1; ; i--)
			if (frames[i] instanceof SecondRun && frames[i].isVisible())
				return (SecondRun)frames[i];
	}

	static void click(SecondRun sr, int x, int y){
		// The event goes straight to the label, so its mouseClicked runs on this thread. The
		// coordinates are image pixels, because the image sits at the label's top left.
		sr.view.dispatchEvent(new MouseEvent(sr.view, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}

	/**
	 * Counts the pure yellow pixels in the painted label. The test images are black, so any yellow
	 * comes from drawn tripwires.
	 */
	static int yellowPixels(SecondRun sr){
		BufferedImage out = new BufferedImage(sr.view.getWidth(), sr.view.getHeight(), BufferedImage.TYPE_INT_RGB);
		sr.view.paint(out.getGraphics());
		int count = 0;
		for (int x = 0; x < out.getWidth(); x++)
			for (int y = 0; y < out.getHeight(); y++)
				if ((out.getRGB(x, y) & 0xFFFFFF) == 0xFFFF00)
					count++;
		return count;
	}

	@Test
	public void loadedConfigurationIsSavedAgainUnchanged() throws Exception {
		File config = File.createTempFile("config", ".xml");
		Files.write(config.toPath(), CONFIG.getBytes());
		SecondRun sr = new SecondRun(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), config);
		// Two TRIPWIRE elements load as two list entries. The second name's entities are decoded
		// back to quotes, an ampersand and angle brackets.
		assertEquals(2, sr.regionList.getModel().getSize());
		assertEquals("Gate \"B\" & <2>", sr.regionList.getModel().getElementAt(1).toString());
		// Cell (3, 2) of the Behaviors table is expected to hold the region count, 2 here.
		assertEquals(new Integer(2), sr.behaviors.bem.getValueAt(3, 2));
		// The file is deleted before saving, so the comparison below reads only what saveMe wrote.
		Files.delete(config.toPath());
		sr.saveMe();
		// Equality needs each element written back with exactly the spacing and line breaks of
		// CONFIG, and the name's special characters escaped again.
		assertEquals(CONFIG, new String(Files.readAllBytes(config.toPath())));
	}

	@Test
	public void configurationWithSingleQuotesIsReadAsWithDoubleQuotes() throws Exception {
		File config = File.createTempFile("config", ".xml");
		// The name's own quotes are stored as &quot;, so this replacement changes only the
		// attribute delimiters. Saving must still give the double-quoted CONFIG.
		Files.write(config.toPath(), CONFIG.replace('"', '\'').getBytes());
		SecondRun sr = new SecondRun(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), config);
		sr.saveMe();
		assertEquals(CONFIG, new String(Files.readAllBytes(config.toPath())));

		// An unquoted value ends reading and is not counted.
		XMLParser p = new XMLParser("<SIZE WIDTH=\"12\" HEIGHT=\"30\" DEPTH=4/>");
		p.next();
		assertEquals("HEIGHT", p.getAttributeName(1));
		assertEquals(2, p.getAttributeCount());
	}

	@Test
	public void typedThresholdThatIsNoIntegerIsSavedAsItsLastValidValue() throws Exception {
		File config = File.createTempFile("config", ".xml");
		Files.write(config.toPath(), CONFIG.getBytes());
		SecondRun sr = new SecondRun(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), config);
		// Inserting "x" at offset 1 of the loaded "35" gives "3x5", the text the error message
		// quotes.
		sr.settings.loiter_thresh.getDocument().insertString(1, "x", null);
		// The invalid-number dialog is modal and would block saveMe. The answerer closes it and
		// records its message.
		DialogAnswerer answerer = new DialogAnswerer();
		sr.saveMe();
		answerer.stop();
		assertEquals("[Invalid number: '3x5']", answerer.messages.toString());
		// The written value is still 35, the one loaded before the bad edit.
		assertTrue(new String(Files.readAllBytes(config.toPath())).contains("<THRESHOLDS LOITER=\"35\" "));
	}

	@Test
	public void tripwireDrawnByTwoClicksIsEditedSavedAndReadBack() throws Exception {
		// The file inside a fresh directory does not exist yet. The first start therefore loads
		// nothing, and only the dialog's Save Parameters below can create the file.
		File config = new File(Files.createTempDirectory("run").toFile(), "config.xml");
		SecondRun sr = start(config);
		// The first click only stores the start. The second click makes "Tripwire 1" from (50, 60)
		// to (200, 100) and opens its dialog through modify.
		click(sr, 50, 60);
		click(sr, 200, 100);
		assertEquals(1, sr.regionList.getModel().getSize());
		assertEquals(new Integer(1), sr.behaviors.bem.getValueAt(3, 2));

		// The tripwire's dialog: rename it, then Save Parameters.
		Frame[] frames = Frame.getFrames();
		// The dialog is taken as the newest frame. Its parts are reached by index: 1 the name
		// field, 3 the direction box, and 8 the button panel with Save Parameters first.
		Container dialog = ((JFrame)frames[frames.length - 1]).getContentPane();
		((JTextField)dialog.getComponent(1)).setText("Exit");
		// Two-way, then back to the one-way entry that was shown first.
		((JComboBox)dialog.getComponent(3)).setSelectedIndex(2);
		((JComboBox)dialog.getComponent(3)).setSelectedIndex(0);
		((JButton)((JPanel)dialog.getComponent(8)).getComponent(0)).doClick();
		// A disposed frame is no longer visible, so the next start cannot return this one.
		sr.dispose();

		// The second start reads the file that the dialog's save wrote. The name, the one-way
		// choice and both end points must survive the round trip.
		sr = start(config);
		Tripwire t = (Tripwire)sr.regionList.getModel().getElementAt(0);
		assertEquals("Exit", t.getName());
		assertTrue(t.oneway);
		assertTrue(t.toXML(), t.toXML().contains("<START X=\"50\" Y=\"60\"/>\n<FINISH X=\"200\" Y=\"100\"/>"));
	}

	@Test
	public void tripwireDisplayBoxHidesTheTripwires() throws Exception {
		File config = File.createTempFile("config", ".xml");
		Files.write(config.toPath(), CONFIG.getBytes());
		SecondRun sr = new SecondRun(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), config);
		// Both loaded tripwires are drawn while the display box is on. After the click,
		// paintComponent's isTripEnabled check leaves only the black image.
		assertTrue(yellowPixels(sr) > 0);
		sr.settings.trip.doClick();
		assertEquals(0, yellowPixels(sr));
	}
}
