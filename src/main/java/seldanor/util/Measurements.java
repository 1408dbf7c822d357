package seldanor.util;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * A scrolling table of measurements: x (the time divided by 1000) and values1.
 */
public class Measurements extends JScrollPane implements Measurement {
  private DefaultTableModel rows = new DefaultTableModel(0,2);
  private JTable table = new JTable(rows);

  /**
   * Construct an empty table.
   */
  public Measurements() {
    super();
    table.setEnabled(false);
    table.getColumnModel().getColumn(0).setPreferredWidth(getColWidth());
    table.getColumnModel().getColumn(1).setPreferredWidth(getColWidth());
    setViewportView(table);
  }

  /**
   * Set the title of the x column.
   */
  public void setXTitle(String title) {
    table.getColumnModel().getColumn(0).setHeaderValue(title);
  }

  /**
   * Set the title of the values1 column.
   */
  public void setValues1Title(String title) {
    table.getColumnModel().getColumn(1).setHeaderValue(title);
  }

  /**
   * Get the width of one column in pixels.
   */
  public int getColWidth() {
    return 100;
  }

  /**
   * Set the size, which the layouts also keep as the preferred size.
   */
  public void setSize(int w, int h) {
    super.setSize(w,h);
    setPreferredSize(new Dimension(w,h));
  }

  /**
   * Add a row of time/1000 and value1 to three decimals. It may be called from any thread.
   */
  public void measurement(long time, double value1, double value2) {
    final Object[] row = { time/1000.0, Math.round(value1*1000)/1000.0 };
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        rows.addRow(row);
      }
    });
  }

  /**
   * Remove all rows, on the event thread after the rows that measurement has already passed to it.
   */
  public void resetMeasurements() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        rows.setRowCount(0);
      }
    });
  }
}
