package com.common.utils

object VersionChecker {

    // True when the server version is newer than the current one, part by part; missing parts count as 0.
    fun isUpdata(current: String, server: String): Boolean {
        // A part that is not a number counts as 0.
        val cur = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val srv = server.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(cur.size, srv.size)) {
            val c = cur.getOrElse(i) { 0 }
            val s = srv.getOrElse(i) { 0 }
            // The first part that differs decides. For example "1.10" against "1.9" compares 10
            // with 9 and returns true, while "1.0" against "1" returns false.
            if (s != c) return s > c
        }
        return false
    }
}
