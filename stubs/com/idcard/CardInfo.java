// Stand-in for the ID card SDK's scan result, which no registry serves: the fields that a scan read.
package com.idcard;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

public class CardInfo implements Serializable {

    private final EnumMap<TFieldID, String> fields;

    public CardInfo(Map<TFieldID, String> fields) {
        this.fields = new EnumMap<>(fields);
    }

    public String getFieldString(TFieldID id) {
        return fields.get(id);
    }

    public String getAllinfo() {
        StringBuilder info = new StringBuilder();
        for (Map.Entry<TFieldID, String> field : fields.entrySet()) {
            info.append(field.getKey()).append(':').append(field.getValue()).append('\n');
        }
        return info.toString();
    }
}
