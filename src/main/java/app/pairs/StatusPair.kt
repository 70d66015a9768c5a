package app.pairs

import status.RequirementStatus

/** The consent requirement status that came with an answer. */
class StatusPair(@JvmField val status: RequirementStatus)
