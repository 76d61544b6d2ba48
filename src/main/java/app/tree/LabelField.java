/*
 * Marker read at runtime by convertToNodes; the annotated String field becomes the node's display
 * name.
 */
package app.tree;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LabelField
{

}
