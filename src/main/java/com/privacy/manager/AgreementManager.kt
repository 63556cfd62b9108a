package com.privacy.manager

import com.androidx.basis.BasisTask
import com.common.utils.SpUtils

/** Whether the user agreed to the user agreement and privacy policy. */
object AgreementManager {

    private const val KEY = "agreement_agreed"

    fun saveAgreement(agree: Boolean) {
        // Stored locally first, then passed to BasisTask.setAgree.
        SpUtils.set(KEY, agree)
        BasisTask.setAgree(agree)
    }

    fun isAgree(): Boolean {
        // False until a choice has been saved.
        return SpUtils.getBoolean(KEY, false)
    }
}
