/*
 * Looks up one phone row in the Android contacts provider by id and copies its name, number and
 * row id into a fresh ContactData. That object is returned even when nothing matched or the query
 * failed, with its fields left unset.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class ContactsHelper {
	
	private static final String[] PHONE_PROJECTION = new String[] {
        Phone.DISPLAY_NAME,
        Phone.NUMBER,
        Phone._ID
    };

	public static ContactData getContactById(Context context, String id) {
		Cursor cursor = null;
		ContactData contactData = new ContactData();
		try {
			cursor = context.getContentResolver().query(
						Phone.CONTENT_URI, 
						PHONE_PROJECTION, 
						ContactsContract.Contacts._ID 
							+ "=?", 
						new String[]{id}, 
						null);
			// Only the first matching row is used; any further rows are ignored.
			if (cursor != null && cursor.moveToFirst()) {
				String name = cursor.getString(0);
				// Spaces are stripped, so "12 34 56" becomes "123456".
				String number = cursor.getString(1).replaceAll(" ", "");
				int contactId = cursor.getInt(2);
				if (contactData != null) {
					contactData.setName(name);
					contactData.setNumber(number);
					contactData.setContactId(contactId);
				}
			}
		} catch (Exception ex) {
			GuardLogger.logWarn("ContactsHelper", "", ex.getCause());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactData;
	}
	
}
