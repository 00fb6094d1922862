// Stand-in for the ID card SDK's engine types, which no registry serves: only the type ICA sets.
package com.idcard;

public enum TengineID {
    TIDCARD2
}
