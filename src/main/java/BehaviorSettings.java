/*
 * Builds a one-column settings form with three bold-titled sections: analytics checkboxes, integer
 * thresholds and display toggles. Fields are package-visible so other code can read them directly;
 * only the three display toggles have accessor methods. EditableIntegerField remembers the last
 * text that parsed as an int and, on setText or getText with anything else, shows an error dialog
 * and puts the remembered value back.
 */
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

class BehaviorSettings extends JPanel{
	
	JCheckBox abandoned_active = null;
	JCheckBox focus_active;
	JCheckBox speed_active;
	JCheckBox trip_active;
	JCheckBox loiter_active;
	
	EditableIntegerField loiter_thresh;
	EditableIntegerField abandoned_thresh;
	EditableIntegerField speed_thresh;
	
	JCheckBox trip;
	JCheckBox focus;
	JCheckBox ignore;
	
	EditableIntegerField displayRate;

	BehaviorSettings(){
		super(new BorderLayout());
		
		// Zero rows means any number of rows in one column, so each added component becomes a
		// full-width row in add order.
		JPanel p = new JPanel(new GridLayout(0,1));
		
		
		// analytics section
		abandoned_active = new JCheckBox("abandoned object detection");
		focus_active = new JCheckBox("focus regions");
		speed_active = new JCheckBox("speeders");
		trip_active = new JCheckBox("tripwires");
		loiter_active = new JCheckBox("loiterers");
		
		// thresholds section
		loiter_thresh = new EditableIntegerField("20");
		abandoned_thresh = new EditableIntegerField("20");
		speed_thresh = new EditableIntegerField("40");
		
		// display section
		trip = new JCheckBox("tripwire display", true);
		focus = new JCheckBox("focus region display", true);
		ignore = new JCheckBox("ignore region display", true);
		displayRate = new EditableIntegerField("20");

		// bold section title
		JLabel label = new JLabel("Analytics");
		Font old = label.getFont();
		// Bold 16-point font in the default label family, reused for all three section titles.
		Font n = new Font(old.getFamily(), Font.BOLD, 16);
		label.setFont(n);
		p.add(label);
		p.add(abandoned_active);
		p.add(focus_active, BorderLayout.NORTH);
		p.add(speed_active);
		p.add(trip_active);
		p.add(loiter_active);

		p.add(new JSeparator());
		
		label = new JLabel("Tresholds");
		label.setFont(n);
		p.add(label);
		p.add(new JLabel("Loiter Thresh:"));
		p.add(loiter_thresh);
		p.add(new JLabel("Abandoned Thresh:"));
		// The abandoned threshold and update rate are shown but disabled, so the user cannot edit
		// them.
		abandoned_thresh.setEnabled(false);
		p.add(abandoned_thresh);
		p.add(new JLabel("Speeding Thresh:"));
		p.add(speed_thresh);
		
		p.add(new JSeparator());
		
		label = new JLabel("Display");
		label.setFont(n);

		p.add(label);
		p.add(trip);
		p.add(focus);
		p.add(ignore);
		p.add(new JLabel("Update Rate:"));
		displayRate.setEnabled(false);
		p.add(displayRate);
		
		// Placed at NORTH so the grid keeps its preferred height instead of stretching to fill the
		// panel.
		add(p, BorderLayout.NORTH);
	}
	
	boolean isFocusEnabled(){
		return focus.isSelected();
	}
	
	boolean isIgnoreEnabled(){
		return ignore.isSelected();
	}
	
	boolean isTripEnabled(){
		return trip.isSelected();
	}
	
	class EditableIntegerField extends JTextField{
		
		/**
		 * Last text that parsed as an int, used to restore the field after bad input.
		 */
		String old_value;
		
		EditableIntegerField(String s){
			super(s);
			old_value = s;
		}
		
		/**
		 * Example: with "20" stored, setText("abc") fails to parse, shows "Invalid number: 'abc'"
		 * and leaves "20" in the field.
		 */
		public void setText(String s){
			try{
				Integer.parseInt(s);
				old_value = s;
				super.setText(s);
			}
			catch(Exception e){
				JOptionPane.showMessageDialog(null,"Invalid number: '" + s + "'", "Invalid", JOptionPane.ERROR_MESSAGE);
				super.setText(old_value);
			}
		}
		
		/**
		 * Validates the typed text on every read; text outside int range such as "99999999999"
		 * also fails, so callers get the last valid value instead.
		 */
		public String getText(){
			try{
				Integer.parseInt(super.getText());
				old_value = super.getText();
				return old_value;
			}
			catch(Exception e){
				JOptionPane.showMessageDialog(null,"Invalid number: '" + super.getText() + "'", "Invalid", JOptionPane.ERROR_MESSAGE);
				super.setText(old_value);
				return old_value;
			}
		}
	}
}
