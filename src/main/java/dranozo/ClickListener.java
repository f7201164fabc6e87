/*
 * Receives the id of a TouchButton when a press lands inside it.
 */
package dranozo;

public interface ClickListener {
  void onClick(final int buttonId);
}
