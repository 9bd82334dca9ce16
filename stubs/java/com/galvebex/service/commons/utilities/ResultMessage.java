package com.galvebex.service.commons.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the commons library's ResultMessage (see README, stubs/): the "body" of an error
 * reply, {"message": text, "messages": {code: text}}, with the codes read back as Double.
 */
public class ResultMessage {

    private final String message;
    private final HashMap<Double, String> messages = new HashMap<Double, String>();

    @SuppressWarnings("unchecked")
    public ResultMessage(Map<String, String> body) {
        Map<String, Object> fields = (Map<String, Object>) (Map<String, ?>) body;
        this.message = (String) fields.get("message");
        Map<String, String> codes = (Map<String, String>) fields.get("messages");
        if (codes != null) {
            for (Map.Entry<String, String> entry : codes.entrySet()) {
                messages.put(Double.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    public String getMessage() {
        return message;
    }

    public HashMap<Double, String> getMessages() {
        return messages;
    }
}
