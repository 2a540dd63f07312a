/*
 * Lays out one interpretation: an optional technical line, a title, a subtitle, a description and
 * a divider. Items with a keyword show their subtitle in the title view and "keyword:" plus a line
 * break and the title in the subtitle view. Items without a keyword show the title as is and hide
 * a subtitle that is empty or equal to the title. An item without a title hides the whole
 * interpretation block.
 */
package de.belbenex.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Interpretation;

/**
 * ViewHolder for standardized interpretation items.
 */
public class HolderInterpretation extends RecyclerView.ViewHolder {

    @NonNull private final View divider;
    @NonNull private final TextView title;
    @NonNull private final TextView subtitle;
    @NonNull private final TextView description;

    @NonNull private final View additionalInformation;
    @NonNull private final TextView aspectTechnical;

    @NonNull private final View interpretationWrapper;

    @NonNull private final TextView aspectTxtCopy;

    public HolderInterpretation(@NonNull View view) {
        super(view);

        this.divider = view.findViewById(R.id.divider);
        this.title = view.findViewById(R.id.title);
        this.subtitle = view.findViewById(R.id.subtitle);
        this.description = view.findViewById(R.id.description);
        this.aspectTechnical = view.findViewById(R.id.aspectTechnical);
        this.interpretationWrapper = view.findViewById(R.id.interpretation);
        this.additionalInformation = view.findViewById(R.id.additionalInformation);
        this.aspectTxtCopy = view.findViewById(R.id.aspectTxtCopy);
    }

    public void bindValues(Interpretation item, Enums.Interpretation type, Core.RADIX chart, int dividerVisibility) {
        // The technical block is shown only when additional text exists; otherwise it is hidden so
        // a reused row shows no old text.
        if (item.getAdditional() != null) {
            this.aspectTechnical.setText(item.getAdditional());
            this.additionalInformation.setVisibility(View.VISIBLE);
        } else {
            this.additionalInformation.setVisibility(View.GONE);
        }

        String titleTxt = "", subtitleTxt = "";

        if (item.getTitle() != null) {
            if (item.getKeyword() != null) {
                titleTxt = (item.getKeyword() != null) ? item.getKeyword() + ":\n" : "";
                titleTxt += item.getTitle();
                subtitleTxt = item.getSubtitle();

                // With a keyword, the two views swap roles: the larger title view gets the
                // subtitle, and the subtitle view gets the keyword heading.
                this.title.setText(subtitleTxt);
                this.subtitle.setText(titleTxt);
                this.subtitle.setVisibility(View.VISIBLE);
            } else {
                this.title.setText(item.getTitle());
                this.title.setVisibility(item.getTitle() == null ? View.GONE : View.VISIBLE);

                // getSubtitle must not be null here, since its length is read whenever it differs
                // from the title.
                if (item.getTitle().equals(item.getSubtitle())
                        || item.getSubtitle().length() == 0) {
                    this.subtitle.setVisibility(View.GONE);
                } else {
                    this.subtitle.setText(item.getSubtitle());
                    this.subtitle.setVisibility(View.VISIBLE);
                }
            }

            this.description.setText(item.getDesc());
            this.interpretationWrapper.setVisibility(View.VISIBLE);

            // The copy view is changed only for Natal charts, where the AstroWorxNatal type hides
            // it and every other type shows it; other charts leave its visibility as it was.
            if (chart == Core.RADIX.Natal) {
                this.aspectTxtCopy.setVisibility(type == Enums.Interpretation.AstroWorxNatal ?
                        View.GONE : View.VISIBLE);
            }
        } else {
            this.interpretationWrapper.setVisibility(View.GONE);
        }

        this.divider.setVisibility(dividerVisibility);
    }
}
