/*
 * Stand-in for xUtils 2's view injection (com.lidroid.xutils), which no registry serves:
 * binds the fields marked @ViewInject and the methods marked @OnClick by reflection.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		// Reads only @ViewInject and @OnClick, whereas real xUtils 2 also applies @ContentView and
		// other event annotations such as @OnLongClick.
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Binds the target's annotated fields to the views under root that carry their ids, and
	 * its annotated methods to those views' clicks; ids not under root are left alone.
	 */
	public static void inject(final Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.value());
				if (view != null) {
					try {
						field.setAccessible(true);
						field.set(target, view);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									method.invoke(target, v);
								} catch (Exception e) {
									throw new RuntimeException(e);
								}
							}
						});
					}
				}
			}
		}
	}
}
