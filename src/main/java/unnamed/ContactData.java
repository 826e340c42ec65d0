/*
 * Plain mutable holder for one contact's display name, phone number and integer id, filled through
 * setters; the id has a setter but no getter here.
 */
package unnamed;

public class ContactData {
	private String name;
	private String number;
	private int contactId;

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String displayName) {
		this.name = displayName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String phoneNum) {
		this.number = phoneNum;
	}

}
