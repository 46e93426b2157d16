package calmelio;

public class NullValueException extends NullPointerException {
    public NullValueException(String s) {
        super(s);
    }
}
