/*
 * Builds storage keys for progress counters, so each combination of mode, vehicle type and subject
 * gets its own key. Both functions read the saved subject and type from SpUtils on every call, so
 * they follow the current selection. They share one scheme and differ only in prefix.
 */
package com.driver.quiz.practice.util

import com.common.utils.SpUtils

/**
 * 进度相关的存储 key。
 * 四种车型：客车 kc / 小车 xc / 货车 hc / 摩托车 mtc。
 */

/** 累计完成数：按 type + 考试模式 + subject 拼装独立 key，避免不同科目/车型混写。 */
fun getTotalKey(examType: Int): String {
    val currentSubject = SpUtils.getInt("subject", 1)
    val type = SpUtils.getString("type", "小车")
    // examType 2 picks the test prefix, any other value the practice one; type "货车", subject 4 and
    // examType 2 give "test_done_number_hc_4".
    val prefix = if (examType == 2) "test_done_number" else "lx_done_number"
    return when (type) {
        "客车" -> "${prefix}_kc_$currentSubject"
        "小车" -> "${prefix}_xc_$currentSubject"
        "货车" -> "${prefix}_hc_$currentSubject"
        "摩托车" -> "${prefix}_mtc_$currentSubject"
        else -> "${prefix}_xc_$currentSubject" // 兜底：未知车型按小车处理
    }
}

/** 当前正确数：与 [getTotalKey] 同构的独立 key。 */
fun getRightKey(examType: Int): String {
    val currentSubject = SpUtils.getInt("subject", 1)
    val type = SpUtils.getString("type", "小车")
    val prefix = if (examType == 2) "test_done_right" else "lx_done_right"
    return when (type) {
        "客车" -> "${prefix}_kc_$currentSubject"
        "小车" -> "${prefix}_xc_$currentSubject"
        "货车" -> "${prefix}_hc_$currentSubject"
        "摩托车" -> "${prefix}_mtc_$currentSubject"
        else -> "${prefix}_xc_$currentSubject"
    }
}
