/*
 * Registration point that takes a PaySession as the login listener.
 */
package evtanex;

import privacy.PaySession;

public interface LoginRegistry {
    void addLoginListener(PaySession paySession);
}
