/*
 * Stand-in for an Answers event: see Answers.
 */
package com.crashlytics.android.answers;

public class SearchEvent extends AnswersEvent<SearchEvent> {

    public SearchEvent putQuery(String query) {
        return put("query", query);
    }
}
