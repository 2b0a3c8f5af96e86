/*
 * Tests of the ground-point window, driven partly through the real screen: a posted Ctrl+Z key
 * event and a Robot click, with DialogAnswerer supplying the physical coordinates that the click
 * asks for. Both tests start from a GROUNDPLANE string. The second test checks that an Apply that
 * fails on too few points leaves the loaded HOMOGRAPHY in use when check-mode clicks are
 * converted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class GPointsTest {

	/**
	 * Key and Robot events are handled on the event thread, not this one, so this polls every 25
	 * ms, up to 400 times (about 10 seconds), for calplist to reach the given size. The assert
	 * then fails with the size actually reached.
	 */
	static void waitFor(GPoints gp, int points) throws InterruptedException {
		for (int i = 0; i < 400 && gp.calplist.size() != points; i++)
			Thread.sleep(25);
		assertEquals(points, gp.calplist.size());
	}

	@Test
	public void ctrlZRemovesTheLastPointAndAClickedPixelIsSaved() throws Exception {
		// Two points are loaded, so one Ctrl+Z should leave one: the first, at (10, 20).
		GPoints gp = new GPoints(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), new XMLParser("<GROUNDPLANE>\n" +
				"<POINT IMG_X = \"10\" IMG_Y=\"20\" PHYS_X = \"0.0\" PHYS_Y=\"0.0\"/>\n" +
				"<POINT IMG_X = \"90\" IMG_Y=\"20\" PHYS_X = \"4.0\" PHYS_Y=\"0.0\"/>\n</GROUNDPLANE>\n"));
		DialogAnswerer answerer = new DialogAnswerer();
		try {
			gp.setVisible(true);
			// A key event posted before any component holds focus would have nowhere to go, so
			// this waits for a focus owner.
			for (int i = 0; i < 400 && gp.getFocusOwner() == null; i++)
				Thread.sleep(25);
			// Posted as the X server's keys are, so that it goes to the focus owner.
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(gp, KeyEvent.KEY_PRESSED,
					System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, 'z'));
			waitFor(gp, 1);
			assertTrue(gp.toXML(), gp.toXML().contains("IMG_X = \"10\" IMG_Y=\"20\""));

			answerer.answers.add("1.5");
			answerer.answers.add("2.5");
			Robot robot = new Robot();
			// Component 0 of the content pane is taken as the image, so a click 30 right and 40
			// down from its screen corner is expected to be saved as image pixel (30, 40).
			Point image = gp.getContentPane().getComponent(0).getLocationOnScreen();
			robot.mouseMove(image.x + 30, image.y + 40);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			waitFor(gp, 2);
			assertTrue(gp.toXML(), gp.toXML().contains("IMG_X = \"30\" IMG_Y=\"40\" PHYS_X = \"1.5\" PHYS_Y=\"2.5\""));
		} finally {
			answerer.stop();
			gp.dispose();
		}
	}

	@Test
	public void failedApplyKeepsTheLoadedHomographyForChecking() throws Exception {
		GPoints gp = new GPoints(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), new XMLParser("<GROUNDPLANE>\n" +
				"<POINT IMG_X = \"10\" IMG_Y=\"20\" PHYS_X = \"0.0\" PHYS_Y=\"0.0\"/>\n" +
				"<HOMOGRAPHY P1= \"0.5\" P5= \"0.5\" P9= \"1.0\"/>\n</GROUNDPLANE>\n"));
		MouseEvent click = new MouseEvent(gp, MouseEvent.MOUSE_CLICKED, 0, 0, 40, 60, 1, false);
		DialogAnswerer answerer = new DialogAnswerer();
		// One loaded point is below the four that Homography needs. The answerer, started first,
		// closes the error dialog so that this call returns.
		gp.actionPerformed(new ActionEvent(gp, ActionEvent.ACTION_PERFORMED, "apply"));
		answerer.stop();
		assertTrue(answerer.messages.toString(), answerer.messages.toString().contains("At least 4 points"));
		gp.check_mode.doClick();
		gp.mouseClicked(click);
		// The loaded P1 = P5 = 0.5 and P9 = 1 make up the diagonal of h. The click at (40, 60)
		// gives w = 1 and (0.5 * 40, 0.5 * 60) = (20, 30).
		assertEquals("Point2D.Double[20.0, 30.0]", ((GPoints.PointCorrespondence)gp.checkplist.get(0)).physical.toString());
		gp.dispose();
	}
}
