package com.jalrevo.moerfinance.core.ask;

import org.json.JSONObject;

/**
 * A question with its answer. The answer state picks the panel shown: "0" answered and visible,
 * "1" pay to see, "2" not answered yet, "3" waiting for this user's answer, other values denied.
 */
public class QuestionAndAnswerDetail {

    private String answerState;
    private QuestionEntity question;
    private AnswerEntity answer;

    public static QuestionAndAnswerDetail fromJson(JSONObject json) {
        QuestionAndAnswerDetail detail = new QuestionAndAnswerDetail();
        detail.answerState = json.optString("answerState");
        detail.question = QuestionEntity.fromJson(json.optJSONObject("question"));
        detail.answer = AnswerEntity.fromJson(json.optJSONObject("answer"));
        return detail;
    }

    public String getAnswerState() {
        return answerState;
    }

    public QuestionEntity getQuestion() {
        return question;
    }

    public AnswerEntity getAnswer() {
        return answer;
    }
}
