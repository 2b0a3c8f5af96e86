import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class GPoints extends JFrame
implements MouseListener, KeyListener, ActionListener
{
    Vector calplist = new Vector();
    Vector checkplist = new Vector();
    private JLabel img;
    Homography h;
    JRadioButton check_mode;
    boolean check_flag = false;

    private static String TITLE = "Ground Plane Calibration";

	public GPoints(BufferedImage img)
	{
	    super(TITLE);

		getContentPane().setLayout(new BorderLayout());
		// The image sits at the label's top left, so a point on the label is an image pixel.
		this.img = new JLabel(new ImageIcon(img), JLabel.LEFT);
		this.img.setVerticalAlignment(JLabel.TOP);
		getContentPane().add(this.img,BorderLayout.CENTER);

		JPanel subpanel = new JPanel(new FlowLayout());
		JRadioButton calrad = new JRadioButton("Calibrate",true);
		calrad.setActionCommand("calibrate");
		calrad.addActionListener(this);
		// No button takes the keyboard focus, so the frame keeps it and receives Ctrl-Z.
		calrad.setFocusable(false);
		subpanel.add(calrad);

		check_mode = new JRadioButton("Check Distances",false);
		check_mode.setActionCommand("check");
		check_mode.addActionListener(this);
		check_mode.setFocusable(false);
		subpanel.add(check_mode);
		// Disabled until a homography exists.
		check_mode.setEnabled(false);

		ButtonGroup mode = new ButtonGroup();
		mode.add(calrad);
		mode.add(check_mode);
		getContentPane().add(subpanel,BorderLayout.NORTH);

		subpanel = new JPanel(new FlowLayout());
		JButton compute = new JButton("Apply");
		compute.setActionCommand("apply");
		compute.addActionListener(this);
		compute.setFocusable(false);
		subpanel.add(compute);

		JButton reset = new JButton("Reset");
		reset.setActionCommand("reset");
		reset.addActionListener(this);
		reset.setFocusable(false);
		subpanel.add(reset);

		JButton help = new JButton("Help");
		help.setActionCommand("help");
		help.addActionListener(this);
		help.setFocusable(false);
		subpanel.add(help);

	    getContentPane().add(subpanel,BorderLayout.SOUTH);

        this.img.addMouseListener(this);
        addKeyListener(this);
       	pack();
    }

	public GPoints(BufferedImage img, XMLParser xp)
	throws Exception
	{
	    this(img);

        boolean done = false;

        while (!done)
        {
            // Reading stops at the first GROUNDPLANE end tag or at the end of the document.
            switch (xp.next())
            {
                case XMLParser.START_TAG:
                    if (xp.getName().compareTo("POINT") == 0)
                        parsePointXML(xp);
                    else if (xp.getName().compareTo("HOMOGRAPHY") == 0)
                        parseHomographyXML(xp);

                    break;
                case XMLParser.END_TAG:
                    // Any end tag other than GROUNDPLANE aborts loading with an exception, and
                    // other event codes are skipped.
                    if (xp.getName().compareTo("GROUNDPLANE") == 0)
                        done = true;
                    else
                        throw new Exception("Unexpected end tag " + xp.getName());
                    break;
                case XMLParser.END_DOCUMENT:
                    done = true;
                    break;
            }
        }
    }

    public void setImage(BufferedImage img)
    {
	    // The label keeps its listeners and place, and is laid out again for the new image.
	    this.img.setIcon(new ImageIcon(img));
    }

    public void actionPerformed(ActionEvent ae)
    {
        // Compute the ground plane homography
        if (ae.getActionCommand().equalsIgnoreCase("apply"))
        {
            Iterator iter = calplist.iterator();
            // The homography is rebuilt from every calibration point each time, and replaces any
            // matrix loaded from XML once it is computed.
            Homography computed = new Homography();

            while (iter.hasNext())
            {
                PointCorrespondence tmp = (PointCorrespondence)iter.next();

                computed.addCorrespondence(tmp.physical.x,tmp.physical.y,tmp.image.x,tmp.image.y);
            }

            try
            {
                computed.computeHomography();
                h = computed;
                // Check mode is enabled only after the computation succeeds.
                check_mode.setEnabled(true);
                JOptionPane.showMessageDialog(null,"The ground plane has been computed","Success",
                	JOptionPane.INFORMATION_MESSAGE);
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(null,e.toString(),"Problem",JOptionPane.ERROR_MESSAGE);
            }
        }
        // Clear the points of the current mode
        else if (ae.getActionCommand().equalsIgnoreCase("reset"))
        {
            if (JOptionPane.showConfirmDialog(null,"Clear all points?","Clear",
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                // Reset clears only the list for the current mode. Clearing calibration points
                // disables checking again.
                if (check_flag) checkplist.removeAllElements();
                else
                {
                    calplist.removeAllElements();
                    check_mode.setEnabled(false);
                }
                invalidate(); repaint();
            }
        }
        // Switch from check to calibrate mode
        else if (ae.getActionCommand().equalsIgnoreCase("calibrate"))
        {
            check_flag = false;
            invalidate(); repaint();
        }
        // Switch from calibrate to check mode
        else if (ae.getActionCommand().equalsIgnoreCase("check"))
        {
            check_flag = true;
            invalidate(); repaint();
    	}
        else if (ae.getActionCommand().equalsIgnoreCase("help"))
        {
	    }
    }

    public void mouseClicked(MouseEvent me)
    {
        Point2D.Double phys_loc = null;

        if (!check_flag)
        {
            String xloc = JOptionPane.showInputDialog("What is the physical X coordinate?");

            // A cancelled or empty answer adds no point. A number that cannot be parsed is also
            // dropped silently.
            if (xloc == null || xloc.length() == 0) return;

            String yloc = JOptionPane.showInputDialog("What is the physical Y coordinate?");

            if (yloc == null || yloc.length() == 0) return;

	        try
	        {
    	        phys_loc = new Point2D.Double(Double.parseDouble(xloc),Double.parseDouble(yloc));
        	}
        	catch (Exception e)
        	{
	            return;
    	    }

	        // Points are stored in image pixels, the label's coordinates, in which paint draws them.
	        calplist.add(new PointCorrespondence(me.getPoint(),phys_loc));
	    }
	    else
        {
            // Look up the calculated physical location
            phys_loc = h.convert(me.getPoint().x,me.getPoint().y);

            checkplist.add(new PointCorrespondence(me.getPoint(),phys_loc));
        }

        invalidate();
        repaint();
    }
    public void mouseEntered(MouseEvent me) {}
    public void mouseExited(MouseEvent me) {}
    public void mousePressed(MouseEvent me) {}

    public void keyPressed(KeyEvent ke)
    {
        // Every key press is printed to standard output.
        System.out.println(ke);
        // Matches only when "Ctrl" is the whole modifier text, so Ctrl+Shift+Z does nothing. It
        // undoes the last calibration point even in check mode.
        if (ke.getKeyCode() == KeyEvent.VK_Z && KeyEvent.getKeyModifiersText(ke.getModifiers()).equalsIgnoreCase("Ctrl") &&
            calplist.size() > 0)
        {
            calplist.remove(calplist.size()-1);
            invalidate();
            repaint();
        }
    }
    public void keyReleased(KeyEvent ke) {}
    public void keyTyped(KeyEvent ke) {}

    public void mouseReleased(MouseEvent me) {}

    /**
     * Pairs a clicked pixel position with its physical ground-plane coordinates.
     */
    class PointCorrespondence
    {
        Point image;
        Point2D.Double physical = null;

        PointCorrespondence(Point image, Point2D.Double physical)
        {
            this.image = image;
            this.physical = physical;
        }
    
        public String toString()
        {
            return (image.toString() + ": " + physical.toString());
        }
	}

	public void paint(Graphics g)
	{
	    super.paint(g);
	    // Draw in the image's pixels, from the label's origin.
	    Point origin = SwingUtilities.convertPoint(img, 0, 0, this);
	    g.translate(origin.x, origin.y);

        // We use this Iterator to draw the saved points
        Iterator iter = null;

        // Pick which vector we are getting data from (calibrate vs. check)
        if (!check_flag) iter = calplist.iterator();
        else iter = checkplist.iterator();

        while (iter.hasNext())
        {
            PointCorrespondence tmp = (PointCorrespondence)iter.next();
            Point pos = tmp.image;

            // Draw first in black...
            g.setColor(Color.BLACK);
            // The black cross is shifted 2 px down and right as a shadow under the yellow one. For
            // example, a click at (100,50) gives a yellow cross from x 95 to 105 on y 50 and a
            // black bar on y 52.
            g.drawLine(pos.x+2,pos.y-5,pos.x+2,pos.y+5);
            g.drawLine(pos.x-5,pos.y+2,pos.x+5,pos.y+2);

            // ... then in yellow
            g.setColor(Color.YELLOW);
            g.drawLine(pos.x,pos.y-5,pos.x,pos.y+5);
            g.drawLine(pos.x-5,pos.y,pos.x+5,pos.y);

            // Uses the default locale, so the decimal separator can differ between machines.
            NumberFormat nf = NumberFormat.getInstance();

            // Show only two decimal places
            nf.setMaximumFractionDigits(2);

            String dist = "( " + nf.format(tmp.physical.x) + ", " + nf.format(tmp.physical.y)  + " )";

            // Draw the distance with the same color scheme as above
            g.setColor(Color.BLACK);
            // The label shadow is offset by 1 px. For a point at (100,50) the yellow text sits at
            // (105,55) and the black text at (106,56).
            g.drawString(dist,pos.x+6,pos.y+6);
            g.setColor(Color.YELLOW);
            g.drawString(dist,pos.x+5,pos.y+5);
        }
    }

	public String toXML()
	{
		// Only calibration points are saved, and check points are never written.
		String retval = "<GROUNDPLANE>\n";

        Iterator iter = calplist.iterator();

        while (iter.hasNext())
        {
            retval += "<POINT ";

            PointCorrespondence tmp = (PointCorrespondence)iter.next();

            // These attribute names are the ones parsePointXML reads back. Its trimming and
            // case-insensitive matching absorb the spaces around "=".
            retval += "IMG_X = \"" + tmp.image.x + "\" IMG_Y=\"" + tmp.image.y +
            	"\" PHYS_X = \"" + tmp.physical.x + "\" PHYS_Y=\"" + tmp.physical.y + "\"/>\n";
        }

        // Dump out the homography (if it exists)
        if (h != null && h.h != null)
        {
        	retval += "<HOMOGRAPHY ";
        	// The matrix is written row-major: P1..P3 are row 0, P4..P6 are row 1 and P7..P9 are
        	// row 2. This is the same mapping parseHomographyXML reads.
        	retval += "P1= \"" + h.h[0][0] + "\"\n";
        	retval += "P2= \"" + h.h[0][1] + "\" ";
        	retval += "P3= \"" + h.h[0][2] + "\"\n";
        	retval += "P4= \"" + h.h[1][0] + "\" ";
        	retval += "P5= \"" + h.h[1][1] + "\"\n";
        	retval += "P6= \"" + h.h[1][2] + "\" ";
        	retval += "P7= \"" + h.h[2][0] + "\"\n";
        	retval += "P8= \"" + h.h[2][1] + "\" ";
        	retval += "P9= \"" + h.h[2][2] + "\"/>\n";
        }

		retval += "</GROUNDPLANE>\n";

	    return retval;
	}

	/**
	  * parsePointXML is used by the constructor for this class to parse a POINT
	  * tag from an XML file
	  */
    private void parsePointXML(XMLParser xp)
    throws Exception
    {
        Point loc = null;
        Point2D.Double dloc = null;
        // NaN and Integer.MIN_VALUE mark "not read yet" and are checked once all attributes have
        // been scanned.
        double phys_x = Double.NaN;
        double phys_y = Double.NaN;
        int x = Integer.MIN_VALUE; int y = Integer.MIN_VALUE;

        // Read out parameters
        for (int i=0; i < xp.getAttributeCount(); i++)
        {
            String attName = xp.getAttributeName(i).trim();
            String attValue = xp.getAttributeValue(i).trim();

            // Point attribute names are matched ignoring case, while the homography names P1..P9
            // must match exactly.
            if (attName.equalsIgnoreCase("IMG_X"))
            {
                x = Integer.parseInt(attValue);
            }
            else if (attName.equalsIgnoreCase("IMG_Y"))
            {
                y = Integer.parseInt(attValue);
            }
            else if (attName.equalsIgnoreCase("PHYS_X"))
            {
                phys_x = Double.parseDouble(attValue);
            }
            else if (attName.equalsIgnoreCase("PHYS_Y"))
            {
                phys_y = Double.parseDouble(attValue);
            }
        }

        // If we haven't initialized the X or Y coordinates, toss the error
        if (x == Integer.MIN_VALUE || y == Integer.MIN_VALUE || Double.isNaN(phys_x) || Double.isNaN(phys_y))
            throw new Exception("Either X or Y not defined.   img = (" + x + ", " + y + "); " +
            	" phys = (" + phys_x + ", " + phys_y + ")");

        loc = new Point(x,y);
        dloc = new Point2D.Double(phys_x,phys_y);

        // Add the new point to the calibration vector
        calplist.add(new PointCorrespondence(loc,dloc));

        this.invalidate();
        this.repaint();
    }

    private void parseHomographyXML(XMLParser xp)
    throws Exception
    {
        // Since we are reading in the grid data, go ahead and make our
        // Homography matrix 3x3
        h = new Homography();
        // Start from a zero matrix, so any P1..P9 attribute that is absent stays 0.
        h.h = new double[3][3];

        // Since we have loaded in a Homography matrix, enable the check
        // distances button (which just checks the existing H on new points)
        check_mode.setEnabled(true);

        // Read out all parameters
        for (int i=0; i < xp.getAttributeCount(); i++)
        {
            String attName = xp.getAttributeName(i).trim();
            String attValue = xp.getAttributeValue(i).trim();

            // Here we read out the one... nine points into h[0][0]...
            // h[2][2] (with appropriate offsetting)
            if (attName.equals("P1"))
                h.h[0][0] = Double.parseDouble(attValue);
            else if (attName.equals("P2"))
                h.h[0][1] = Double.parseDouble(attValue);
            else if (attName.equals("P3"))
                h.h[0][2] = Double.parseDouble(attValue);
            else if (attName.equals("P4"))
                h.h[1][0] = Double.parseDouble(attValue);
            else if (attName.equals("P5"))
                h.h[1][1] = Double.parseDouble(attValue);
            else if (attName.equals("P6"))
                h.h[1][2] = Double.parseDouble(attValue);
            else if (attName.equals("P7"))
                h.h[2][0] = Double.parseDouble(attValue);
            else if (attName.equals("P8"))
                h.h[2][1] = Double.parseDouble(attValue);
            else if (attName.equals("P9"))
                h.h[2][2] = Double.parseDouble(attValue);
        }
    }
}
