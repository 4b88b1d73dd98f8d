/*
 * Adapts a list of Contact objects to list_row views, binding each row's name and number
 * TextViews. It keeps the caller's list itself, not a copy, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.sellerel.saudibook.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellerel.saudibook.R;

import java.util.List;

/**
 * Lists contacts, one row each: the name over the number. The popup's rows
 * (inPopup) have dark text, as the popup stays white whatever the theme.
 */
public class CustomListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Contact> contacts;
    private final boolean inPopup;

    public CustomListAdapter(Context context, List<Contact> contacts, boolean inPopup) {
        this.inflater = LayoutInflater.from(context);
        this.contacts = contacts;
        this.inPopup = inPopup;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered; with attachToRoot false, the ListView
        // attaches the new row itself.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.list_row, parent, false);
        TextView name = (TextView) row.findViewById(R.id.name);
        TextView number = (TextView) row.findViewById(R.id.number);
        Contact contact = contacts.get(position);
        name.setText(contact.getName());
        number.setText(contact.getNumber());
        // Other rows keep the text color from list_row, as only this branch sets a color.
        if (inPopup) {
            name.setTextColor(Color.BLACK);
            number.setTextColor(Color.BLACK);
        }
        return row;
    }
}
