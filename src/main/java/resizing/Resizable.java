/*
 * Declares a single no-argument callback, doResize, for implementing classes.
 */
package resizing;

public interface Resizable {
    void doResize();

}
