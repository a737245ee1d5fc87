/*
 * Shows global schemas in a five-column Swing table that sorts when a column header is clicked.
 * Rows come from a supplier, read at construction and again on each refresh. Sorting reorders that
 * list in place inside the model, so view rows equal model rows and no row sorter is used. Each
 * column object holds its own sort state, which the header renderer reads to draw an ascending or
 * descending icon. Selection changes become lists of schemas passed to a caller-given consumer.
 */
package com.zenlatix.ds.client.common.gs;

import com.zenlatix.ds.client.common.DsClientUtil;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.GlobalSchema;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GlobalSchemaTable extends JTable {

  /**
   * Model column indexes; they also equal view indexes, because the column model adds columns in
   * this order and header reordering is off.
   */
  public static final int INDEX_NAME_COL = 0;
  public static final int INDEX_PROJECT_COL = 1;
  public static final int INDEX_SCRIPT_COL = 2;
  public static final int INDEX_COMPONENT_COL = 3;
  public static final int INDEX_IO_COL = 4;

  public static final String COLUMN_NAMES[] = {
      Messages.getString("GlobalSchemaTable.Name"), //$NON-NLS-1$
      Messages.getString("GlobalSchemaTable.Project"), //$NON-NLS-1$
      Messages.getString("GlobalSchemaTable.Script"), //$NON-NLS-1$
      Messages.getString("GlobalSchemaTable.Component"), //$NON-NLS-1$
      Messages.getString("GlobalSchemaTable.Io") //$NON-NLS-1$
      };

  /**
   * Preferred widths in pixels, indexed by the same column constants as the names.
   */
  public static final int COLUMN_WIDTHS[] = {150, 150, 150, 150, 60};

  private final Supplier<List<GlobalSchema>> source;
  private final Icon smallIcon;
  private final Icon ascendingIcon;
  private final Icon descendingIcon;

  /**
   * Last sort applied, replayed by doSort() after a refresh; -1 means none yet, which makes the
   * replay do nothing.
   */
  private int lastSortColumn = -1;
  private boolean lastAscending = true;

  public GlobalSchemaTable(final Supplier<List<GlobalSchema>> source,
      final Icon smallIcon, final Icon ascendingIcon, final Icon descendingIcon,
      final int selectionMode, final Consumer<List<GlobalSchema>> selectionCallback) {
    super(new GsTableModel(source.get()));

    this.source = source;
    this.smallIcon = smallIcon;
    this.ascendingIcon = ascendingIcon;
    this.descendingIcon = descendingIcon;

    // Replaces the columns JTable would build from the model, so every column is a GsTableColumn;
    // sort() and the header renderer cast to that type.
    setColumnModel(new GsTableColumnModel());

    getTableHeader().setReorderingAllowed(false);
    setShowGrid(false);

    setSelectionMode(selectionMode);
    setRowHeight(DsClientUtil.getRowHeight(getFont()));
    // Starts sorted by name, ascending; this runs before the selection listener is added, so the
    // callback is not called for it.
    doSort(INDEX_NAME_COL, true);

    getSelectionModel().addListSelectionListener(new GsTableListSelectionListener(selectionCallback));
    getTableHeader().addMouseListener(new GsTableHeaderMouseListener());
  }


  /**
   * Sorts the table by the given column.
   * The order is toggled if this column already is the sort column; default is ascending.
   * @param columnIndex Table column index.
   */
  public void sort(final int columnIndex) {
    // getColumnIndexAtX gives -1 for a click right of the last column; such clicks are ignored.
    if (columnIndex < 0)
      return;

    final TableColumnModel columnModel = getColumnModel();
    final GsTableColumn column = (GsTableColumn) columnModel.getColumn(columnIndex);
    // Clicking the current sort column flips its order and any other column starts ascending:
    // sorted by Name ascending, a click on Name gives descending, then a click on Script gives
    // Script ascending.
    final boolean ascending = column.isSortColumn() ? !column.isAscending() : true;

    doSort(columnIndex, ascending);
  }

  public void doSort() {
    doSort(lastSortColumn, lastAscending);
  }

  private void doSort(final int columnIndex, final boolean ascending) {
    if (columnIndex < 0)
      return;

    final TableColumnModel columnModel = getColumnModel();
    final GsTableColumn column = (GsTableColumn) columnModel.getColumn(columnIndex);
    // The model sorts by model column while the flags sit on the view column; the conversion keeps
    // them matched.
    final int modelIndex = convertColumnIndexToModel(columnIndex);
    final GsTableModel model = (GsTableModel) getModel();
    model.sort(modelIndex, ascending);
    // Only the chosen column's ascending flag changes; other columns keep an old flag, but sort()
    // and the header renderer read it only on the sort column.
    column.setAscending(ascending);
    setSortColumn(columnIndex);
    lastSortColumn = columnIndex;
    lastAscending = ascending;
  }


  private void setSortColumn(final int columnIndex) {
    // Set as sorting column and repaint
    final TableColumnModel columnModel = getColumnModel();
    final int count = columnModel.getColumnCount();
    for (int i = 0; i < count; ++i) {
      final GsTableColumn column = (GsTableColumn) columnModel.getColumn(i);
      column.setSortColumn(i == columnIndex);
    }
    // The header renderer reads these flags, so the repaint is what moves the icon.
    getTableHeader().repaint();
  }

  /**
   * The row is used as a list index directly, which holds because sorting happens in the model.
   */
  public GlobalSchema getGlobalSchema(final int row) {
    final GsTableModel model = (GsTableModel) getModel();
    return model.getGlobalSchema(row);
  }

  public String getSelectedGlobalSchemaName() {
    final GsTableModel model = (GsTableModel)getModel();
    // Needs a selected row: with none, getSelectedRow returns -1 and the list lookup throws; with
    // several, the first selected row is used.
    return model.getGlobalSchema(getSelectedRow()).getName();
  }

  /**
   * Refresh model and re-sort.
   */
  public void refresh() {
    final GsTableModel model = (GsTableModel) getModel();
    // The new list is in whatever order the supplier gives, so the last sort is applied to it
    // again next.
    model.resetGsModel(source.get());
    doSort();
  }


  /**
   * Table model over a list of schemas that is also its own comparator; sort() stores the column
   * and direction that compare() then reads.
   */
  public static class GsTableModel extends AbstractTableModel implements Comparator<GlobalSchema> {

    private List<GlobalSchema> globalSchemas;

    private int sortColumnIndex = -1;
    /**
     * Set by sort(); until then the index is -1 and every pair compares equal.
     */
    private boolean ascending = false;


    GsTableModel(final List<GlobalSchema> globalSchemas) {
      super();

      Assert.notNull(globalSchemas, "globalSchemas"); //$NON-NLS-1$

      this.globalSchemas = globalSchemas;
    }


    @Override
    public int getRowCount() {
      return globalSchemas.size();
    }


    @Override
    public int getColumnCount() {
      return COLUMN_NAMES.length;
    }


    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
      final GlobalSchema schema = globalSchemas.get(rowIndex);

      switch (columnIndex) {
      case INDEX_NAME_COL: return schema.getName();
      case INDEX_PROJECT_COL: return schema.getProjectExpression();
      case INDEX_SCRIPT_COL: return schema.getScriptName();
      case INDEX_COMPONENT_COL: return schema.getComponentName();
      case INDEX_IO_COL: return schema.getCategory();
      default :
        throw new IllegalArgumentException("unexpected columnIndex: " + columnIndex); //$NON-NLS-1$
      }
    }


    @Override
    public int compare(final GlobalSchema gs1, final GlobalSchema gs2) {
      final int result = doCompare(gs1, gs2);
      // Descending negates the ascending result: names "a" and "b" give a negative number, which
      // becomes positive, so "b" sorts first.
      return ascending ? result : -result;
    }


    private int doCompare(final GlobalSchema gs1, final GlobalSchema gs2) {
      switch (sortColumnIndex) {
        case INDEX_NAME_COL:
          // Each case calls compareTo on gs1's field, so that field must be non-null on every
          // schema being sorted.
          return gs1.getName().compareTo(gs2.getName());
        case INDEX_PROJECT_COL:
          return gs1.getProjectExpression().compareTo(gs2.getProjectExpression());
        case INDEX_SCRIPT_COL:
          return gs1.getScriptName().compareTo(gs2.getScriptName());
        case INDEX_COMPONENT_COL:
          return gs1.getComponentName().compareTo(gs2.getComponentName());
        case INDEX_IO_COL:
          return gs1.getCategory().compareTo(gs2.getCategory());
        default:
          // With no sort column every pair is equal, and since Collections.sort is stable the list
          // keeps its order.
          return 0;
      }
    }


    public void resetGsModel(final List<GlobalSchema> globalSchemas) {
      Assert.notNull(globalSchemas, "globalSchemas"); //$NON-NLS-1$
      // Holds the caller's list itself; later sorts reorder that same list.
      this.globalSchemas = globalSchemas;
      fireTableDataChanged();
    }


    void sort(final int sortColumnIndex, final boolean ascending) {
      this.sortColumnIndex = sortColumnIndex;
      this.ascending = ascending;
      // Sorts the held list in place, so it must be modifiable; an unmodifiable list makes
      // Collections.sort throw.
      Collections.sort(globalSchemas, this);
      // An event with only a source marks every row changed, so the table redraws all rows and
      // drops its current selection.
      fireTableChanged(new TableModelEvent(this));
    }


    public GlobalSchema getGlobalSchema(final int row) {
      return globalSchemas.get(row);
    }

  }



  /**
   * Builds the five columns in model-index order; each gets the sort-aware header renderer and its
   * preferred width, and only the name column gets the icon cell renderer.
   */
  private class GsTableColumnModel extends DefaultTableColumnModel {

    GsTableColumnModel() {
      super();

      final GsTableColumn nameCol = new GsTableColumn(INDEX_NAME_COL, COLUMN_NAMES[INDEX_NAME_COL]) {
        {
          setHeaderRenderer(new GsTableHeaderRenderer());
          setCellRenderer(new NameColumnCellRenderer());
          setPreferredWidth(COLUMN_WIDTHS[INDEX_NAME_COL]);
        }
      };
      final GsTableColumn projectCol = new GsTableColumn(INDEX_PROJECT_COL, COLUMN_NAMES[INDEX_PROJECT_COL]) {
        {
          setHeaderRenderer(new GsTableHeaderRenderer());
          setPreferredWidth(COLUMN_WIDTHS[INDEX_PROJECT_COL]);
        }
      };
      final GsTableColumn scriptCol = new GsTableColumn(INDEX_SCRIPT_COL, COLUMN_NAMES[INDEX_SCRIPT_COL]) {
        {
          setHeaderRenderer(new GsTableHeaderRenderer());
          setPreferredWidth(COLUMN_WIDTHS[INDEX_SCRIPT_COL]);
        }
      };
      final GsTableColumn componentCol = new GsTableColumn(INDEX_COMPONENT_COL, COLUMN_NAMES[INDEX_COMPONENT_COL]) {
        {
          setHeaderRenderer(new GsTableHeaderRenderer());
          setPreferredWidth(COLUMN_WIDTHS[INDEX_COMPONENT_COL]);
        }
      };
      final GsTableColumn ioCol = new GsTableColumn(INDEX_IO_COL, COLUMN_NAMES[INDEX_IO_COL]) {
        {
          setHeaderRenderer(new GsTableHeaderRenderer());
          setPreferredWidth(COLUMN_WIDTHS[INDEX_IO_COL]);
        }
      };

      addColumn(nameCol);
      addColumn(projectCol);
      addColumn(scriptCol);
      addColumn(componentCol);
      addColumn(ioCol);
    }

  }


  /**
   * A TableColumn that also carries the sort flags used by sort(), setSortColumn and the header
   * renderer.
   */
  private static class GsTableColumn extends TableColumn {

    private boolean ascending;
    private boolean sortColumn;


    GsTableColumn(final int modelIndex, final String headerValue) {
      super(modelIndex);
      setHeaderValue(headerValue);
    }


    void setAscending(final boolean ascending) {
      this.ascending = ascending;
    }


    boolean isAscending() {
      return ascending;
    }


    void setSortColumn(final boolean sortColumn) {
      this.sortColumn = sortColumn;
    }


    boolean isSortColumn() {
      return sortColumn;
    }


  }


  /**
   * Draws the name cell the default way, then adds the table's small icon; the one renderer
   * instance serves every cell, so it returns itself.
   */
  private class NameColumnCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(
        final JTable table, final Object value, final boolean isSelected,
        final boolean hasFocus, final int row, final int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
          row, column);
      setIcon(smallIcon);
      return this;
    }

  }


  private class GsTableHeaderRenderer extends DefaultTableCellRenderer {


    @Override
    public Component getTableCellRendererComponent(
        final JTable table,
        final Object value,
        final boolean isSelected,
        final boolean hasFocus,
        final int row,
        final int column) {
      // Uses the header's default renderer so headers keep the installed look and feel; the cast
      // requires that renderer to return a JLabel.
      final TableCellRenderer renderer =
        getTableHeader().getDefaultRenderer();
      final JLabel label = (JLabel) renderer.getTableCellRendererComponent(
          table, value, isSelected, hasFocus, row, column);

      // Puts the text left of the sort icon, 5 pixels apart.
      label.setHorizontalTextPosition(SwingConstants.LEFT);
      label.setIconTextGap(5);

      final TableColumnModel columnModel = getColumnModel();
      final GsTableColumn tableColumn = (GsTableColumn)
          columnModel.getColumn(column);

      if (tableColumn.isSortColumn()) {
        label.setIcon(tableColumn.isAscending() ?
            ascendingIcon : descendingIcon);
      } else {
        // The label comes from a renderer shared by all header cells, so the icon is cleared here
        // or it would carry over from the sort column.
        label.setIcon(null);
      }

      return label;
    }

  }


  /**
   * Passes each settled selection to the callback as a list of schemas; an empty selection sends
   * an empty list, not null.
   */
  public class GsTableListSelectionListener implements ListSelectionListener {

    private final Consumer<List<GlobalSchema>> callback;

    public GsTableListSelectionListener(final Consumer<List<GlobalSchema>> callback) {
      this.callback = callback;
    }

    @Override
    public void valueChanged(final ListSelectionEvent e) {
      if (e.getValueIsAdjusting()) {
        // Ignore extra events
        return;
      }

      final int[] rows = getSelectedRows();
      if (rows.length == 0) {
        callback.accept(new ArrayList<>());
        return;
      }

      final List<GlobalSchema> schemas = new ArrayList<GlobalSchema>();
      for (final int row : rows) {
        schemas.add(getGlobalSchema(row));
      }
      callback.accept(schemas);
    }
  }


  /**
   * Maps the click's x position to a view column and sorts by it, so repeated clicks on one column
   * alternate its order.
   */
  public class GsTableHeaderMouseListener extends MouseAdapter {

    @Override
    public void mouseClicked(final MouseEvent event) {
      final TableColumnModel columnModel = getColumnModel();
      final int columnIndex = columnModel.getColumnIndexAtX(event.getX());
      sort(columnIndex);
    }
  }

}
