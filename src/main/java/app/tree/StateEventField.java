/*
 * Marker read at runtime by convertToNodes; the annotated field's CompStateEvent object is copied
 * onto the node.
 */
package app.tree;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface StateEventField {

}
