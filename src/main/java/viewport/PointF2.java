package viewport;

/**
 * A plain x/y point handed out by the viewport (for example the content centre).
 */
public class PointF2 {

    public float x;
    public float y;

    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static PointF2 getInstance(float x, float y) {
        return new PointF2(x, y);
    }
}
