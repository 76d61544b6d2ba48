/*
 * Marker read at runtime by convertToNodes; the annotated bean field's int value becomes the
 * node's check state.
 */
package app.tree;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckStateField {

}
