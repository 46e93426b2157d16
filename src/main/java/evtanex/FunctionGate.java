/*
 * Callback that receives three flag strings to check whether functions are open.
 */
package evtanex;

/**
 * Interface to check if game function is open or not.
 */
public interface FunctionGate {
    void checkFunctionOpen(String fbFlag, String rateFlag, String paymentFlag);
}
