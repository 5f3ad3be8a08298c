/*
 * Builds a read-only dialog that lists a task's four lifecycle times. newInstance stores each
 * non-null date as epoch milliseconds under a fixed key. onCreateDialog walks the same KEYS array,
 * formats each key that is present and puts the "not reached" text in place of each absent one.
 * The arguments alone can therefore rebuild the dialog after the fragment is recreated.
 */
package dev.bmax.pocketkanban.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import dev.bmax.pocketkanban.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows when a task was created, started, finished and archived. The dates live in the arguments,
 * so they survive a rotation; a state never reached is passed as null.
 */
public class HistoryDialogFragment extends DialogFragment {
    /**
     * KEYS and LABELS are parallel arrays: index i of one must match index i of the other, and
     * both loops depend on that order.
     */
    private static final String[] KEYS = {"created", "started", "finished", "archived"};
    private static final int[] LABELS = {
            R.string.history_created, R.string.history_started,
            R.string.history_finished, R.string.history_archived};

    public static HistoryDialogFragment newInstance(Date created, Date started, Date finished, Date archived) {
        Date[] dates = {created, started, finished, archived};
        Bundle args = new Bundle();
        for (int i = 0; i < KEYS.length; i++) {
            // A missing date is marked by an absent key rather than a sentinel value, so even an
            // epoch-zero date still shows as a real time.
            if (dates[i] != null) {
                args.putLong(KEYS[i], dates[i].getTime());
            }
        }
        HistoryDialogFragment fragment = new HistoryDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < KEYS.length; i++) {
            // containsKey picks the case here, because getLong on a missing key would quietly
            // return 0.
            String date = getArguments().containsKey(KEYS[i])
                    ? format.format(new Date(getArguments().getLong(KEYS[i])))
                    : getString(R.string.history_not_reached);
            // Each label string takes the formatted date as its format argument; the later trim
            // drops the newline after the last line.
            message.append(getString(LABELS[i], date)).append('\n');
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.history_title)
                .setMessage(message.toString().trim())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
