/*
 * Renders one emphasis group with a headline, a bitmap, a legend of up to four texts, and a nested
 * list of the group's children. Two switches work independently. The legend uses single-mode
 * values when getChildren() is non-null and base/syn values when it is null. The nested adapter is
 * chosen by the isSingleMode flag from the constructor. bindValues stores the group before
 * anything else, because the legend helpers read it from the field.
 */
package de.belbenex.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AdapterEmphasisGroupItems;
import de.belbenex.astro.R;
import de.belbenex.utils.EmphasisGroup;
import de.belbenex.utils.Functions;

public class HolderEmphasisGroup extends RecyclerView.ViewHolder {
	private final ImageView emphasisImg;
	private final TextView emphasisHeadline;
	private final LinearLayout emphasisImgLegend;

	/**
	 * A nested list, given a new layout manager and adapter on every bind.
	 */
	private final RecyclerView emphasisItems;

	private final TextView txt1;
	private final TextView txt2;
	private final TextView txt3;
	private final TextView txt4;

	private final Context context;
	private EmphasisGroup emphasisGroup;
	private final boolean showPercent;
	private final boolean isSingleMode;
	/**
	 * Used as minimum sizes for the image, not as fixed sizes.
	 */
	private final int imgWidth;
	private final int imgHeight;
	private final Typeface typeface;

	public HolderEmphasisGroup(View itemView, boolean showPercent, Context context, int imgHeight, int imgWidth, boolean isSingleMode, Typeface typeface) {
		super(itemView);
		this.emphasisHeadline = itemView.findViewById(R.id.emphasis_headline);
		this.emphasisImg = itemView.findViewById(R.id.emphases_img);
		this.emphasisImgLegend = itemView.findViewById(R.id.emphasis_img_legend);
		this.emphasisItems = itemView.findViewById(R.id.emphasis_lists);

		this.txt1 = itemView.findViewById(R.id.txt1);
		this.txt2 = itemView.findViewById(R.id.txt2);
		this.txt3 = itemView.findViewById(R.id.txt3);
		this.txt4 = itemView.findViewById(R.id.txt4);

		this.context = context;
		this.typeface = typeface;
		this.showPercent = showPercent;
		this.isSingleMode = isSingleMode;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;

		// Not recyclable, so the nested adapter and legend stay with this row's group.
		setIsRecyclable(false);
	}

	public void bindValues(EmphasisGroup emphasisGroup) {
		// Must come first: setValuesAndWeightSums and both title helpers read this field.
		this.emphasisGroup = emphasisGroup;
		this.emphasisHeadline.setText(emphasisGroup.getGroupTitle());

		this.emphasisImg.setMinimumHeight(imgHeight);
		this.emphasisImg.setMinimumWidth(imgWidth);
		this.emphasisImg.setImageBitmap(emphasisGroup.getImgBitmap());
		this.emphasisImg.setContentDescription(emphasisGroup.getGroupTitle());

		// The count must be at most 4 to index the four legend texts. Every list the helpers read
		// must hold at least that many entries.
		this.setValuesAndWeightSums(emphasisGroup.getCountChildren());

		emphasisItems.setLayoutManager(new LinearLayoutManager(context));

		// Single mode gets one list of children. Double mode gets the base and syn lists together.
		AdapterEmphasisGroupItems adapter = isSingleMode
			? new AdapterEmphasisGroupItems(context, emphasisGroup.getChildren(), emphasisGroup.isHouseValue(), typeface)
			: new AdapterEmphasisGroupItems(context, emphasisGroup.getBaseChildren(), emphasisGroup.getSynChildren(), emphasisGroup.isHouseValue(), typeface);

		emphasisItems.setAdapter(adapter);

	}

	private void setValuesAndWeightSums(int countChildren) {
		if(emphasisGroup.getChildren() == null) {
			this.setTitleForDoubleMode(countChildren);
		} else {
			this.setTitleForSingleMode(countChildren);
		}

		// Weight sums are 9 for four entries, 7 for three and 6 for two. Any other count leaves
		// the weight sum and txt3/txt4 visibility as they were. Example: a count of 3 shows txt3
		// and hides txt4.
		switch (countChildren) {
			case 4:
				this.emphasisImgLegend.setWeightSum(9);
				txt3.setVisibility(View.VISIBLE);
				txt4.setVisibility(View.VISIBLE);
				break;
			case 3:
				this.emphasisImgLegend.setWeightSum(7);
				txt3.setVisibility(View.VISIBLE);
				txt4.setVisibility(View.GONE);
				break;
			case 2:
				this.emphasisImgLegend.setWeightSum(6);
				txt3.setVisibility(View.GONE);
				txt4.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@SuppressLint("SetTextI18n")
	private void setTitleForSingleMode(int children) {
		// Index i fills txt(i+1), so a count of 2 fills only txt1 and txt2.
		TextView[] txtEmphasis = { txt1, txt2, txt3, txt4 };
		for (int i = 0; i < children; i++) {
			txtEmphasis[i].setText(Functions.getEmphasisSingleValue(
				this.emphasisGroup.getChildren().get(i).getTitle(),
				this.emphasisGroup.getValues().get(i),
				this.showPercent));
		}
	}

	@SuppressLint("SetTextI18n")
	private void setTitleForDoubleMode(int children) {
		TextView[] txtEmphasis = { txt1, txt2, txt3, txt4 };
		for (int i = 0; i < children; i++) {
			// The base value and the syn value at the same index are combined into one legend
			// text.
			txtEmphasis[i].setText(Functions.getEmphasisDoubleValue(
				this.emphasisGroup.getBaseChildren().get(i).getTitle(),
				this.emphasisGroup.getBaseValues().get(i),
				this.emphasisGroup.getSynValues().get(i),
				this.showPercent));
		}
	}
}
