import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.Vector;

import org.junit.Test;

public class CalibrateTest {

	/* A synthetic camera 6 units above the ground point (0, 0), turned 35 degrees from the X
	 * axis and tilted 20 degrees down, with a focal length of 800 pixels at (320, 240). */
	static final double YAW = Math.toRadians(35), TILT = Math.toRadians(20);
	static final double[] FORWARD = {Math.cos(YAW) * Math.cos(TILT), Math.sin(YAW) * Math.cos(TILT), -Math.sin(TILT)};
	static final double[] RIGHT = {Math.sin(YAW), -Math.cos(YAW), 0};
	static final double[] DOWN = {FORWARD[1] * RIGHT[2] - FORWARD[2] * RIGHT[1],
			FORWARD[2] * RIGHT[0] - FORWARD[0] * RIGHT[2], FORWARD[0] * RIGHT[1] - FORWARD[1] * RIGHT[0]};

	static int[] image(double x, double y, double z){
		double[] p = {x, y, z - 6};
		double depth = p[0] * FORWARD[0] + p[1] * FORWARD[1] + p[2] * FORWARD[2];
		return new int[]{(int)Math.round(320 + 800 * (p[0] * RIGHT[0] + p[1] * RIGHT[1]) / depth),
				(int)Math.round(240 + 800 * (p[0] * DOWN[0] + p[1] * DOWN[1] + p[2] * DOWN[2]) / depth)};
	}

	static void mouse(Calibrate cal, int id, int[] at){
		MouseEvent e = new MouseEvent(cal, id, 0, 0, at[0], at[1], 1, false);
		if (id == MouseEvent.MOUSE_MOVED)
			cal.mouseMoved(e);
		else
			cal.mouseClicked(e);
	}

	static void line(Calibrate cal, int[] from, int[] to){
		mouse(cal, MouseEvent.MOUSE_CLICKED, from);
		mouse(cal, MouseEvent.MOUSE_MOVED, to);
		mouse(cal, MouseEvent.MOUSE_CLICKED, to);
	}

	static void nextStep(Calibrate cal){
		cal.actionPerformed(new ActionEvent(cal, ActionEvent.ACTION_PERFORMED, "apply"));
	}

	/**
	 * Takes the wizard from step 1 to step 6 on the synthetic camera as a user who restarts after a
	 * stray line, presses Next before drawing the vertical lines and first types a height that is
	 * no number, for a reference referenceHeight units high; then boxes an object 3.5 units high.
	 * Returns every message shown.
	 */
	static Vector runWizard(double referenceHeight){
		Calibrate cal = new Calibrate(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB));
		DialogAnswerer answerer = new DialogAnswerer();
		try {
			double[][] ground = {{10, 2}, {14, 12}, {6, 9}, {16, 4}};
			for (int round = 0; round < 2; round++){
				for (int i = 0; i < ground.length; i++){
					answerer.answers.add("" + ground[i][0]);
					answerer.answers.add("" + ground[i][1]);
					mouse(cal, MouseEvent.MOUSE_CLICKED, image(ground[i][0], ground[i][1], 0));
				}
				nextStep(cal);
				if (round == 0){
					line(cal, image(6, 2, 0), image(20, 14, 0));
					cal.actionPerformed(new ActionEvent(cal, ActionEvent.ACTION_PERFORMED, "reset"));
				}
			}
			// Two lines along X, two along Y, then two vertical poles.
			line(cal, image(6, 2, 0), image(20, 2, 0));
			line(cal, image(6, 10, 0), image(20, 10, 0));
			nextStep(cal);
			line(cal, image(8, 0, 0), image(8, 14, 0));
			line(cal, image(16, 0, 0), image(16, 14, 0));
			nextStep(cal);
			// Next with no vertical line yet shows an error and stays on the step.
			nextStep(cal);
			line(cal, image(9, 3, 0), image(9, 3, 4));
			line(cal, image(15, 9, 0), image(15, 9, 4));
			nextStep(cal);
			answerer.answers.add("two");
			answerer.answers.add("2");
			line(cal, image(12, 5, referenceHeight), image(12, 5, 0));
			// The height is asked again at the next click.
			mouse(cal, MouseEvent.MOUSE_CLICKED, image(12, 5, 0));
			// An object on the camera's centre line stands upright in the image.
			double[] base = {20 * Math.cos(YAW), 20 * Math.sin(YAW)};
			int[] bottom = image(base[0], base[1], 0);
			int[] top = image(base[0], base[1], 3.5);
			line(cal, new int[]{bottom[0] - 15, top[1]}, new int[]{bottom[0] + 15, bottom[1]});
			return answerer.messages;
		} finally {
			answerer.stop();
			cal.dispose();
		}
	}

	@Test
	public void wizardMeasuresAnObjectAgainstTheReference() throws Exception {
		Vector messages = runWizard(2);
		String last = (String)messages.lastElement();
		assertTrue(last, last.startsWith("This object is "));
		double height = NumberFormat.getInstance().parse(last.substring("This object is ".length())).doubleValue();
		assertEquals(3.5, height, 0.05);
	}

	@Test
	public void wizardFailsOnAReferenceOfNoLength(){
		Vector messages = runWizard(0);
		assertTrue(messages.toString(), messages.contains("Ground plane calibration failed!  Please check your entries and retry."));
	}

	@Test
	public void failedFirstStepKeepsTheLoadedHomography() throws Exception {
		Calibrate cal = new Calibrate(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB),
				new XMLParser("<HOMOGRAPHY P1= \"0.5\" P5= \"0.5\" P9= \"1.0\"/>\n</GROUNDPLANE>\n"));
		DialogAnswerer answerer = new DialogAnswerer();
		// Four points on one line.
		for (int i = 0; i < 4; i++){
			answerer.answers.add("" + i);
			answerer.answers.add("0");
			mouse(cal, MouseEvent.MOUSE_CLICKED, new int[]{10 * i, 20});
		}
		nextStep(cal);
		answerer.stop();
		assertTrue(answerer.messages.toString(), answerer.messages.toString().contains("degenerate"));
		assertTrue(cal.toXML(), cal.toXML().contains("P1= \"0.5\""));
		cal.dispose();
	}
}
