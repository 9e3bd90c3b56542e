/*
 * Value object that bundles four short lookup tables with an index range, so it can serve as a map
 * key. Both equals and hashCode cover the range fields and all four tables, through the
 * ArrayComparer and ArrayHasher helpers. The constructor reads the two bytes as unsigned and
 * derives length from them. The tables are kept by reference, so changing an array after the key
 * is stored in a hash map changes its hash and equality.
 */
package lookup;

import arrays.ArrayHasher;
import compare.ArrayComparer;

public class LookupKey {


    private short[][][] tableA;
    private short[][][] tableB;
    private short[] tableD;
    private short[][] tableC;

    private int length;
    private int startIndex;
    private int endIndex;

    public LookupKey(byte startIndex, byte endIndex, short[][][] tableA, short[][][] tableB, short[][] tableC, short[] tableD) {
        // Masking with 0xff reads the byte as unsigned, so a byte of -1 becomes 255 and indexes
        // span 0 to 255.
        this.startIndex = 0xff & startIndex;
        this.endIndex = 0xff & endIndex;
        // Length is negative when endIndex is below startIndex; for example, start 200 and end 10
        // give -190.
        this.length = this.endIndex - this.startIndex;
        this.tableA = tableA;
        this.tableB = tableB;
        this.tableC = tableC;
        this.tableD = tableD;
    }

    public short[][][] getTableA() {
        return tableA;
    }

    public short[][][] getTableB() {
        return tableB;
    }

    public short[] getTableD() {
        return tableD;
    }

    public short[][] getTableC() {
        return tableC;
    }

    public int getLength() {
        return length;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o == null) {
            return result;
        }

        if (o instanceof LookupKey) {
            LookupKey key = (LookupKey) o;

            result =
                    this.startIndex == key.getStartIndex() &&
                            this.endIndex == key.getEndIndex() &&
                            this.length == key.getLength() &&
                            ArrayComparer.equal3d(this.tableA, key.getTableA()) &&
                            ArrayComparer.equal3d(this.tableB, key.getTableB()) &&
                            ArrayComparer.equal2d(this.tableC, key.getTableC()) &&
                            ArrayComparer.equal1d(this.tableD, key.getTableD());
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = 0;

        // Polynomial fold with multiplier 37 that wraps on int overflow. For start 1, end 3 and
        // length 2, the first three steps give 1, 40 and 1482 before the table hashes are folded
        // in.
        result = result * 37 + this.startIndex;
        result = result * 37 + this.endIndex;
        result = result * 37 + this.length;
        result = result * 37 + ArrayHasher.hash3d(this.tableA);
        result = result * 37 + ArrayHasher.hash3d(this.tableB);
        result = result * 37 + ArrayHasher.hash2d(this.tableC);
        result = result * 37 + ArrayHasher.hash1d(this.tableD);

        return result;
    }


}
