/*
 * Contract shared by question delegates: answer access, validation, change notification, pause and
 * resume.
 */
package fr.zenberel.modules.survey.ui.delegate;

interface IQuestionDelegate {

    Object getAnswer();

    boolean checkAnswer();

    boolean hasUserAnswered();

    void onAnswerUpdate();

    void onPause();

    void onResume();
}
