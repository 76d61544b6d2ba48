package config

/** How the person dashboard groups its deduction chart: by work area or by category. */
enum class DeductionType {
    AREA,
    CATEGORY
}
