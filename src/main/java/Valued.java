/**
 * Reads a value as an int and sets one from any Object.
 */
public interface Valued {
    public int getValue();
    public void setValue(Object value);
}
