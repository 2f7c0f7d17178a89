/*
 * Changes the device contacts provider and call log through the ContentResolver of the Activity
 * given at construction. updateContact and createContact each build a list of
 * ContentProviderOperation objects and apply it in one applyBatch call on
 * ContactsContract.AUTHORITY. delContact finds a contact by id and deletes it through its lookup
 * URI. deleteRecent finds call log rows with an exact number and deletes them one by one. Each
 * method reports its outcome through a boolean or int return value.
 */
package com.privolin.contactphonebookpro.contact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.privolin.contactphonebookpro.object.RowContact;

import java.util.ArrayList;

public class ContactEdit {
    Activity activity;

    /**
     * Scratch values for updateContact, trimmed and overwritten on every call.
     */
    String name, email, number;

	public ContactEdit(Activity activity) {
		this.activity = activity;
		
	}
	
	/**
	 * Only the first entry of the number list is used. A null name or mail, or an empty number
	 * list, throws inside the try, so the method returns false.
	 */
	public boolean updateContact(RowContact rowContact) {
		boolean success = true;
		try
	 {	
		 name = rowContact.getName();
			name = name.trim();
			
			email = rowContact.getMail();			
			email = email.trim();
			
			number = rowContact.getNumber().get(0);
			number = number.trim();
			
			ContentResolver resolver = activity.getContentResolver();
			
		    // Matches the contact's data rows of one mimetype. The same clause serves the email,
		    // name and phone updates, which differ only in the mimetype argument.
		    String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + 
		     " = ? AND " +
		     ContactsContract.Data.MIMETYPE + 
		     " = ?";		    
		    String[] mailItem = new String[] { 
		    		String.valueOf(rowContact.getId()), 
		    		ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE 
		    		};		    
		    
		    String[] nameItem = new String[] { 
		    		String.valueOf(rowContact.getId()), 
		    		StructuredName.CONTENT_ITEM_TYPE 
		    		};
		    
		    String[] phoneItem = new String[] { 
		    		String.valueOf(rowContact.getId()), 
		    		Phone.CONTENT_ITEM_TYPE 
		    		};
		    
		    ArrayList<ContentProviderOperation> ops = 
			         new ArrayList<ContentProviderOperation>();
		    
		    // Fields that are blank after trimming add no operation, so the stored value stays as
		    // it was. For example, an email of "  " trims to "" and is skipped.
		    if (!email.equals("")) {
		    	ops.add(ContentProviderOperation.newUpdate
				         (ContactsContract.Data.CONTENT_URI)
				         .withSelection(where, mailItem) //WHERE CONTACT_ID = ? AND MIMETYPE = ?
				         .withValue(Email.DATA, email)
				         .build()); 
			}
		    if (!name.equals("")) {	
			    ops.add(ContentProviderOperation.newUpdate
				         (ContactsContract.Data.CONTENT_URI)
				         .withSelection(where, nameItem)
				         .withValue(StructuredName.DISPLAY_NAME, name)
				         .build());
			}
		    // Every phone row of the contact matches this selection, so a contact with several
		    // phone rows has all of them set to this one number.
		    if (!number.equals("")) {
			    ops.add(ContentProviderOperation.newUpdate
				         (ContactsContract.Data.CONTENT_URI)
				         .withSelection(where, phoneItem)
				         .withValue(Phone.NUMBER, number)
				         .build());
			}		    
		 
            // An update whose selection matches no row changes nothing and does not insert, so a
            // contact with no email row still has none afterwards.
            resolver.applyBatch(ContactsContract.AUTHORITY, ops ); //NOW APPLY CHANGES
		 
         }
		 
		   catch(Exception e)
		 {
		 e.printStackTrace();
           success = false;
		 }
		return success;
	}

	/**
	 * Returns false at the first delete that throws. It returns true in every other case,
	 * including when no contact has this id and the loop never runs.
	 */
	public boolean delContact(int id) {		
        ContentResolver cr = activity.getContentResolver();
        Cursor cur = cr.query(Contacts.CONTENT_URI, null,
                Contacts._ID + "=" + id, null, null);
        while (cur.moveToNext()) {
            try{
                String lookupKey = cur.getString(cur
                        .getColumnIndex(Contacts.LOOKUP_KEY));                
                Uri uri = Uri.withAppendedPath(
                        Contacts.CONTENT_LOOKUP_URI, lookupKey);
                cr.delete(uri, Contacts._ID + "=" + id, null);
            }
            catch(Exception e)
            {
                cur.close();
                return false;
            }
        }
        cur.close();
        return true;
    }

	/**
	 * Builds four inserts: a raw contact with null account type and name, then name, mobile phone
	 * and work email data rows attached to it.
	 */
	public boolean createContact(RowContact rowContact) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// This is 0, the position of the raw contact insert. withValueBackReference fills
		// RAW_CONTACT_ID with the id that operation produces, so the raw contact insert must stay
		// first in the list.
		int rawContactInsertIndex = ops.size();

		ops.add(ContentProviderOperation
		    .newInsert(RawContacts.CONTENT_URI)
		    .withValue(RawContacts.ACCOUNT_TYPE, null)
		    .withValue(RawContacts.ACCOUNT_NAME, null).build());

		ops.add(ContentProviderOperation
		    .newInsert(Data.CONTENT_URI)
		    .withValueBackReference(
		Data.RAW_CONTACT_ID,
		    rawContactInsertIndex)
		    .withValue(
		Data.MIMETYPE,
		    StructuredName.CONTENT_ITEM_TYPE)
		    .withValue(StructuredName.DISPLAY_NAME,rowContact.getName()).build());
		
		// This call runs outside any try, so an empty number list throws IndexOutOfBoundsException
		// to the caller.
		ops.add(ContentProviderOperation
		    .newInsert(ContactsContract.Data.CONTENT_URI)
		    
		    .withValueBackReference( 
		         ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,  
		         rawContactInsertIndex)
		    .withValue(ContactsContract.Data.MIMETYPE,
		         ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
		    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, rowContact.getNumber().get(0))
		    .withValue (ContactsContract.CommonDataKinds.Phone.TYPE,  ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) 
		    .build());
		
	
		ops.add(ContentProviderOperation
		    .newInsert(ContactsContract.Data.CONTENT_URI) 
		    .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactInsertIndex)           
		    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE) 
		    .withValue(ContactsContract.CommonDataKinds.Email.DATA, "" + rowContact.getMail()) 			    
		    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK) 
		    .build());
	
	//OPERATION TO RUN:
		try {
		    // RemoteException and OperationApplicationException lead to false. Other runtime
		    // exceptions are not caught.
		    activity.getContentResolver().applyBatch(                                               
		    ContactsContract.AUTHORITY, ops); 
		    return true;
		} catch (RemoteException e) {
		} catch (OperationApplicationException e) {
		}
		return false;
	}



        /**
         * Returns 1 when every matching row is deleted, and also when none match. It returns -1
         * when a delete removes no row or any exception occurs. The finally block closes the
         * cursor on every path, including the early return.
         */
        public int deleteRecent(String phoneNumber)
{
        Cursor cursor = null;
        try {

            String[] selectionArgs = {phoneNumber};
            // delete every log entry for this number
            cursor = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.NUMBER + " = ? "
                    , selectionArgs, CallLog.Calls.DATE + " ASC");
            if (cursor.moveToFirst()) {
                do {
                    int idOfRowToDelete = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
                    // Rows are deleted by _ID one at a time, oldest first, as set by the DATE ASC
                    // ordering.
                    int deletedRows = activity.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ? ", new String[]{String.valueOf(idOfRowToDelete)});
                    if (deletedRows <= 0) {
                        return -1;
                    }
                } while (cursor.moveToNext());
            }
            return 1;
        } catch (Exception ex) {
            Log.v("deleteNumber", "Exception, unable to remove # from call log: " + ex.toString());
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
    }
