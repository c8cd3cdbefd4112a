/*
 * Names four ways to choose a size: Min, Max, Larger and Lower.
 */
package app.camera.control;

public enum SizeCriterion
{
    Min, Max, Larger, Lower
}
