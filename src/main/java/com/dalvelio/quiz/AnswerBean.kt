package com.dalvelio.quiz

/**
 * One option of a question; correct and selected are mutable so answering can update them in
 * place.
 */
data class AnswerBean(
    val optionKey: String,
    val optionValue: String, // Option text
    var correct: Boolean = true, // Whether this is the correct answer
    var selected: Boolean = false // Whether this option is selected by user
)
