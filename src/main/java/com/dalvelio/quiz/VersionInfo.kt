/*
 * Mutable version record with an id, update notes, a mustUpdate string and a download URL; all are
 * nullable strings.
 */
package com.dalvelio.quiz

/**
 * 版本信息
 */
class VersionInfo {
    var versionId: String? = null //版本号
    var versionBody: String? = null //更新内容
    var mustUpdate: String? = null
    var downloadUrl: String? = null  //下载完整地址
}
