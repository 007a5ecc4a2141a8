/*
 * Stand-in for xUtils 2's view injection (com.lidroid.xutils, served by no registry), with the
 * members the app calls: sets an Activity's @ContentView layout, fills the @ViewInject fields and
 * hands the clicks of @OnClick views, the item clicks of @OnItemClick lists and the checked changes
 * of @OnRadioGroupCheckedChange groups to their method. Like xUtils it reads only the handler's own
 * class, and skips ids its views don't hold.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	/** Gives activity the layout its @ContentView names, then injects its views. */
	public static void inject(Activity activity) {
		ContentView layout = activity.getClass().getAnnotation(ContentView.class);
		if (layout != null) {
			activity.setContentView(layout.value());
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Fills handler's annotated fields and listeners from the views under root. */
	public static void inject(final Object handler, View root) {
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			View view = inject == null ? null : root.findViewById(inject.value());
			if (view != null && field.getType().isInstance(view)) {
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		for (final Method method : handler.getClass().getDeclaredMethods()) {
			OnClick click = method.getAnnotation(OnClick.class);
			for (int id : click == null ? new int[0] : click.value()) {
				View view = root.findViewById(id);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							call(method, handler, v);
						}
					});
				}
			}
			OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
			for (int id : itemClick == null ? new int[0] : itemClick.value()) {
				View view = root.findViewById(id);
				if (view instanceof AdapterView) {
					((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
							call(method, handler, parent, v, position, rowId);
						}
					});
				}
			}
			OnRadioGroupCheckedChange checkedChange = method.getAnnotation(OnRadioGroupCheckedChange.class);
			for (int id : checkedChange == null ? new int[0] : checkedChange.value()) {
				View view = root.findViewById(id);
				if (view instanceof RadioGroup) {
					((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							call(method, handler, group, checkedId);
						}
					});
				}
			}
		}
	}

	/** Runs the handler's method; what it throws goes on as it would from a plain listener. */
	private static void call(Method method, Object handler, Object... args) {
		try {
			method.setAccessible(true);
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
