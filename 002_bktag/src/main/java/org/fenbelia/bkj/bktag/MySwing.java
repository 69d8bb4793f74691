/*
 * Shows the mails that carry a chosen tag in a sortable table inside a window, and lets the user
 * rename and recolor tags in a modal dialog. The caller must call setProp with the mail store and
 * the parallel tag name and color arrays before initialize, because building the combo box reads
 * them. initialize then restores the window size, position and column widths from user preferences
 * and builds the menus and panes. Choosing a tag runs updateTable, which asks the store for that
 * tag's records, rebuilds the table model and wraps it in a new sorter. Clicks and key releases on
 * a row map it back through that sorter and make its mail current through BkAPI, and closing
 * writes the bounds and column widths back to preferences.
 */
package org.fenbelia.bkj.bktag;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.fenbelia.bkj.BkAPI;

/**
 * BkTag本体のクラス<br>
 * タグが付けられたメールをリスト化して表示します
 * Swing UI
 */
public class MySwing extends JFrame {
	
	//privateな変数
	private static final long serialVersionUID = 1L;
	/**
	 * Main content pane. It is built once by getJContentPane and reused, like the other lazily
	 * created components below.
	 */
	private JPanel jContentPane = null;
	private JComboBox jComboBox = null;
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	private JMenuBar jJMenuBar = null;
	private JMenu jMenu = null;
	private JMenuItem jMenuItem = null;
	private JMenuItem jMenuItem1 = null;
	private JMenu jMenu1 = null;
	private JMenuItem jMenuItem2 = null;

	// メールDBの変数(BkTagDB.java)
	private BkTagDB myDB;

	//データの変数
	/** ロガー : Logger named "bkj.bktag" */
	Logger logger = Logger.getLogger("bkj.bktag");
	/**
	 * Tag names indexed by raw tag number. An empty name marks an unused tag, which the combo box
	 * skips but the settings list still shows. Set by setProp and written in place when the
	 * settings dialog is confirmed.
	 */
	private String[] tags;
	/**
	 * Color code of each tag, parallel to tags. Values are 1-based, so code 1 is colorNames[0] and
	 * every lookup subtracts one.
	 */
	private int[] colors;

	//フィールド
	private String[] cols = {" ", "フォルダ", "件名", "差出人", "送信日時"};
	/**
	 * Display names for the 16 color codes. The settings dialog matches a chosen name back to its
	 * position plus one.
	 */
	final String[] colorNames = {"自動", "茶色", "緑", "オリーブ", "紺", "紫", "青緑", "灰色", "銀色", "赤", "黄緑", "黄", "青", "赤紫", "水色", "白"};
	/**
	 * Default widths in pixels for the five columns, overwritten by saved preferences in
	 * initialize. A width of 0 leaves that column at the table's default size.
	 */
	private int[] colSize = {20, 90, 150, 110, 110};
	/**
	 * Initial empty model holding only the headers. updateTable replaces it with a new model on
	 * each refresh.
	 */
	private DefaultTableModel model = new DefaultTableModel(cols, 0);
	/**
	 * Replaced on each updateTable, so the mouse, key and delete handlers convert view rows
	 * through the sorter wrapped around the current model.
	 */
	private TableSorter sorter = new TableSorter();
	private JLabel jLabel = null;
	
	//設定の変数
	/** 設定を保存する変数
	 * Preferencesインスタンス
	 */
	private Preferences prefs;
	/**
	 * Last size of the window in its normal state, kept by the component listener and saved on
	 * close. 500 by 300 is used when nothing was saved.
	 */
	private Dimension dim = new Dimension(500, 300);
	/**
	 * Last top-left position in the normal state. initialize fills it with a centered default
	 * before reading the saved one.
	 */
	private Point pos = new Point();
	/** 設定保存のためのprefix */
	private static final String PREFIX = "bktag_0030_";

	//ウィンドウの大きなかたまり(Swing)
	private JMenu jMenu2 = null;
	private JMenuItem jMenuItem3 = null;
	private JDialog jDialog1 = null;
	private JPanel jContentPane2 = null;
	private JList jList = null;
	private JButton jButton1 = null;
	private JButton jButton2 = null;
	private JButton jButton3 = null;
	private JButton jButton4 = null;
	/**
	 * Holds one entry per tag in the form "number: name [color]". Edits made in the dialog live
	 * only here until OK parses them back into tags and colors.
	 */
	private DefaultListModel listModel = null;
	/**
	 * Combo entries cover only named tags, so a combo index must be mapped through hashDisplay2Tag
	 * to get the raw tag number.
	 */
	private DefaultComboBoxModel comboModel = null;

	/**
	 * Maps a combo box index to the raw tag number. It is needed because unnamed tags are left out
	 * of the combo box, so the two indices drift apart.
	 */
	private HashMap hashDisplay2Tag = null;
	/**
	 * Reverse of hashDisplay2Tag, used when updateTable is given a negated raw tag number.
	 */
	private HashMap hashTag2Display = null;
	
	/**
	 * Toolbar and its three toggle buttons. The toolbar is created hidden, so it takes no room in
	 * the layout.
	 */
	private JToolBar jToolBar = null;
	private JToggleButton jToggleButton = null;
	private JToggleButton jToggleButton1 = null;
	private JToggleButton jToggleButton2 = null;

	/** 見た目をカスタマイズ */
	public MySwing(){
		super();
		// If the Windows look and feel cannot be loaded, the failure is only logged and the frame
		// keeps the look and feel already in effect.
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (ClassNotFoundException e) {
			logger.info(stacktrace(e));
		} catch (InstantiationException e) {
			logger.info(stacktrace(e));
		} catch (IllegalAccessException e) {
			logger.info(stacktrace(e));
		} catch (UnsupportedLookAndFeelException e) {
			logger.info(stacktrace(e));
		}
		// Applies whichever look and feel is now set to the components the frame already holds.
		SwingUtilities.updateComponentTreeUI(this);
	}
	
	/**
	 * Must run after setProp and before the frame is closed. It sets prefs, which saveLocation
	 * needs, and builds the table whose column widths are saved.
	 */
	public void initialize() {
		//設定を読み込み
		prefs = Preferences.userNodeForPackage(getClass());
		for(int i=0; i < colSize.length; i++){
			// Keys are PREFIX plus col1 to col5. A missing key keeps the default width.
			colSize[i] = prefs.getInt(PREFIX + "col" + String.valueOf(i+1), colSize[i]);
		}
		int wdim = prefs.getInt(PREFIX + "dimw", dim.width);
		int hdim = prefs.getInt(PREFIX + "dimh", dim.height);
		dim.setSize(wdim, hdim);
		setSize(dim);
		
		// The default position centers the window on its screen. On a 1920 by 1080 screen at 0,0
		// with a 500 by 300 window this gives 710, 390, which is used only when no position was
		// saved.
		Rectangle screen = this.getGraphicsConfiguration().getBounds();
		pos.setLocation(screen.x + screen.width/2 - dim.width/2, screen.y + screen.height/2 - dim.height/2);
		int xpos = prefs.getInt(PREFIX + "locx", pos.x);
		int ypos = prefs.getInt(PREFIX + "locy", pos.y);
		pos.setLocation(xpos, ypos);
		this.setLocation(pos.x, pos.y);
		
		// Building the content pane fills the combo box from tags, which throws a
		// NullPointerException if setProp has not been called first.
		this.setJMenuBar(getJJMenuBar());
		setContentPane(getJContentPane());
		setTitle("BkTagリスト test");
		// Closing through the window decorations goes through closeSwing, so the bounds and column
		// widths are saved.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				closeSwing();
			}
		});
		addComponentListener(new ComponentListener(){
			public void componentResized(ComponentEvent e) {
				// Only normal-state changes are recorded, so a maximized or iconified window does
				// not overwrite the size and position restored next time.
				if(getExtendedState() == JFrame.NORMAL){
					dim.setSize(getSize());
				}
			}
			public void componentMoved(ComponentEvent e) {
				if(getExtendedState() == JFrame.NORMAL){
					pos.setLocation(getLocationOnScreen());
				}
			}
			public void componentHidden(ComponentEvent e) {
				//ignore
			}
			public void componentShown(ComponentEvent e) {
				//ignore
			}
		});
	}

	/** クローズのルーチン */
	public void closeSwing() {
		// Saves first, while the table and its columns still exist, then hides the frame and
		// releases its native resources.
		saveLocation();
		setVisible(false);
		dispose();
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// Rows from top to bottom: the toolbar in row 0, the tag combo box in row 1 aligned
			// left, the table in row 3 and the status label in row 4. Row 2 holds nothing.
			GridBagConstraints gbcToolBar = new GridBagConstraints();
			gbcToolBar.fill = GridBagConstraints.VERTICAL;
			gbcToolBar.gridy = 0;
			gbcToolBar.weightx = 1.0;
			gbcToolBar.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.ipadx = 100;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.weighty = 0.0;
			gridBagConstraints.anchor = GridBagConstraints.CENTER;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 4;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			jLabel = new JLabel();
			// This label is the status line. updateTable writes the row count to it, and the row
			// handlers write a not-found message or clear it.
			jLabel.setText("BkTagリストを起動しました");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			// The table's scroll pane is the only cell with vertical weight, so it takes all extra
			// height when the window grows.
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.gridy = 3;
			gridBagConstraints2.ipadx = 115;
			gridBagConstraints2.ipady = -38;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.weighty = 1.0D;
			gridBagConstraints2.gridx = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.NONE;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.ipadx = 100;
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.gridx = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJComboBox(), gridBagConstraints1);
			jContentPane.add(getJScrollPane(), gridBagConstraints2);
			jContentPane.add(jLabel, gridBagConstraints);
			jContentPane.add(getJToolBar(), gbcToolBar);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox() {
		if (jComboBox == null) {
			// The model is filled before the box is created, so the box starts with every named
			// tag.
			comboModel = new DefaultComboBoxModel();
			updateComboModel();
			jComboBox = new JComboBox(comboModel);
			jComboBox.setPreferredSize(new Dimension(100, 20));
			// A DefaultComboBoxModel selects its first element as it is filled. Clearing the
			// selection here, before the listener is attached, leaves the table empty until the
			// user picks a tag.
			jComboBox.setSelectedIndex(-1);
			jComboBox.setName("タグの選択");
			jComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED events refresh the table, since a change of item also fires a
					// DESELECTED event for the old item.
					if(e.getStateChange() == ItemEvent.SELECTED){
						// The combo index is passed on as it is, and updateTable maps it to the
						// raw tag number.
						updateTable(jComboBox.getSelectedIndex());
					}
				}
			});
			jComboBox.addMouseWheelListener(new MouseWheelListener() {
				public void mouseWheelMoved(MouseWheelEvent e) {
					// フォーカスがあるときだけホイールで選択を移動
					JComboBox source = (JComboBox)e.getSource();
					if(!source.hasFocus()) return;
					// Each wheel notch moves one entry. At index 2 with rotation +1 the box
					// selects index 3, and a move past either end is ignored.
					int ni = source.getSelectedIndex()+e.getWheelRotation();
					if( ni>=0 && ni < source.getItemCount()) {
						source.setSelectedIndex(ni);
					}
				}
			});
		}
		return jComboBox;
	}
	/** コンボボックスの表示用データを更新するためのメソッド */
	private void updateComboModel(){
		// Rebuilds the entries and both index maps from scratch. With tags {"a", "", "b"}, display
		// 0 maps to tag 0 and display 1 maps to tag 2. The entries are numbered by raw tag number
		// plus one, so they read "1: a [color]" and "3: b [color]".
		comboModel.removeAllElements();
		hashDisplay2Tag = new HashMap();
		hashTag2Display = new HashMap();
		int display = 0;
		for(int i = 0; i < tags.length; i++){
			if(! tags[i].equals("")){
				hashDisplay2Tag.put(new Integer(display), new Integer(i));
				hashTag2Display.put(new Integer(i), new Integer(display));
				comboModel.addElement(String.valueOf(i+1) + ": " + tags[i] + " [" +  colorNames[colors[i]-1] +"]");
				display++;
			}
		}
	}
	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setPreferredSize(new Dimension(400, 200));
			jScrollPane.setBorder(null);
			jScrollPane.setViewportView(getJTable());
			jScrollPane.getViewport().setOpaque(true);
			// A white viewport makes the area below the last row match the table rather than the
			// panel background.
			jScrollPane.getViewport().setBackground(Color.WHITE);
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTable() {
		if (jTable == null) {
			jTable = new JTable();
			// Column reordering is off because the click handler and saveLocation address columns
			// by position. Column 0 is the flag, and col1 to col5 are saved in order.
			jTable.getTableHeader().setReorderingAllowed(false);
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);  // 複数選択禁止
			jTable.setDefaultEditor(Object.class, null);
			// テーブルを編集不可に
			jTable.setModel(model);
			// Widths are applied to the five columns the table has just created from model, so
			// index i lines up with colSize.
			TableColumnModel colModel = jTable.getColumnModel();
			for (int i = 0; i < colModel.getColumnCount(); i++) {
				// サイズが0のカラムは既定の幅のまま
				if (colSize[i] != 0)
					colModel.getColumn(i).setPreferredWidth(colSize[i]);
			}
			// This is set after the first setModel. The models that updateTable passes in later
			// then reuse these columns and their widths instead of creating fresh ones.
			jTable.setAutoCreateColumnsFromModel(false); // モデルからカラムを作らない
			// With auto resize off, each column keeps its own width, and the scroll pane scrolls
			// sideways when the columns are wider than the view.
			jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // 自動調整はオフ
			jTable.setGridColor(Color.lightGray);
			jTable.setDefaultRenderer(Object.class, new MyTableRenderer());
			// The view row is converted through the sorter to a model row first. Clicking column 0
			// then toggles that row's flag and rebuilds the table before the mail ID is looked up.
			jTable.addMouseListener(new MouseListener(){
				public void mouseClicked(MouseEvent e) {
					int index = getJTable().getSelectedRow();
					index = sorter.modelIndex(index);
					int tag = getJComboBox().getSelectedIndex();
					tag = ((Integer)hashDisplay2Tag.get(new Integer(tag))).intValue();
					
					int col = getJTable().getSelectedColumn();
					if( col == 0){
						myDB.setFlag(index, tag);
						updateTable(getJComboBox().getSelectedIndex());
					}
					String mailid = myDB.searchMailIDfromTable(index, tag);
					BkAPI.setCurrentMail(mailid);
					// BkAPI is given the ID and then asked for the current mail. If it does not
					// report the same ID back, the mail is treated as not found.
					if(! mailid.equals(BkAPI.getCurrentMail())){
						jLabel.setText("メールが見つかりません");
					}else{
						jLabel.setText(" ");
					}
				}
				public void mouseEntered(MouseEvent e) {
					//ignore
				}
				public void mouseExited(MouseEvent e) {
					//ignore
				}
				public void mousePressed(MouseEvent e) {
					//ignore
				}
				public void mouseReleased(MouseEvent e) {
					//ignore
				}
			});
			// Key releases repeat the click lookup without the flag toggle, so moving the
			// selection with the keyboard also follows the mail.
			jTable.addKeyListener(new KeyListener(){
				public void keyReleased(KeyEvent e) {
					int index = getJTable().getSelectedRow();
					index = sorter.modelIndex(index);
					int tag = getJComboBox().getSelectedIndex();
					tag = ((Integer)hashDisplay2Tag.get(new Integer(tag))).intValue();
					String mailid = myDB.searchMailIDfromTable(index, tag);
					BkAPI.setCurrentMail(mailid);
					if(! mailid.equals(BkAPI.getCurrentMail())){
						jLabel.setText("メールが見つかりません");
					}else{
						jLabel.setText(" ");
					}
				}
				public void keyPressed(KeyEvent e) {
				}
				public void keyTyped(KeyEvent e) {
				}
			});
		}
		return jTable;
	}

	/**
	 * This method initializes jJMenuBar	
	 * 	
	 * @return javax.swing.JMenuBar	
	 */
	private JMenuBar getJJMenuBar() {
		if (jJMenuBar == null) {
			jJMenuBar = new JMenuBar();
			jJMenuBar.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			jJMenuBar.add(getJMenu());
			jJMenuBar.add(getJMenu2());
			// Menus appear from left to right as list operations, settings and help.
			jJMenuBar.add(getJMenu1());
		}
		return jJMenuBar;
	}

	/**
	 * This method initializes jMenu	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJMenu() {
		if (jMenu == null) {
			jMenu = new JMenu();
			jMenu.setText("リスト操作 (F)");
			jMenu.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			jMenu.setMnemonic(java.awt.event.KeyEvent.VK_F);
			jMenu.add(getJMenuItem());
			jMenu.add(getJMenuItem1());
		}
		return jMenu;
	}

	/**
	 * This method initializes jMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJMenuItem() {
		if (jMenuItem == null) {
			jMenuItem = new JMenuItem();
			jMenuItem.setText("表示を更新 (R)");
			jMenuItem.setMnemonic(java.awt.event.KeyEvent.VK_R);
			jMenuItem.setActionCommand("表示を更新 (R)");
			jMenuItem.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			jMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Refreshes the selected tag. With no selection the index is -1, which takes
					// the current-selection path in updateTable.
					updateTable(getJComboBox().getSelectedIndex());
				}
			});
		}
		return jMenuItem;
	}

	/**
	 * This method initializes jMenuItem1	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJMenuItem1() {
		if (jMenuItem1 == null) {
			jMenuItem1 = new JMenuItem();
			jMenuItem1.setText("リストから強制的に削除[非推奨] (D)");
			jMenuItem1.setMnemonic(java.awt.event.KeyEvent.VK_D);
			jMenuItem1.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The display index is mapped to the raw tag number and the view row to the
					// model row before the delete, as in the click handler.
					int tag = getJComboBox().getSelectedIndex();
					tag = ((Integer)hashDisplay2Tag.get(new Integer(tag))).intValue();
					// Removes the selected row's record for that tag from the store, then rebuilds
					// the table so the row disappears.
					myDB.removeData(sorter.modelIndex(getJTable().getSelectedRow()), tag);
					updateTable(getJComboBox().getSelectedIndex());
				}
			});
		}
		return jMenuItem1;
	}

	/**
	 * This method initializes jMenu1	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJMenu1() {
		if (jMenu1 == null) {
			jMenu1 = new JMenu();
			jMenu1.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			jMenu1.setText("ヘルプ (H)");
			jMenu1.setMnemonic(java.awt.event.KeyEvent.VK_H);
			jMenu1.add(getJMenuItem2());
		}
		return jMenu1;
	}

	/**
	 * This method initializes jMenuItem2	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJMenuItem2() {
		if (jMenuItem2 == null) {
			jMenuItem2 = new JMenuItem();
			jMenuItem2.setText("BkTagについて (A)");
			jMenuItem2.setMnemonic(java.awt.event.KeyEvent.VK_A);
			jMenuItem2.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Shows the version text together with the running JVM version, taken from the
					// java.version system property.
					JOptionPane.showMessageDialog(getJContentPane(),
							"BkTag Ver0.6" + "\n公式サイト： http://bktag.example/wiki/\n\nPowered by BkJava (http://bkjava.example/)\n" +
							"JVM: " + System.getProperty("java.version"), "BkTagについて", JOptionPane.INFORMATION_MESSAGE);
				}
			});
		}
		return jMenuItem2;
	}

	/**
	 * メール情報、タグ情報を設定するためのメソッド
	 * BkTagDBクラス、タグ、タグの色を受け取る
	 */
	public void setProp(BkTagDB mydb, String[] intags, int[] incolors){
		// Keeps references rather than copies. The settings dialog's OK button therefore writes
		// into the caller's own arrays.
		myDB = mydb;
		tags = intags;
		colors = incolors;
	}

	/**
	 * テーブルのモデルを更新するためのメソッド
	 */
	public void updateTable(int tagIndex){
		// tagIndex is read in three ways. -1 means use the combo box's current index as it is. Any
		// other negative value is a negated raw tag number, so -3 reads tag 3 and gets its combo
		// index from hashTag2Display. Zero or more is a combo index, which is mapped to its raw
		// tag number through hashDisplay2Tag.
		int tag = getJComboBox().getSelectedIndex();
		if( tagIndex == -1){
			tagIndex = tag;
		}else if(tagIndex < 0){
			tagIndex = tagIndex *-1;
			tag = tagIndex;
			tagIndex = ((Integer)hashTag2Display.get(new Integer(tag))).intValue();
		}else{
			tag = ((Integer)hashDisplay2Tag.get(new Integer(tagIndex))).intValue();
		}
		//フラグ=0, フォルダ=1, 件名 = 2, 差出人 = 3, 送信日時 = 4
		model = new DefaultTableModel(cols, 0);
		// Each record's toString is split on tabs. Fields 10 to 13 fill the folder, subject,
		// sender and date columns, and a filled star marks field 16 equal to "F".
		ArrayList list = myDB.getDatafromTag(tag);
		jLabel.setText(String.valueOf(list.size()) + "件のメールがあります");
		if(list.size() != 0){
			for(int i=0;i<list.size();i++){
				String[] array = list.get(i).toString().split("\t");
				String flag = "☆";
				if(array[16].equals("F")){
					flag = "★";
				}
				String[] data = {flag, array[10], array[11], array[12], array[13]};
				model.addRow(data);
			}
		}
		// A sorter is made for each new model and attached to the header, so header clicks sort
		// this data. The handlers read the sorter field, so replacing it here keeps their row
		// conversion in step.
		sorter = new TableSorter(model); // フレームで作った TableModel を TableSorter でラップ
		getJTable().setModel(sorter); // テーブルモデルを TableSorter
		sorter.setTableHeader(getJTable().getTableHeader()); // ソートの為
		getJComboBox().setSelectedIndex(tagIndex);//選択インデックスが変更されるとupdateTableが呼び出されるので注意
	}
	//例外の際の応答用
	private static String stacktrace(final Throwable cause){
		// Renders the full stack trace into a string so it can be passed to the logger. Any
		// failure while doing this yields a fixed message instead.
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			cause.printStackTrace(pw);
			return sw.toString();
		} catch(final Exception e){
			return "stacktrace error";
		}
	}
	
	public void saveLocation(){
		// Needs prefs and jTable, both set up by initialize. Column widths are read from the live
		// columns, so widths the user dragged are stored under col1 to col5 and read back by
		// initialize.
		prefs.putInt(PREFIX + "locx", pos.x);
		prefs.putInt(PREFIX + "locy", pos.y);
		prefs.putInt(PREFIX + "dimw", dim.width);
		prefs.putInt(PREFIX + "dimh", dim.height);
		prefs.putInt(PREFIX + "col1", jTable.getColumnModel().getColumn(0).getWidth());
		prefs.putInt(PREFIX + "col2", jTable.getColumnModel().getColumn(1).getWidth());
		prefs.putInt(PREFIX + "col3", jTable.getColumnModel().getColumn(2).getWidth());
		prefs.putInt(PREFIX + "col4", jTable.getColumnModel().getColumn(3).getWidth());
		prefs.putInt(PREFIX + "col5", jTable.getColumnModel().getColumn(4).getWidth());
		try {
			// Flush writes the values to the backing store now. A failure is only logged.
			prefs.flush();
		} catch (BackingStoreException e) {
			logger.info(stacktrace(e));
		}
	}

	/**
	 * This method initializes jMenu2	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJMenu2() {
		if (jMenu2 == null) {
			jMenu2 = new JMenu();
			jMenu2.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			jMenu2.setMnemonic(java.awt.event.KeyEvent.VK_S);
			jMenu2.setText("設定(S)");
			jMenu2.add(getJMenuItem3());
		}
		return jMenu2;
	}

	/**
	 * This method initializes jMenuItem3	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJMenuItem3() {
		if (jMenuItem3 == null) {
			jMenuItem3 = new JMenuItem();
			jMenuItem3.setText("タグの設定 (T)");
			jMenuItem3.setMnemonic(java.awt.event.KeyEvent.VK_T);
			jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The dialog is modal, so this call returns only once the dialog is hidden
					// again.
					getJDialog1().setVisible(true);
				}
			});
		}
		return jMenuItem3;
	}

	/**
	 * This method initializes jDialog1	
	 * 	
	 * @return javax.swing.JDialog	
	 */
	private JDialog getJDialog1() {
		if (jDialog1 == null) {
			jDialog1 = new JDialog(this);
			// The dialog is sized in pixels and centered on the main frame when it is first
			// created.
			jDialog1.setSize(new Dimension(439, 361));
			jDialog1.setTitle("タグの設定");
			jDialog1
					.setModal(true);
			jDialog1.setContentPane(getJContentPane2());
			jDialog1.setLocationRelativeTo(this);
		}
		return jDialog1;
	}

	/**
	 * This method initializes jContentPane2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane2() {
		if (jContentPane2 == null) {
			// Grid layout: the tag list fills column 0 over rows 0 and 1, and the rename and color
			// buttons sit in column 1 at rows 0 and 1. OK and Cancel share row 2, with OK
			// right-aligned in column 0.
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.insets = new Insets(0, 0, 10, 0);
			gridBagConstraints7.gridy = 2;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.anchor = GridBagConstraints.EAST;
			gridBagConstraints6.insets = new Insets(0, 0, 10, 0);
			gridBagConstraints6.gridy = 2;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.ipady = 0;
			gridBagConstraints5.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints5.gridy = 0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.anchor = GridBagConstraints.NORTH;
			gridBagConstraints2.gridy = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.NONE;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.ipadx = 397;
			gridBagConstraints1.ipady = 244;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.gridheight = 2;
			gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints1.gridx = 0;
			jContentPane2 = new JPanel();
			jContentPane2.setLayout(new GridBagLayout());
			jContentPane2.add(getJList(), gridBagConstraints1);
			jContentPane2.add(getJButton2(), gridBagConstraints5);
			jContentPane2.add(getJButton1(), gridBagConstraints2);
			jContentPane2.add(getJButton3(), gridBagConstraints6);
			jContentPane2.add(getJButton4(), gridBagConstraints7);
		}
		return jContentPane2;
	}

	/**
	 * This method initializes jList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getJList() {
		if (jList == null) {
			jList = new JList();
			listModel = new DefaultListModel();
			// Filled before setModel. updateListModel also selects index 0 on the list created
			// just above.
			updateListModel();
			jList.setModel(listModel);
			jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jList.setSelectedIndex(0);
			// Makes the list tall enough to show every tag without scrolling.
			jList.setVisibleRowCount(tags.length);
		}
		return jList;
	}

	/**
	 * ListModelを更新するためのメソッド
	 */
	private void updateListModel(){
		// The list shows every tag, including unnamed ones, so its index always equals the tag
		// number. Clearing drops the selection, so the first tag is selected again.
		listModel.clear();
		for(int i=0; i < tags.length; i++){
			// Entries use the same "number: name [color]" form as the combo box, and the two edit
			// buttons and OK all rely on that form.
			listModel.add(i, String.valueOf(i+1) + ": " + tags[i]+ " [" +  colorNames[colors[i]-1] +"]");
		}
		jList.setSelectedIndex(0);
	}
	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setText("色の変更");
			jButton1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The color choice only rewrites the list entry, and tags and colors change
					// only when OK parses the list. The current color is preselected, and
					// cancelling the chooser returns null, which leaves the entry unchanged.
					int index = jList.getSelectedIndex();
					ImageIcon icon = new ImageIcon();
					String value = (String)JOptionPane.showInputDialog(jDialog1, "タグ" + String.valueOf(index+1) + "の新しい色を選択して下さい", "色の変更", JOptionPane.QUESTION_MESSAGE, icon, colorNames, colorNames[colors[index]-1]);
					if(value != null){
						String str = listModel.getElementAt(index).toString();
						// Swaps only the trailing bracket: "2: work [赤]" with the choice 青 becomes
						// "2: work [青]".
						str = str.replaceFirst(" \\[.+\\]$", " [" + value + "]");
						listModel.setElementAt(str, index);
					}
				}
			});
		}
		return jButton1;
	}

	/**
	 * This method initializes jButton2	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new JButton();
			jButton2.setText("タグ名の編集");
			jButton2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					int index = jList.getSelectedIndex();
					String str = listModel.getElementAt(index).toString();
					// Keeps only the color suffix. The greedy match drops everything up to the
					// last " [", so "2: work [赤]" leaves " [赤]", and a new name home then gives
					// "2: home [赤]".
					str = str.replaceFirst("^.* \\[", " [");
					// A cancelled prompt returns null and leaves the entry as it was. An empty
					// name is accepted and makes the tag unused, so the combo box will skip it.
					String value = JOptionPane.showInputDialog(jDialog1, "タグ" + String.valueOf(index+1) + "の新しいタグ名を入力して下さい", "タグ名の編集", JOptionPane.QUESTION_MESSAGE);
					if(value != null){
						listModel.setElementAt(String.valueOf(index+1) + ": " + value + str, index);
					}
				}
			});
		}
		return jButton2;
	}

	/**
	 * This method initializes jButton3	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton3() {
		if (jButton3 == null) {
			jButton3 = new JButton();
			jButton3.setText("OK");
			jButton3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Parses every list entry back into tags and colors, matching the color name
					// to its position plus one. An entry that does not match the pattern leaves
					// that tag unchanged, and an unknown color name leaves its color code
					// unchanged.
					for(int i=0; i < tags.length; i++){
						Pattern ptn = Pattern.compile("^[0-9]+: (.*) \\[(.*)\\]$");
						Matcher match = ptn.matcher(listModel.getElementAt(i).toString());
						if(match.find()){
							String color = match.group(2);
							for(int j=0; j < colorNames.length; j++){
								if(colorNames[j].equals(color)){
									colors[i] = j+1;
									break;
								}
							}
							tags[i] = match.group(1);
						}
					}
					// The list and combo box are then rebuilt from the updated arrays, which also
					// resets both index maps.
					jDialog1.setVisible(false);
					updateListModel();
					updateComboModel();
				}
			});
		}
		return jButton3;
	}

	/**
	 * This method initializes jButton4	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton4() {
		if (jButton4 == null) {
			jButton4 = new JButton();
			jButton4.setText("キャンセル");
			jButton4.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Rebuilding the list from the unchanged arrays throws away any edits made
					// since the dialog opened, so the next opening starts from the saved values.
					jDialog1.setVisible(false);
					updateListModel();
				}
			});
		}
		return jButton4;
	}

	/**
	 * This method initializes jToolBar	
	 * 	
	 * @return javax.swing.JToolBar	
	 */
	private JToolBar getJToolBar() {
		if (jToolBar == null) {
			jToolBar = new JToolBar();
			// The toolbar is created hidden and not floatable, and while hidden it takes no space
			// in row 0.
			jToolBar.setFloatable(false);
			jToolBar.setToolTipText("tool bar");
			jToolBar.setVisible(false);
			jToolBar.add(getJToggleButton());
			jToolBar.add(getJToggleButton1());
			jToolBar.add(getJToggleButton2());
		}
		return jToolBar;
	}

	/**
	 * This method initializes jToggleButton	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	private JToggleButton getJToggleButton() {
		if (jToggleButton == null) {
			jToggleButton = new JToggleButton();
			jToggleButton.setText("button");
		}
		return jToggleButton;
	}

	/**
	 * This method initializes jToggleButton1	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	private JToggleButton getJToggleButton1() {
		if (jToggleButton1 == null) {
			jToggleButton1 = new JToggleButton();
			jToggleButton1.setText("button1");
		}
		return jToggleButton1;
	}

	/**
	 * This method initializes jToggleButton2	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	private JToggleButton getJToggleButton2() {
		if (jToggleButton2 == null) {
			jToggleButton2 = new JToggleButton();
			jToggleButton2.setText("button2");
		}
		return jToggleButton2;
	}
}
