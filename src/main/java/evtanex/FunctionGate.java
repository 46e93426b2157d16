package evtanex;

/**
 * Interface to check if game function is open or not.
 */
public interface FunctionGate {
    void checkFunctionOpen(String str, String str2, String str3);
}
