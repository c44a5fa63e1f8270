/*
 * Receives a verification outcome flag plus two untyped result lists.
 */
package app.verify.crypto;

import java.util.List;

public interface ResultCallback {
    
    void onResult(boolean verified, List chainResults, List pathState);
}
