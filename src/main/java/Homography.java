import java.awt.geom.Point2D;
import java.util.Vector;

import Jama.Matrix;

/**
 * The projective map of the ground plane, solved from point correspondences. h is the 3x3 matrix,
 * row-major, that takes an image point (x, y, 1) to its physical point on the ground.
 */
public class Homography {

	double[][] h = null;

	/* One double[] {physX, physY, imgX, imgY} per correspondence. */
	private Vector correspondences = new Vector();

	public void addCorrespondence(double physX, double physY, double imgX, double imgY){
		correspondences.add(new double[]{physX, physY, imgX, imgY});
	}

	/**
	 * Solves h by least squares over every correspondence, with h[2][2] fixed at 1. Each point
	 * gives two linear equations, from X = (h00 x + h01 y + h02) / (h20 x + h21 y + 1) and the
	 * same for Y, so at least 4 points that fix the plane are needed.
	 */
	public void computeHomography() throws Exception {
		int n = correspondences.size();
		if (n < 4)
			throw new Exception("At least 4 points are needed to compute the ground plane, " + n + " were given.");

		double[][] A = new double[2 * n][];
		double[][] B = new double[2 * n][1];
		for (int i = 0; i < n; i++){
			double[] c = (double[])correspondences.get(i);
			A[2 * i] = new double[]{c[2], c[3], 1, 0, 0, 0, -c[2] * c[0], -c[3] * c[0]};
			B[2 * i][0] = c[0];
			A[2 * i + 1] = new double[]{0, 0, 0, c[2], c[3], 1, -c[2] * c[1], -c[3] * c[1]};
			B[2 * i + 1][0] = c[1];
		}

		Matrix a = new Matrix(A);
		// Repeated points, or points on one line, leave the system without a single solution.
		if (!(a.cond() < 1e10))
			throw new Exception("The points are degenerate (repeated or on one line): select at least 4 points spread over the ground.");

		Matrix s = a.solve(new Matrix(B));
		h = new double[][]{{s.get(0, 0), s.get(1, 0), s.get(2, 0)},
				{s.get(3, 0), s.get(4, 0), s.get(5, 0)},
				{s.get(6, 0), s.get(7, 0), 1}};
	}

	/**
	 * The physical ground point of the image point (x, y).
	 */
	public Point2D.Double convert(int x, int y){
		double w = h[2][0] * x + h[2][1] * y + h[2][2];
		return new Point2D.Double((h[0][0] * x + h[0][1] * y + h[0][2]) / w,
				(h[1][0] * x + h[1][1] * y + h[1][2]) / w);
	}
}
