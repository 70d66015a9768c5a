/*
 * A three-valued answer: unknown, required or not required.
 */
package status

enum class RequirementStatus { UNKNOWN, REQUIRED, NOT_REQUIRED }
