package homing;

/**
 * Where a cropped image must move to fit its window again: a shift (dx, dy), a scale and a
 * rotation in degrees.
 */
public class HomingResult {

    public float dx;
    public float dy;
    public float scale;
    public float rotate;

    public HomingResult(float dx, float dy, float scale, float rotate) {
        this.dx = dx;
        this.dy = dy;
        this.scale = scale;
        this.rotate = rotate;
    }

    /**
     * True when going from one state to the other is a plain homing move (shift and scale) with
     * no turn.
     */
    public static boolean isHoming(HomingResult from, HomingResult to) {
        return Float.compare(from.rotate, to.rotate) == 0;
    }

    @Override
    public String toString() {
        return "HomingResult{dx=" + dx + ", dy=" + dy + ", scale=" + scale + ", rotate=" + rotate + '}';
    }
}
