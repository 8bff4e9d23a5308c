/*
 * Plain holder for a box's minimum and maximum coordinates and its scale factors.
 */
package geometry;

public class Bounds extends base.BaseObject implements Cloneable {
    public float minX;
	public float minY;
	public float maxX;
	public float maxY;
	public float scaleX;
	public float scaleY;
}
