package homing;

/**
 * Target of a homing move: a shift (dx, dy), a scale and a rotation in degrees.
 */
public class HomingResult {

    public float dx, dy, scale, rotate;

    public HomingResult(float dx, float dy, float scale, float rotate) {
        this.dx = dx;
        this.dy = dy;
        this.scale = scale;
        this.rotate = rotate;
    }

    public void set(float dx, float dy, float scale, float rotate) {
        this.dx = dx;
        this.dy = dy;
        this.scale = scale;
        this.rotate = rotate;
    }

    /**
     * A move between the two is a plain homing (shift and scale back into place) when it does not
     * turn: both carry the same rotation.
     */
    public static boolean isHoming(HomingResult from, HomingResult to) {
        return from.rotate == to.rotate;
    }
}
