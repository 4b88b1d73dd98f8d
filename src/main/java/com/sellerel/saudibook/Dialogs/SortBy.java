/*
 * Shows a dialog with six radio buttons for sorting by title, author or date, each ascending or
 * descending. The caller passes the current order through setType before the view is created.
 * onCreateView then checks the matching button. Each button's click handler reports its SortType
 * to the hosting activity, which must implement SortByDialogResultListener, and then closes the
 * dialog.
 */
package com.sellerel.saudibook.Dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import com.sellerel.saudibook.Listener.SortByDialogResultListener;
import com.sellerel.saudibook.R;
import com.sellerel.saudibook.util.SortType;

public class SortBy extends DialogFragment {
    /**
     * Assigned in onCreateView and read by the click handlers, so they are usable only after the
     * view exists.
     */
    RadioButton title_d,title_a,author_d,author_a,date_a,date_d;
    SortType sortType;
    /**
     * Read only in onCreateView, so a call made after the view is built does not change which
     * button is checked.
     */
    public void setType(SortType sortType){
        this.sortType=sortType;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sort_by, container );
        // Removes the dialog's title bar. It runs here, before onCreateView returns and the dialog
        // receives its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        title_a =  (RadioButton) view.findViewById(R.id.title_a);
        title_d =  (RadioButton) view.findViewById(R.id.title_d);
        author_a =  (RadioButton) view.findViewById(R.id.author_a);
        author_d =  (RadioButton) view.findViewById(R.id.author_d);
        date_a  =  (RadioButton) view.findViewById(R.id.date_a);
        date_d =  (RadioButton) view.findViewById(R.id.date_d);
        // Pre-checks the current order: for example, setType(SortType.AUTHOR_DESC) checks
        // author_d. A null sortType matches no branch, so no button starts checked.
        if(sortType==SortType.TITLE_ASC){title_a.setChecked(true);}
        else if (sortType==SortType.TITLE_DESC){title_d.setChecked(true);}
        else if (sortType==SortType.AUTHOR_ASC){author_a.setChecked(true);}
        else if (sortType==SortType.AUTHOR_DESC){author_d.setChecked(true);}
        else if (sortType==SortType.DATE_ASC){date_a.setChecked(true);}
        else if (sortType==SortType.DATE_DESC){date_d.setChecked(true);}

        // Each choice unchecks the others, reports the chosen sort type to the hosting activity and closes the dialog.
        title_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on a radio button checks it before onClick runs, so the body runs for
                // the tapped option.
                if(title_a.isChecked())
                {
                    title_a.setChecked(true);
                    title_d.setChecked(false);
                    author_a.setChecked(false);
                    author_d.setChecked(false);
                    date_a.setChecked(false);
                    date_d.setChecked(false);
                    // The cast throws ClassCastException if the hosting activity does not
                    // implement SortByDialogResultListener.
                    SortByDialogResultListener listener=  (SortByDialogResultListener) getActivity();
                    // The result is delivered before dismiss, so the activity receives the new
                    // order while the dialog is still attached.
                    listener.onSortByDialogDismiss(SortType.TITLE_ASC);
                    dismiss();
                }
            }
        });

        // Same steps as title_a, but it reports TITLE_DESC.
        title_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(title_d.isChecked())
                {
                    title_a.setChecked(false);
                    title_d.setChecked(true);
                    author_a.setChecked(false);
                    author_d.setChecked(false);
                    date_a.setChecked(false);
                    date_d.setChecked(false);
                    SortByDialogResultListener listener=  (SortByDialogResultListener) getActivity();
                    listener.onSortByDialogDismiss(SortType.TITLE_DESC);
                    dismiss();
                }
            }
        });

        // Same steps as title_a, but it reports AUTHOR_ASC.
        author_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(author_a.isChecked())
                {
                    title_a.setChecked(false);
                    title_d.setChecked(false);
                    author_a.setChecked(true);
                    author_d.setChecked(false);
                    date_a.setChecked(false);
                    date_d.setChecked(false);
                    SortByDialogResultListener listener=  (SortByDialogResultListener) getActivity();
                    listener.onSortByDialogDismiss(SortType.AUTHOR_ASC);
                    dismiss();
                }
            }
        });

        // Same steps as title_a, but it reports AUTHOR_DESC.
        author_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(author_d.isChecked())
                {
                    title_a.setChecked(false);
                    title_d.setChecked(false);
                    author_a.setChecked(false);
                    author_d.setChecked(true);
                    date_a.setChecked(false);
                    date_d.setChecked(false);
                    SortByDialogResultListener listener=  (SortByDialogResultListener) getActivity();
                    listener.onSortByDialogDismiss(SortType.AUTHOR_DESC);
                    dismiss();
                }
            }
        });

        // Same steps as title_a, but it reports DATE_ASC.
        date_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(date_a.isChecked())
                {
                    title_a.setChecked(false);
                    title_d.setChecked(false);
                    author_a.setChecked(false);
                    author_d.setChecked(false);
                    date_a.setChecked(true);
                    date_d.setChecked(false);
                    SortByDialogResultListener listener=  (SortByDialogResultListener) getActivity();
                    listener.onSortByDialogDismiss(SortType.DATE_ASC);
                    dismiss();
                }
            }
        });

        // Same steps as title_a, but it reports DATE_DESC.
        date_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(date_d.isChecked())
                {
                    title_a.setChecked(false);
                    title_d.setChecked(false);
                    author_a.setChecked(false);
                    author_d.setChecked(false);
                    date_a.setChecked(false);
                    date_d.setChecked(true);
                    SortByDialogResultListener listener=  (SortByDialogResultListener) getActivity();
                    listener.onSortByDialogDismiss(SortType.DATE_DESC);
                    dismiss();
                }
            }
        });
        return view;
    }

}
