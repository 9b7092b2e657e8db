/*
 * Gives typed access to a private SharedPreferences file holding two values: an int counter that
 * defaults to 0 and a boolean flag that defaults to false. Reads go through the field methods on
 * this object. Writes go through the editor returned by edit, whose fields use the same string
 * keys, so a key must be changed in both places together.
 */
package com.taltevio.models;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class Prefs_
		extends SharedPreferencesHelper
{

	public Prefs_(
			Context context)
	{
		// The file name depends on the runtime class of the given context, so contexts of
		// different classes open different preference files.
		super(context.getSharedPreferences(
				getLocalClassName(context) + "_Prefs",
				Context.MODE_PRIVATE));
	}

	public Prefs_.PrefsEditor_ edit() {
		return new Prefs_.PrefsEditor_(getSharedPreferences());
	}

	/**
	 * Strips the package prefix only when a dot follows it. For example, package com.a with class
	 * com.a.ui.Main gives ui.Main, while com.ab.Main starts with com.a but keeps its full name.
	 */
	private static String getLocalClassName(
			Context context)
	{
		String packageName = context.getPackageName();
		String className = context.getClass().getName();
		int packageLen = packageName.length();
		if ( !className.startsWith(packageName)
				|| (className.length() <= packageLen))
		{
			return className;
		}
		else
		{
			if (className.charAt(packageLen) == '.')
			{
				return className.substring(1 + packageLen);
			}
		}
		return className;
	}

	public IntPrefField ratingDialogCounter() {
		return intField("ratingDialogCounter", 0);
	}

	public BooleanPrefField appWasRated() {
		return booleanField("appWasRated", false);
	}

	public static final class PrefsEditor_
			extends EditorHelper<Prefs_.PrefsEditor_>
	{

		PrefsEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public IntPrefEditorField<Prefs_.PrefsEditor_> ratingDialogCounter() {
			return intField("ratingDialogCounter");
		}

		public BooleanPrefEditorField<Prefs_.PrefsEditor_> appWasRated() {
			return booleanField("appWasRated");
		}

	}

}
