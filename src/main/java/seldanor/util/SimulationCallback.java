package seldanor.util;

/**
 * An object that a simulation model tells when it is reset or updated.
 */
public interface SimulationCallback {

  /**
   * Called when the model is set back to its start.
   *
   * @param model The model that was reset.
   */
  public void simulationReset(SimulationModel model);

  /**
   * Called when the model's time is set.
   *
   * @param model The model that was updated.
   */
  public void simulationUpdate(SimulationModel model);
}
