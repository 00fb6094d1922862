// Stand-in for the ID card SDK's field ids, which no registry serves: only the fields ICA reads.
package com.idcard;

public enum TFieldID {
    NAME, SEX, FOLK, BIRTHDAY, ADDRESS, NUM, ISSUE, PERIOD
}
