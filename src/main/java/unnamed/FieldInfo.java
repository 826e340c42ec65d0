/*
 * Declares a field annotation kept at runtime for reflection, with a required name and an optional
 * label, order and hint that default to empty or zero.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldInfo {
	String name();
	String label() default "";
	int order() default 0;
	String hint() default "";
}
