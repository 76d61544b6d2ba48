package items;

/**
 * A number typed as text; decimalLength is how many digits may follow the point (0: integers
 * only). It starts at 2, the precision the inspection header asks its share in.
 */
public class NumberItem extends TextItem {
    private int decimalLength = 2;

    public int getDecimalLength() {
        return decimalLength;
    }

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }
}
