/*
 * Immutable set of attributes describing how a Java type is used; each with-function returns a
 * changed copy and leaves the original untouched.
 */
package app.javatype

import app.descriptors.TypeParameterMarker
import app.types.SimpleTypeMarker
import app.usage.TypeUsage

/**
 * description: Attributes of JavaType.
 *
 */
data class JavaTypeAttributes(
    val howThisTypeIsUsed: TypeUsage,
    val flexibility: TypeFlexibility = TypeFlexibility.INFLEXIBLE,
    val isForAnnotationParameter: Boolean = false,
    val visitedTypeParameters: Set<TypeParameterMarker>? = null,
    val defaultType: SimpleTypeMarker? = null
) {
    fun withFlexibility(flexibility: TypeFlexibility) = copy(flexibility = flexibility)

    fun withDefaultType(type: SimpleTypeMarker?) = copy(defaultType = type)

    /**
     * A null set becomes a one-element set; otherwise the parameter is added, and a duplicate
     * leaves the set unchanged.
     */
    fun withTypeParameter(typeParameter: TypeParameterMarker) = copy(
        visitedTypeParameters = visitedTypeParameters?.plus(typeParameter) ?: setOf(typeParameter)
    )
}
