/*
 * Keeps emoji and other symbol characters out of text fields shown over the Unity activity.
 * setEmojiInputFilter adds a global-layout listener to the activity's root view; on each layout
 * pass it searches every window root, depth-first, for the first EditText and attaches this filter
 * if that field has no filters yet. The filter rejects a whole insertion when any of its
 * characters is a surrogate or an "other symbol".
 */
package com.pelvono.prjoak.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class EmojiInputFilter implements InputFilter {

	private static final String TAG = "Unity";

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; ++i)
		{
			int type = Character.getType(source.charAt(i));
			// Surrogate halves make up characters outside the Basic Multilingual Plane, where most
			// emoji are; OTHER_SYMBOL catches symbols inside it. Returning "" drops the entire
			// inserted range, so pasting text that holds one emoji inserts nothing.
			if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL)
			{
				return "";
			}
		}
		// Returning null lets the framework keep the source as typed.
		return null;
	}

	private static EditText findEditText(ViewGroup root)
	{
		for(int i = 0; i < root.getChildCount(); ++ i)
		{
			View v = root.getChildAt(i);
			if(v instanceof EditText)
			{
				return (EditText)v;
			}
			if(v instanceof ViewGroup)
			{
				EditText found = findEditText((ViewGroup)v);
				if(null != found)
				{
					return found;
				}
			}
		}
		return null;
	}

	private static EditText findEditTextFromAllWindows()
	{
		try
		{
			// WindowManagerGlobal is reached by reflection so that every window's root view is
			// searched, not just the activity's; any reflective failure is logged and null
			// returned.
			Class<?> windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
			Object instance = windowManagerGlobal.getMethod("getInstance").invoke(null);
			Method getViewRootNames = windowManagerGlobal.getMethod("getViewRootNames");
			Method getRootView = windowManagerGlobal.getMethod("getRootView", String.class);
			String[] names = (String[])getViewRootNames.invoke(instance);

			for(int i = 0; i < names.length; ++ i)
			{
				View view = (View)getRootView.invoke(instance, names[i]);
				if(view instanceof ViewGroup)
				{
					EditText edit = findEditText((ViewGroup)view);
					if(null != edit)
					{
						return edit;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static void setEmojiInputFilter()
	{
		UnityPlayer.currentActivity.getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalLayoutListener
		(
			new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					try
					{
						EditText edit = findEditTextFromAllWindows();
						if(null != edit)
						{
							// A field with any filter already set, such as a length limit, is left
							// alone, and because this listener runs on every layout pass, the
							// check also stops it from adding the filter again.
							if(0 == edit.getFilters().length)
							{
								edit.setFilters(new InputFilter[]{new EmojiInputFilter()});
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		);
	}
}
