package unnamed;

/** Turns each character that its rule covers by a number of places; other characters stay. */
public class Scrambler {
    private ScrambleRule rule = new ScrambleRule();

    public void setRule(ScrambleRule rule) {
        this.rule = rule;
    }

    /**
     * Shifting by the negative amount restores the text, as long as the same rule is used.
     */
    public String shift(String text, int by) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            out.append(rule.applies(c) ? rule.shift(c, by) : c);
        }
        return out.toString();
    }
}
