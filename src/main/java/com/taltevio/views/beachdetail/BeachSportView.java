/*
 * Shows one sport's name, whether equipment can be borrowed, and an icon whose rotation and color
 * reflect a score out of 10. Each setter stores its value and redraws through updateView, which
 * also runs once the annotated views are bound.
 */
package com.taltevio.views.beachdetail;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevio.fuerteventura.R;
import com.taltevio.util.TintUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.beach_sport_view)
public class BeachSportView extends FrameLayout
{

	@ViewById
	protected ImageView iconView;
	@ViewById
	protected TextView labelView;
	@ViewById
	protected TextView equipmentView;

	protected String label;
	protected Integer score;
	protected boolean equipmentBorrowable;


	public BeachSportView(Context context)
	{
		super(context);
	}



	@AfterViews
	protected void updateView()
	{
		labelView.setText(label);
		if (equipmentBorrowable)
		{
			equipmentView.setVisibility(VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the row's layout the same either way.
			equipmentView.setVisibility(INVISIBLE);
		}

		// With no score, the icon keeps its previous rotation and tint.
		if (score != null)
		{
			// For example, score 3 gives a fraction of 0.3, a rotation of 126 degrees and green
			// scaled by 0.6. Score 8 gives a rotation of 36 degrees and red scaled by 0.4. Score
			// 10 gives a rotation of 0 and no red.
			float fraction = score / 10f;

			iconView.setRotation(180 * (1 - fraction));

			// low scores fade out the green channel, high scores fade out the red channel
			int neutralColor = getResources().getColor(R.color.neutral);
			int green = Color.green(neutralColor);
			int red = Color.red(neutralColor);
			int blue = Color.blue(neutralColor);

			if (fraction <= .5)
			{
				green = Math.round(green * (fraction * 2));
			}
			else
			{
				red = Math.round(red * (1 - (fraction - .5f) * 2));
			}

			int color = Color.argb(255, red, green, blue);
			TintUtil.setTint(iconView, color);
			TintUtil.setBackgroundTint(iconView, color);
		}
	}

	public void setLabel(String label)
	{
		this.label = label;
		updateView();
	}

	public void setScore(Integer score)
	{
		this.score = score;
		updateView();
	}

	public void setEquipmentBorrowable(boolean equipmentBorrowable)
	{
		this.equipmentBorrowable = equipmentBorrowable;
		updateView();
	}

}
