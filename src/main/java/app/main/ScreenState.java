/*
 * Empty interface that declares no methods.
 */
package app.main;

public interface ScreenState {
}
