/*
 * Checks Homography against a known projective map. Correspondences are made by pushing image
 * points through TRUTH. The solved h must send a further image point to the same ground point, and
 * too few or collinear points must each be refused with their own message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.geom.Point2D;

import org.junit.Test;

public class HomographyTest {

	/* A known ground plane: the image point (x, y, 1) goes to TRUTH (x, y, 1). */
	static final double[][] TRUTH = {{0.02, 0.004, -3}, {0.001, 0.05, -10}, {0.00002, 0.002, 1}};

	/**
	 * Uses the same formula as Homography.convert, applied to TRUTH.
	 */
	static Point2D.Double ground(int x, int y){
		double w = TRUTH[2][0] * x + TRUTH[2][1] * y + TRUTH[2][2];
		return new Point2D.Double((TRUTH[0][0] * x + TRUTH[0][1] * y + TRUTH[0][2]) / w,
				(TRUTH[1][0] * x + TRUTH[1][1] * y + TRUTH[1][2]) / w);
	}

	static Homography from(int[][] image){
		Homography h = new Homography();
		for (int i = 0; i < image.length; i++){
			Point2D.Double g = ground(image[i][0], image[i][1]);
			h.addCorrespondence(g.x, g.y, image[i][0], image[i][1]);
		}
		return h;
	}

	@Test
	public void solvedPlaneConvertsOtherImagePointsToTheGround() throws Exception {
		// Five points give ten equations for eight unknowns. All of them are exact images under
		// TRUTH, whose last entry is 1 like the fixed h[2][2], so least squares recovers TRUTH up
		// to rounding.
		Homography h = from(new int[][]{{100, 300}, {500, 320}, {80, 450}, {560, 470}, {320, 380}});
		h.computeHomography();
		Point2D.Double expected = ground(250, 420);
		Point2D.Double actual = h.convert(250, 420);
		assertEquals(expected.x, actual.x, 1e-6);
		assertEquals(expected.y, actual.y, 1e-6);
	}

	@Test
	public void tooFewOrCollinearPointsAreRefused(){
		int[][][] bad = {{{100, 300}, {500, 320}, {80, 450}},
				{{100, 300}, {200, 320}, {300, 340}, {400, 360}}};
		String[] said = {"At least 4 points", "degenerate"};
		for (int i = 0; i < bad.length; i++){
			try {
				from(bad[i]).computeHomography();
				fail("no error for case " + i);
			} catch (Exception e){
				assertTrue(e.getMessage(), e.getMessage().contains(said[i]));
			}
		}
	}
}
