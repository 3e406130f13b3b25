/*
 * Submits a beta access request with a name and phone through the repository. It maps the outcome
 * to Result<Unit> and passes a failure's exception through unchanged.
 */
package com.cyderel.youyouai.presentation.profile

import com.cyderel.youyouai.data.repository.BetaRequestRepository

class SubmitBetaRequest
    constructor(
        private val betaRequestRepository: BetaRequestRepository,
    ) {
        suspend operator fun invoke(
            name: String,
            phone: String,
        ): Result<Unit> {
            val result = betaRequestRepository.submitBetaRequest(name, phone)
            return when {
                result.isSuccess -> Result.success(Unit)
                else -> Result.failure(result.exceptionOrNull()!!)
            }
        }
    }
