package seldanor.util;

/**
 * A simulation model whose values the graphs can ask for.
 */
public interface SimulationModel {

  /**
   * Get a value corresponding to a symbol.
   *
   * @param object The object for which the value corresponds, or null.
   * @param val Character string representing the symbol.
   * @param time time offset for which the symbol is calculated
   * @return The value of the symbol at the given time.
   */
  public double getValue(String object, String val, long time);
}
