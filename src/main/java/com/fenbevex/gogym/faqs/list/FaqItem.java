/*
 * Holds one question and its answer, set only by the two-argument constructor. The no-argument
 * constructor leaves both null, and nothing here sets them later.
 */
package com.fenbevex.gogym.faqs.list;

import java.io.Serializable;

public class FaqItem implements Serializable {
    private String question;
    private String answer;


    public String getAnswer() {
        return answer;
    }


    public String getQuestion() {
        return question;
    }

    public FaqItem(){

    }

    public FaqItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
