/*
 * Renders one chart offered for import, with its name, birthplace and birth date, plus a checkbox
 * tied to the chart's import flag. bindValues keeps references to the ChartData and the callback.
 * Toggling the checkbox writes the new state into that ChartData and reports the checkbox tag and
 * state to the callback.
 */
package de.belbenex.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.ChartListImportAdapter;
import de.belbenex.astro.R;
import de.belbenex.astrolib.models.ChartData;

import org.joda.time.format.DateTimeFormatter;

public class HolderImportItem extends RecyclerView.ViewHolder implements
        CompoundButton.OnCheckedChangeListener {

    @NonNull private final TextView name;
    @NonNull private final TextView birthLocation;
    @NonNull private final TextView birthDate;
    @NonNull private final CheckBox cbx;

    /**
     * Public, and also replaced on every bindValues call with the callback passed in.
     */
    public ChartListImportAdapter.Callback callback;

    private ChartData current;

    public HolderImportItem(@NonNull View view) {
        super(view);

        this.name = view.findViewById(R.id.name);
        this.birthLocation = view.findViewById(R.id.location);
        this.birthDate = view.findViewById(R.id.birthDate);
        this.cbx = view.findViewById(R.id.cbxImportChart);

        // Opting out of recycling keeps this holder from being rebound to another position while
        // its checkbox listener and stored chart are in use.
        setIsRecyclable(false);
    }

    public void bindValues(ChartData data, int tag,
                           DateTimeFormatter yearIntDtf, DateTimeFormatter timeDtf,
                           ChartListImportAdapter.Callback callback) {
        this.current = data;
        this.callback = callback;
        this.name.setText(String.format("%s %s", data.getForename(), data.getLastname()));

        String country = data.getBirthLocation().getCountry();
        // The country is wrapped in parentheses only when it is not empty: country X and city Y
        // give "(X) Y", while an empty country gives " Y" with a leading space.
        this.birthLocation.setText(String.format("%s%s%s %s", country.length() > 0 ? "(" : "",
                country, country.length() > 0 ? ")" : "", data.getBirthLocation().getCity()));

        // A known birth time is appended after a comma; an unknown time is marked with an asterisk
        // instead.
        String time = !data.isBirthTimeUnknown() ? ", " + timeDtf.print(data.getChartDate()) : "*";
        this.birthDate.setText(String.format("%s%s",
                yearIntDtf.print(data.getChartDate()), time));

        // The checkbox starts from the chart's stored import flag.
        this.cbx.setChecked(data.doImport());
        this.cbx.setTag(tag);
        this.cbx.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int tag = (int) compoundButton.getTag();

        // The ChartData is updated first, then the adapter is told which entry changed through the
        // tag stored on the checkbox.
        current.setDoImport(isChecked);
        this.callback.setItemChecked(tag, isChecked);
    }
}
