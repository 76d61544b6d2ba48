package items;

/** A number typed as text; decimalLength is how many digits may follow the point (0: any). */
public class NumberItem extends TextItem {
    private int decimalLength;

    public int getDecimalLength() {
        return decimalLength;
    }

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }
}
