/*
 * Marker read at runtime by convertToNodes; the annotated field's value becomes the node's parent
 * id for linking.
 */
package app.tree;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParentIdField
{

}
