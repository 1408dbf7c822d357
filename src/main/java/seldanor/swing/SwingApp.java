/*
 * Runs the pendulum experiment as a standalone window: main picks a locale, builds the SwingPane
 * into sp, then init adds, packs and shows it.
 */
package seldanor.swing;

import java.util.Locale;

import javax.swing.JFrame;

public class SwingApp extends JFrame {
  SwingPane sp;
  
  public SwingApp() {
    super();
    setDefaultCloseOperation(EXIT_ON_CLOSE);
  }
  
  public void init() {
    getContentPane().add(sp);
    pack();
    setVisible(true);
    System.out.println(getWidth()+":"+getHeight());
  }
  
  public static void main(String[] args) {
    SwingApp sa = new SwingApp();
    Locale l = Locale.getDefault();
    if(args.length==1) {
      // Only exactly one argument is read, as a language code; otherwise the default locale stays.
      l = new Locale(args[0]);
    }
    sa.sp = new SwingPane(l);
    
    sa.init();
    sa.show();
  }
  
}
