/*
 * Shows a five-row behavior table whose Enable column is a checkbox and whose last column shows a
 * count or placeholder, all backed by the panel's data array. The constructor writes the caller's
 * flags and trip and focus counts into that array before the JTable is built on the inner model.
 * The update methods replace a count and fire a cell event so the visible table repaints. The
 * is...Active getters read the array directly, so they return whatever the user last toggled.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

class BehaviorEditorPanel extends JPanel{

	/**
	 * Column 1 must hold Boolean values so the table draws checkboxes; column 2 starts as text and
	 * becomes an Integer for the trip and focus rows in the constructor.
	 */
	private Object[][] data = {
		    {"Abandoned Objects", new Boolean(true),
		     "1"},
		    {"Focus Regions", new Boolean(true),
		     "|Focus Points|"},
		    {"Speeding", new Boolean(true),
		     "1"},
		    {"Tripwire", new Boolean(true),
		     "|Tripwires|"},
		    {"Loiterers", new Boolean(true),
		     "1"}};
	/**
	 * Row indices into data; they must match the row order of the initializer above.
	 */
	private final static int ABANDONED_NUM = 0;
	private final static int FOCUS_NUM = 1;
	private final static int SPEED_NUM = 2;
	private final static int TRIP_NUM = 3;
	private final static int LOITER_NUM = 4;
	private String[] columnNames = {"Behavior", "Enable", "Computations per Object"};
	BehaviorEditorModel bem = new BehaviorEditorModel();

	public BehaviorEditorPanel(boolean tripActive, boolean speedActive, boolean focusActive, boolean loiterActive,
			int tripPointsCount, int focusPointsCount, boolean abandonedActive){
		super(new BorderLayout());
		data[ABANDONED_NUM][1] = new Boolean(abandonedActive);
		data[TRIP_NUM][1] = new Boolean(tripActive);
		data[SPEED_NUM][1] = new Boolean(speedActive);
		data[FOCUS_NUM][1] = new Boolean(focusActive);
		data[LOITER_NUM][1] = new Boolean(loiterActive);
		// Only the trip and focus rows get real counts; the other rows keep their placeholder
		// text.
		data[TRIP_NUM][2] = new Integer(tripPointsCount);
		data[FOCUS_NUM][2] = new Integer(focusPointsCount);
		JTable table = new JTable(bem);
		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(1).setPreferredWidth(25);
		table.getColumnModel().getColumn(2).setPreferredWidth(125);

		//Create the scroll pane and add the table to it.
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(200,100));


		//Add the scroll pane to this panel.
		add(scrollPane);

	}



	/**
	 * Without the fire call the array changes but the table keeps showing the old count.
	 */
	void updateTripCount(int count){
		data[TRIP_NUM][2] = new Integer(count);
		bem.fireTableCellUpdated(TRIP_NUM, 2);
	}

	void updateFocusPointCount(int count){
		data[FOCUS_NUM][2] = new Integer(count);
		bem.fireTableCellUpdated(FOCUS_NUM, 2);
	}

	/**
	 * Edits from the checkbox land in data through setValueAt, so these getters need no table
	 * lookup.
	 */
	Boolean isAbandonedActive(){ return (Boolean)(data[ABANDONED_NUM][1]); }

	Boolean isTripActive(){
		return (Boolean)(data[TRIP_NUM][1]);
	}

	Boolean isSpeedingActive(){
		return (Boolean)(data[SPEED_NUM][1]);
	}

	Boolean isFocusActive(){
		return (Boolean)(data[FOCUS_NUM][1]);
	}

	Boolean isLoiteringActive(){
		return (Boolean)(data[LOITER_NUM][1]);
	}

	/**
	 * Reads and writes the outer data and columnNames arrays in place, so panel and table share
	 * one copy of every value.
	 */
	class BehaviorEditorModel extends AbstractTableModel{

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return data.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

		public void setValueAt(Object object, int row, int col) {
			data[row][col] = object;
		}

		/*
		 * JTable uses this method to determine the default renderer/
		 * editor for each cell.  If we didn't implement this method,
		 * then the Enable column would contain text ("true"/"false"),
		 * rather than a check box.
		 */
		public Class getColumnClass(int c) {
			// Row 0 decides each column's class: Boolean for Enable and String for the count
			// column.
			return getValueAt(0, c).getClass();
		}

		/**
		 * Only the Enable column is editable, so the table's editor writes only Boolean values
		 * back into data.
		 */
		public boolean isCellEditable(int row, int col) {
			if(col == 1)
				return true;
			else
				return false;
		}

	}

}
