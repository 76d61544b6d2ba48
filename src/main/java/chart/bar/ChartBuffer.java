/*
 * Base for buffers that hold chart geometry in one fixed-size float array. Subclasses advance and
 * reset the write index, and the animation phases are set from outside.
 */
package chart.bar;

public abstract class ChartBuffer<T> {

    /**
     * Index in the buffer.
     */
    protected int index = 0;

    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int visibleFrom = 0;
    protected int visibleTo = 0;

    /**
     * Float buffer that holds the buffer-data.
     */
    public final float[] buffer;

    /**
     * The length is fixed here and buffer is final, so size() never changes.
     */
    public ChartBuffer(int size) {
        this.index = 0;
        this.buffer = new float[size];
    }

    public void reset() {
        this.index = 0;
    }

    public int size() {
        return this.buffer.length;
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

}
