/*
 * Describes, as immutable flags, how a type is mapped, and chooses the mode for nested type
 * arguments. modeFor picks a child mode from the argument's variance and falls back to the current
 * mode when none is set, so one mode can hold a chain of modes for each nesting level. The
 * companion presets are reused instances, and several of them point at DEFAULT or MAP_ALIASES as
 * their child mode.
 */
package app.typemapping

import ah.r1_2

/**
 * 用于将Kotlin类型映射到JVM类型的各种规则和限制的颗粒性选项
 *
 * @property needPrimitiveBoxing 是否需要包装有原始对应类型的类型
 * @property needInlineClassWrapping 是否需要插入内联类包装和反包装
 * @property isForAnnotationParameter 是否使用注解参数类型
 * @property skipDeclarationSiteWildcards 根据声明处型变，以摆脱不必要的通配类型
 * @property skipDeclarationSiteWildcardsIfPossible 根据声明处型变，允许在可能时省略通配符。
 *
 * @property kotlinCollectionsToJavaCollections 是否将kt内置集合类型映射为Java集合类型。
 *
 * @property genericArgumentMode [TypeMappingMode] 泛型参数规范，为空时使用当前模式。
 * @property genericContravariantArgumentMode [TypeMappingMode] 泛型逆变参数规范，默认与 genericArgumentMode 相同。
 * @property genericInvariantArgumentMode [TypeMappingMode] 泛型不变参数规范，默认与 genericArgumentMode 相同。
 */
class TypeMappingMode(
	val needPrimitiveBoxing: Boolean = true,
	val needInlineClassWrapping: Boolean = true,
	val isForAnnotationParameter: Boolean = false,
	private val skipDeclarationSiteWildcards: Boolean = false,
	private val skipDeclarationSiteWildcardsIfPossible: Boolean = false,
	private val genericArgumentMode: TypeMappingMode? = null,
	val kotlinCollectionsToJavaCollections: Boolean = true,
	private val genericContravariantArgumentMode: TypeMappingMode? = genericArgumentMode,
	private val genericInvariantArgumentMode: TypeMappingMode? = genericArgumentMode,
	val mapTypeAliases: Boolean = false,
) {
	/**
	 * The contravariant and invariant child modes default to genericArgumentMode, so they differ
	 * only when passed separately. For example, GENERIC_ARGUMENT.modeFor(INVARIANT, false) returns
	 * DEFAULT, and DEFAULT.modeFor of anything returns DEFAULT itself, because all its child modes
	 * are null.
	 */
	fun modeFor(effectiveVariance: r1_2, ofArray: Boolean): TypeMappingMode = when {
		// Array element types of an annotation parameter keep the annotation mode rather than
		// switching to a child mode.
		ofArray && isForAnnotationParameter -> this

		else -> when (effectiveVariance) {
			r1_2.IN_VARIANCE -> genericContravariantArgumentMode
			r1_2.INVARIANT -> genericInvariantArgumentMode
			else -> genericArgumentMode
		} ?: this
	}

	/**
	 * needInlineClassWrapping is forced to true, and the other arguments are passed by position,
	 * so they must stay in constructor order.
	 */
	fun withInlineClassWrapping(): TypeMappingMode = TypeMappingMode(
		needPrimitiveBoxing,
		needInlineClassWrapping = true,
		isForAnnotationParameter,
		skipDeclarationSiteWildcards,
		skipDeclarationSiteWildcardsIfPossible,
		genericArgumentMode,
		kotlinCollectionsToJavaCollections,
		genericContravariantArgumentMode,
		genericInvariantArgumentMode
	)

	/**
	 * Presets are set up in the order they are written, so DEFAULT and MAP_ALIASES must stay above
	 * the presets that use them, or those presets would get null child modes.
	 */
	companion object {
		val DEFAULT = TypeMappingMode()
		val MAP_ALIASES: TypeMappingMode = TypeMappingMode(mapTypeAliases = true)
		val INLINE_CLASS_WRAPPING: TypeMappingMode = TypeMappingMode(needInlineClassWrapping = true)
		// Boxing is off only at this level, because arguments nested inside it map with DEFAULT,
		// which boxes.
		val GENERIC_ARGUMENT: TypeMappingMode = TypeMappingMode(
			needPrimitiveBoxing = false,
			needInlineClassWrapping = false,
			genericArgumentMode = DEFAULT,
		)
		val GENERIC_ARGUMENT_ALIASES: TypeMappingMode =
			TypeMappingMode(
				needPrimitiveBoxing = false,
				needInlineClassWrapping = false,
				genericArgumentMode = MAP_ALIASES,
				mapTypeAliases = true,
			)
		val INLINE_WRAPPING_GENERIC: TypeMappingMode =
			TypeMappingMode(
				needPrimitiveBoxing = false,
				needInlineClassWrapping = true,
				genericArgumentMode = DEFAULT,
			)
		val SKIP_DECLARATION_WILDCARDS: TypeMappingMode = TypeMappingMode(
			skipDeclarationSiteWildcards = true,
			genericArgumentMode = DEFAULT
		)
		val SKIP_WILDCARDS_IF_POSSIBLE: TypeMappingMode = TypeMappingMode(
			skipDeclarationSiteWildcards = true,
			genericArgumentMode = DEFAULT,
			kotlinCollectionsToJavaCollections = false
		)
		// Array elements keep this mode through modeFor, while other arguments use DEFAULT.
		val ANNOTATION_PARAMETER = TypeMappingMode(
			needPrimitiveBoxing = false,
			needInlineClassWrapping = false,
			isForAnnotationParameter = true,
			genericArgumentMode = DEFAULT
		)
	}
}
