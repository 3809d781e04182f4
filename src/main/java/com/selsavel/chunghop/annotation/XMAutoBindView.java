/*
 * Fills a target's @FindView fields with views found in the target's own view tree, using
 * reflection. It picks a root view by target kind. Each annotated field then gets its view, an
 * optional click listener, a tag and a disabled state before it is assigned.
 */
package com.selsavel.chunghop.annotation;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.xm.codetection.ec.CrashApplication;

import java.lang.reflect.Field;

public class XMAutoBindView {
	/**
	 * if the field(view) have the FindView annotation, will auto inject the view.
	 */
	public static void bindViews(Object target) {
		// find the view instance and get the class element
		View parent = null;
		if (target instanceof View) {
			parent = (View) target;
		} else if (target instanceof Activity) {
			Activity activity = (Activity) target;
			parent = activity.getWindow().getDecorView();
		} else if (target instanceof Fragment) {
			Fragment fragment = (Fragment) target;
			parent = fragment.getView();
		} else if (target instanceof android.support.v4.app.Fragment) {
			android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment)target;
			parent = fragment.getView();
		} else {
			return;
		}

		Class viewClass = target.getClass();
		// inject the view field
		Field[] declaredFields = viewClass.getDeclaredFields();
		for (Field field : declaredFields) {
			FindView bindView = field.getAnnotation(FindView.class);
			
			if(bindView == null) {
				continue;
			}
			
			field.setAccessible(true);
			System.out.println(field.getName());
			View v;
			// Without a positive id, the field name is looked up as an "id" resource in
			// CrashApplication.pakageName.
			if (bindView.id() > 0) {
				v = parent.findViewById(bindView.id());
			} else {
				v = parent.findViewById(parent.getResources().getIdentifier(
						field.getName(), "id", CrashApplication.pakageName));
			}
			if (bindView.isSelfClickListener() && target instanceof View.OnClickListener) {
				v.setOnClickListener((View.OnClickListener) target);
			}
			if (bindView.tag() != -1) {
				v.setTag(Integer.valueOf(bindView.tag()));
			}
			
			if (!bindView.ennable()) {
				v.setEnabled(false);
			}

			// If the assignment fails, the stack trace is printed and the loop goes on to the next
			// field.
			try {
				field.set(target, v);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
