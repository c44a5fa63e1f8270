/*
 * Immutable wrapper holding one Controller, set once in the constructor.
 */
package app.verify.viewmodel;

public final class ControllerRef {
    public final Controller controller;

    public ControllerRef(Controller controller) {
        this.controller = controller;
    }
}
