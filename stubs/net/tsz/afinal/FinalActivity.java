/*
 * Stand-in for the afinal library (not served by any registry), written for this project from
 * its callers.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * setContentView 之后，把子类里带 @ViewInject 的字段设为 findViewById(id) 找到的控件；
 * 注解给了 click 时，为该控件设置点击监听，点击时反射调用本 Activity 的同名方法 (View v)。
 */
public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView();
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView();
	}

	private void initInjectedView() {
		// Fields declared in superclasses are injected too, whereas afinal reads only the
		// activity's own declared fields.
		for (Class<?> c = getClass(); c != null && c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				// Only click gets a listener here, whereas afinal also wires longClick, itemClick
				// and itemLongClick.
				String click = inject.click();
				if (view != null && click.length() > 0) {
					view.setOnClickListener(new MethodClickListener(this, click));
				}
			}
		}
	}

	/** 点击时调用 target 上名为 methodName、参数为 View 的方法 */
	private static class MethodClickListener implements View.OnClickListener {
		private final Object target;
		private final String methodName;

		MethodClickListener(Object target, String methodName) {
			this.target = target;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			Method method = findMethod(target.getClass(), methodName);
			if (method == null) {
				throw new IllegalStateException("no method " + methodName + "(View) in " + target.getClass().getName());
			}
			try {
				method.setAccessible(true);
				method.invoke(target, v);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		private static Method findMethod(Class<?> c, String name) {
			for (; c != null; c = c.getSuperclass()) {
				try {
					return c.getDeclaredMethod(name, View.class);
				} catch (NoSuchMethodException e) {
					// 在父类里继续找
				}
			}
			return null;
		}
	}
}
