/*
 * Stand-in for an Answers event: see Answers.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Attributes are only kept for the log; nothing is sent.
 */
public abstract class AnswersEvent<T extends AnswersEvent<T>> {

    final Map<String, String> attributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    T put(String key, String value) {
        attributes.put(key, value);
        return (T) this;
    }
}
