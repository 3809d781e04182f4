package com.selsavel.chunghop.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field for XMAutoBindView.bindViews; read by reflection at runtime, so it needs RUNTIME
 * retention and only fields are allowed as targets.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindView {
	/**
	 * find the specified id to the variable which has the annotation[FindView]
	 */
	int id() default -1; 

	/**
	 * if true, it will bind click listener that is variable self;
	 */
	boolean isSelfClickListener() default false;

	/**
	 * specifies the tag to be set for the view
	 */
	int tag() default -1;

	/**
	 * if false, it will set view unable
	 */
	boolean ennable() default true;
}
