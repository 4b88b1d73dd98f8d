// Stand-in for the phone's contacts provider, which Robolectric lacks. Registered for the contacts
// authority, it answers ContactsContract.PhoneLookup filter queries (the number is the URI's last
// segment) from its own table, which insert() fills with a NUMBER and a DISPLAY_NAME.
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import java.util.ArrayList;
import java.util.List;

public class ContactsStub extends ContentProvider {
    /** One {number, name} a contact; a contact's _ID is its place in the table, from 1. */
    private final List<String[]> table = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        table.add(new String[] {values.getAsString(PhoneLookup.NUMBER), values.getAsString(PhoneLookup.DISPLAY_NAME)});
        return ContentUris.withAppendedId(uri, table.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String number = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < table.size(); i++) {
            // Exact string equality, unlike the real PhoneLookup, which also matches the same
            // number written differently, such as with a country code.
            if (table.get(i)[0].equals(number)) {
                Object[] row = new Object[projection.length];
                for (int column = 0; column < projection.length; column++) {
                    if (PhoneLookup._ID.equals(projection[column])) {
                        row[column] = i + 1;
                    } else if (PhoneLookup.NUMBER.equals(projection[column])) {
                        row[column] = table.get(i)[0];
                    } else if (PhoneLookup.DISPLAY_NAME.equals(projection[column])) {
                        row[column] = table.get(i)[1];
                    }
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
