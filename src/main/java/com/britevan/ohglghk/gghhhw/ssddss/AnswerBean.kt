/*
 * Holds one answer option with mutable correctness and selection flags, defaulting to true and
 * false.
 */
package com.britevan.ohglghk.gghhhw.ssddss

data class AnswerBean(val optionKey:String, val optionValue:String, var correct:Boolean = true,var selected:Boolean = false)
