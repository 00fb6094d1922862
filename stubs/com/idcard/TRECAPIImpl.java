// Stand-in for the ID card SDK's recognition engine, which no registry serves: there is no engine
// to start here, and it travels to the scanner in an intent, so it is Serializable.
package com.idcard;

import java.io.Serializable;

public class TRECAPIImpl implements Serializable {

    public void TR_StartUP() {
    }
}
