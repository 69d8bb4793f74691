package org.fenbelia.bkj.bktag;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Table model that wraps another model and shows its rows sorted by a clicked column.
 * Rows stay in model order until a header is clicked.
 */
public class TableSorter extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/** Wrapped model, or null when nothing is wrapped. */
	private TableModel model;
	/** Model row for each view row, or null when unsorted. */
	private Integer[] indexes;

	/**
	 * Creates a sorter that wraps nothing and has no rows or columns.
	 */
	public TableSorter() {
		this(null);
	}

	/**
	 * Creates a sorter that wraps the given model, initially unsorted.
	 *
	 * @param model the model to wrap
	 */
	public TableSorter(TableModel model) {
		this.model = model;
	}

	/**
	 * Listens for clicks on the header and sorts by the clicked column. The listener of an
	 * earlier sorter on the same header is removed, so only this sorter reacts.
	 *
	 * @param header the header of the table showing this sorter
	 */
	public void setTableHeader(JTableHeader header) {
		// Removes the HeaderListener of any earlier sorter, whatever its model. Otherwise one
		// click would sort several sorters, some of them stale.
		MouseListener[] listeners = header.getMouseListeners();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof HeaderListener) {
				header.removeMouseListener(listeners[i]);
			}
		}
		header.addMouseListener(new HeaderListener());
	}

	/**
	 * Sorts by the column whose header is clicked.
	 */
	private class HeaderListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			JTableHeader header = (JTableHeader) e.getSource();
			// columnAtPoint gives -1 for a click outside every column.
			int viewColumn = header.columnAtPoint(e.getPoint());
			if (viewColumn < 0) {
				return;
			}
			// Converts the view column to the model column, so sorting stays correct after columns
			// are dragged.
			sortByColumn(header.getColumnModel().getColumn(viewColumn).getModelIndex());
		}
	}

	/**
	 * Returns the row of the wrapped model shown at the given view row.
	 *
	 * @param viewRow a row of the view
	 * @return the model row, or viewRow itself when unsorted or out of range
	 */
	public int modelIndex(int viewRow) {
		// Rows outside the sorted range pass through unchanged. For example, rows added to the
		// model after the last click show in model order.
		if (indexes == null || viewRow < 0 || viewRow >= indexes.length) {
			return viewRow;
		}
		return indexes[viewRow].intValue();
	}

	/**
	 * Sorts the rows ascending by the text of a model column.
	 */
	private void sortByColumn(final int column) {
		// Ignores a column that the wrapped model no longer has.
		if (model == null || column >= model.getColumnCount()) {
			return;
		}
		Integer[] rows = new Integer[model.getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = Integer.valueOf(i);
		}
		// Arrays.sort is stable for objects, so rows with equal text keep model order.
		// String.compareTo is case-sensitive and puts "10" before "9".
		Arrays.sort(rows, new Comparator<Integer>() {
			public int compare(Integer r1, Integer r2) {
				return text(r1.intValue(), column).compareTo(text(r2.intValue(), column));
			}
		});
		// The array length is the model row count at the time of the click.
		indexes = rows;
		fireTableDataChanged();
	}

	private String text(int row, int column) {
		Object value = model.getValueAt(row, column);
		// Null cells compare as "" and so sort first.
		return value == null ? "" : value.toString();
	}

	/**
	 * Returns the row count of the wrapped model, or 0 when nothing is wrapped.
	 */
	public int getRowCount() {
		return model == null ? 0 : model.getRowCount();
	}

	/**
	 * Returns the column count of the wrapped model, or 0 when nothing is wrapped.
	 */
	public int getColumnCount() {
		return model == null ? 0 : model.getColumnCount();
	}

	/**
	 * Returns the column name of the wrapped model.
	 */
	public String getColumnName(int column) {
		return model == null ? super.getColumnName(column) : model.getColumnName(column);
	}

	/**
	 * Returns the value of the wrapped model at the model row shown at the given view row.
	 */
	public Object getValueAt(int row, int column) {
		// Only the row is remapped; the column is already a model column.
		return model.getValueAt(modelIndex(row), column);
	}
}
