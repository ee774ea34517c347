// Stand-in for the phone's file and contact pickers, media store and contacts provider (the
// launcher's pick command): answers the app's latest request to an outside app for a result with a
// picked file, as the media store's Uri, or a picked contact, as the contacts provider's Uri.
package com.zalrafen.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers the app's pending request for a result: pick stores the file's absolute path, or the
 * contact's name and phone, in a shared provider registered with Robolectric's resolver, then
 * sends its content Uri back to the requesting activity. Ids are one-based list positions. Unlike
 * Android's media store and contacts provider, inserts, updates and deletes here change nothing
 * and return null or 0.
 */
public final class PickCommand {

    static void register() {
        Launcher.EXTRA_COMMANDS.put("pick", PickCommand::pick);
    }

    /** pick <file>, pick contact <name> <phone>: the user picks that file or contact in the picker the app opened. */
    static void pick(Launcher launcher, String path) {
        Launcher.Running request = launcher.outside;
        boolean contact = path.matches("contact(\\s.*)?");
        Uri asked = request == null ? null : request.intent.getData();
        if (request == null || !launcher.stack.contains(request.parent)
                || contact != (asked != null && ContactsContract.AUTHORITY.equals(asked.getAuthority()))) {
            Launcher.print("error no request for a " + (contact ? "contact" : "file"));
            return;
        }
        if (contact) {
            String[] picked = path.substring(7).trim().split("\\s+(?=\\S+$)");
            if (picked.length < 2) {
                Launcher.print("error pick contact needs a name and a phone number");
                return;
            }
            launcher.outside = null;
            Uri uri = Contacts.add(picked[0], picked[1]);
            shadowOf(request.parent.activity()).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
            Launcher.print("picked " + uri);
            return;
        }
        if (!new File(path).isFile()) {
            Launcher.print("error no file " + path);
            return;
        }
        launcher.outside = null;
        Uri uri = Media.add(path);
        shadowOf(request.parent.activity()).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Launcher.print("picked " + uri);
    }

    /**
     * The picked contacts, each as content://com.android.contacts/contacts/<n> (_id, display_name)
     * with one phone number, which the phones table (data/phones) gives for its contact_id.
     */
    public static final class Contacts extends Provider {
        static Contacts instance;
        final List<String[]> contacts = new ArrayList<>();

        static Uri add(String name, String phone) {
            if (instance == null) {
                instance = new Contacts();
            }
            ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, instance);
            instance.contacts.add(new String[]{name, phone});
            return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(instance.contacts.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String id = uri.getPath().matches("/contacts/\\d+") ? uri.getLastPathSegment() : null;
            if (uri.getPath().equals("/data/phones") && selection != null) {
                // the phones of one contact: contact_id=<n>, or contact_id=? with <n> as its argument
                java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "\\s*=\\s*(\\d+|\\?)").matcher(selection);
                id = !m.find() ? null : m.group(1).equals("?") ? selectionArgs[0] : m.group(1);
            }
            // With no projection this gives a phone number column even for a contacts Uri, though
            // the real contacts table has none, and the sort order is always ignored.
            String[] columns = projection != null ? projection : new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            MatrixCursor cursor = new MatrixCursor(columns);
            if (id != null && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= contacts.size()) {
                String[] contact = contacts.get(Integer.parseInt(id) - 1);
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = columns[i].equals(ContactsContract.Contacts.DISPLAY_NAME) ? contact[0]
                            : columns[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? contact[1] : Long.valueOf(id);
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    /** A provider that only answers queries. */
    abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The picked files under content://media/external/images/media/<n>, with their paths (_data). */
    public static final class Media extends Provider {
        static Media instance;
        final List<String> files = new ArrayList<>();

        public static Uri add(String path) {
            if (instance == null) {
                instance = new Media();
            }
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, instance);
            instance.files.add(new File(path).getAbsolutePath());
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(instance.files.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Unlike the real media store, the projection, selection and sort order are ignored:
            // every answer has just the _id and _data columns, with at most one row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
            String id = uri.getLastPathSegment();
            if (id != null && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= files.size()) {
                cursor.addRow(new Object[]{id, files.get(Integer.parseInt(id) - 1)});
            }
            return cursor;
        }
    }
}
