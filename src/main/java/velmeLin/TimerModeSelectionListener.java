/*
 * Keeps the overtime mode in step with the selection: position 0 shows the byoyomi fields and sets
 * isByoyomi, any other position shows the Canadian fields and clears it. StartButtonListener reads
 * isByoyomi to decide which overtime fields to validate and store, and passes it to GameSettings.
 */
package velmeLin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

class TimerModeSelectionListener implements AdapterView.OnItemSelectedListener {

    final VelmeLinActivity activity;
    final LinearLayout byoyomiSettings;
    final LinearLayout canadianSettings;

    TimerModeSelectionListener(VelmeLinActivity parent, LinearLayout byoyomiLayout, LinearLayout canadianLayout) {

        activity = parent;
        byoyomiSettings = byoyomiLayout;
        canadianSettings = canadianLayout;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // For example, position 1 hides the byoyomi layout with GONE, so it takes no space, and
        // shows the Canadian one.
        if (position == 0) {
            byoyomiSettings.setVisibility(View.VISIBLE);
            canadianSettings.setVisibility(View.GONE);
            activity.isByoyomi = true;
        } else {
            byoyomiSettings.setVisibility(View.GONE);
            canadianSettings.setVisibility(View.VISIBLE);
            activity.isByoyomi = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected the layouts follow the current flag, whose value stays the same.
        if (activity.isByoyomi) {
            byoyomiSettings.setVisibility(View.VISIBLE);
            canadianSettings.setVisibility(View.GONE);
        } else {
            byoyomiSettings.setVisibility(View.GONE);
            canadianSettings.setVisibility(View.VISIBLE);
            activity.isByoyomi = false;
        }
    }
}
