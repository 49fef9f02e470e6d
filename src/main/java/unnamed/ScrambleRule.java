package unnamed;

/** The alphabet that Scrambler turns: the printable ASCII characters. */
public class ScrambleRule {
    /**
     * The range holds 95 characters, from space to tilde.
     */
    public static final char FIRST = ' ', LAST = '~';

    public boolean applies(char c) {
        return c >= FIRST && c <= LAST;
    }

    public char shift(char c, int by) {
        int size = LAST - FIRST + 1;
        // Wraps around within the range. For example, '~' shifted by 1 gives ' ', and negative
        // shifts wrap the other way.
        return (char) (FIRST + Math.floorMod(c - FIRST + by, size));
    }
}
