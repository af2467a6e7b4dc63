/*
 * Declares a single Dispose method for releasing an object's resources.
 */
package Gix.android.game;

public interface IDispose {
    public abstract void Dispose();
}
