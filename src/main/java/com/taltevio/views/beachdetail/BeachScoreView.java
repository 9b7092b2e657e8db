/*
 * Shows a labelled score as text and as a circular progress bar, all in one color, with an
 * optional tinted icon. Values come from XML attributes or from the setters. Each setter redraws
 * everything through updateView, which first runs once the annotated fields are bound.
 */
package com.taltevio.views.beachdetail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltevio.R;
import com.taltevio.views.CircularProgressBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.beach_score_view)
public class BeachScoreView extends FrameLayout
{

	@ViewById
	protected AppCompatImageView iconView;
	@ViewById
	protected TextView labelView;
	@ViewById
	protected TextView maxScoreView;
	@ViewById
	protected TextView scoreView;
	@ViewById
	protected CircularProgressBar progressView;

	private CharSequence label;
	/**
	 * Used when neither the XML attribute nor setColor supplies a color.
	 */
	private int color = Color.BLUE;
	private Drawable icon;
	private int score;



	public BeachScoreView(Context context)
	{
		super(context);
	}

	public BeachScoreView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Attributes are resolved through the theme, and the finally block recycles the array even
		// if a read throws.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.BeachScoreView, 0, 0);

		try
		{
			this.label = typedArray.getString(R.styleable.BeachScoreView_label);
			this.color = typedArray.getColor(R.styleable.BeachScoreView_scoreColor, Color.BLUE);
			Drawable iconDrawable = typedArray.getDrawable(R.styleable.BeachScoreView_icon);
			if (iconDrawable != null)
			{
				// Wrapped so that DrawableCompat.setTint in updateView can tint it across platform
				// versions.
				this.icon = DrawableCompat.wrap(iconDrawable);
			}
			this.score = typedArray.getInt(R.styleable.BeachScoreView_score, 0);
		}
		finally
		{
			typedArray.recycle();
		}
	}



	/**
	 * Every setter calls this, so setting values before the views are bound would dereference null
	 * fields.
	 */
	@AfterViews
	protected void updateView()
	{
		labelView.setText(label);
		labelView.setTextColor(color);
		scoreView.setText(Integer.toString(score));
		scoreView.setTextColor(color);
		maxScoreView.setTextColor(color);
		if (icon != null)
		{
			iconView.setImageDrawable(icon);
			// The icon is tinted with the score color, and the icon's background tint below uses
			// the same color.
			DrawableCompat.setTint(icon, color);
		}
		iconView.setSupportBackgroundTintList(ColorStateList.valueOf(color));
		progressView.setProgressColor(color);
		progressView.setProgress(score);
	}

	public void setColor(int color)
	{
		this.color = color;
		updateView();
	}

	public void setLabel(CharSequence label)
	{
		this.label = label;
		updateView();
	}

	public void setIcon(Drawable icon)
	{
		this.icon = icon;
		updateView();
	}

	public void setScore(int score)
	{
		this.score = score;
		updateView();
	}

	/**
	 * The animated path updates only the number and the progress bar and leaves the label, color
	 * and icon as they were; the plain path redraws everything.
	 */
	public void setScore(int score, boolean animated)
	{
		if (animated)
		{
			this.score = score;
			scoreView.setText(Integer.toString(score));
			progressView.setProgress(score, true);
		}
		else
		{
			setScore(score);
		}
	}

}
