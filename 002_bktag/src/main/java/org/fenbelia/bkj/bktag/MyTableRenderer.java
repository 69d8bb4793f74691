package org.fenbelia.bkj.bktag;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default cell renderer for Object cells of the BkTag table.
 */
public class MyTableRenderer extends DefaultTableCellRenderer {

	/**
	 * Declares only serialVersionUID, so rendering is unchanged from DefaultTableCellRenderer.
	 */
	private static final long serialVersionUID = 1L;
}
