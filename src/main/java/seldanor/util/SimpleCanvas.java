package seldanor.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * A component that draws itself with drawIt on an off-screen image the size of the canvas, so
 * that drawIt may set absolute transforms from the canvas's top-left corner. It listens to its
 * own mouse; the listener methods do nothing until a subclass overrides them.
 */
public abstract class SimpleCanvas extends JComponent implements MouseListener, MouseMotionListener {

  /**
   * Construct a canvas that listens to its own mouse events.
   */
  public SimpleCanvas() {
    super();
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  /**
   * Draw the whole canvas.
   *
   * @param g2d Graphics of an image the size of the canvas.
   */
  public abstract void drawIt(Graphics2D g2d);

  protected void paintComponent(Graphics g) {
    BufferedImage image = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d = image.createGraphics();
    drawIt(g2d);
    g2d.dispose();
    g.drawImage(image,0,0,null);
  }

  /**
   * Set the size, which the layouts also keep as the preferred size.
   */
  public void setSize(int w, int h) {
    super.setSize(w,h);
    setPreferredSize(new Dimension(w,h));
  }

  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
  public void mouseClicked(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mouseDragged(MouseEvent e) {}
  public void mouseMoved(MouseEvent e) {}
}
