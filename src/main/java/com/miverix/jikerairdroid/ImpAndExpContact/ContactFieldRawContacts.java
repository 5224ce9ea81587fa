/*
 * Public string constants holding the column names of the Contacts provider's raw_contacts table,
 * one for each of the sixteen columns that ExportContactXmlRawContact reads and
 * ImportContactRawContact writes back.
 */
package com.miverix.jikerairdroid.ImpAndExpContact;

/**
 * <p/>
 * 备份联系人 ： raw_contacts
 * <p/>
 * <p/>
 * the all field of the data table raw_contacts
 * </p>
 */
public class ContactFieldRawContacts {
    /**
     * _id is the row key, and ImportContactRawContact looks up this column to skip raw contacts
     * that already exist.
     */
    final static public String _ID = "_id";
    final static public String VERSION = "version";
    final static public String DELETED = "deleted";
    final static public String CONTACT_ID = "contact_id";
    final static public String ADDREGATION_MODE = "aggregation_mode";
    final static public String SEND_TO_VOICEMAIL = "send_to_voicemail";
    final static public String TIMES_CONTACTED = "times_contacted";
    final static public String STARRED = "starred";
    final static public String DISPLAY_NAME = "display_name";
    final static public String DISPLAY_NAME_ALT = "display_name_alt";
    final static public String DISPLAY_NAME_SOURCE = "display_name_source";
    final static public String PHONETIC_NAME_STYLE = "phonetic_name_style";
    final static public String SORT_KEY = "sort_key";
    final static public String SORT_KEY_ALT = "sort_key_alt";
    final static public String NAME_VERFIED = "name_verified";
    final static public String CREATION_TIME = "creation_time";
}
